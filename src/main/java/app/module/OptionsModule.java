/*
 * Deprecated hook with a single applyOptions() call that a module implements.
 */
package app.module;

@Deprecated
public interface OptionsModule {
  void applyOptions();
}
