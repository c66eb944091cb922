/*
 * Creates a module from a fully qualified class name. It loads the class, calls its no-argument
 * constructor reflectively and checks that the result is an AppModule. Every failure ends in an
 * unchecked exception, so callers get either a usable module or an exception.
 */
package app.module;

import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class ModuleLoader {

  public static AppModule instantiate(String name) {
    Class clazz = null;
    try {
      clazz = Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
    }
    Object module = null;
    try {
      module = clazz.getDeclaredConstructor().newInstance();
    } catch (InstantiationException e) {
      reportInstantiationFailure(clazz, e);
    } catch (IllegalAccessException e) {
      reportInstantiationFailure(clazz, e);
    } catch (NoSuchMethodException e) {
      reportInstantiationFailure(clazz, e);
    } catch (InvocationTargetException e) {
      reportInstantiationFailure(clazz, e);
    }
    // Reached only after construction succeeded, because reportInstantiationFailure always throws.
    // This check rejects classes that do not implement AppModule.
    if (!(module instanceof AppModule)) {
      throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
    }
    return (AppModule) module;

  }

  public static void reportInstantiationFailure(Class clazz, ReflectiveOperationException e) {
    throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
  }
}
