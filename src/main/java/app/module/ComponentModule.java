/*
 * Deprecated hook with a single register() call that a module implements.
 */
package app.module;

@Deprecated
public interface ComponentModule {
  void register();
}
