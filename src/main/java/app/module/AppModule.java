/*
 * Deprecated type that combines the registration and option hooks into the single type
 * ModuleLoader returns.
 */
package app.module;

@Deprecated
public interface AppModule extends ComponentModule, OptionsModule {}
