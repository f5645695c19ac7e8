/*
 * Creates plug-ins by class name and checks each against the interface registered for its type
 * name. createPlugIn builds the object through its no-argument constructor with the given loader.
 * It then rejects the object only if an interface is registered under that name and the object
 * does not implement it; names with nothing registered pass unchecked.
 */
package norvora.util.common.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plug-in types held in a map from type name to interface.
 */
public class DefaultPlugInConfigurations implements PlugInConfigurations {

  /** The interface of each plug-in type, by type name. */
  private final Map<String, Class<?>> types =
    new ConcurrentHashMap<String, Class<?>>();

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public void addPlugInType(final String name, final Class<?> type) {
    // Adding a name again replaces its interface.
    types.put(name, type);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Object createPlugIn(final String name, final String className,
    final ClassLoader loader) throws PlugInException {

    final Object plugIn;

    try {
      // Passing true runs the class's static initialisers, and any failure here becomes error
      // -121501.
      plugIn = Class.forName(className, true, loader).getDeclaredConstructor()
        .newInstance();
    } catch (final Exception e) {
      throw new PlugInException(-121501, e, new String[] {className});
    }

    final Class<?> type = types.get(name);

    // The check runs after construction, so a class of the wrong type is still instantiated before
    // it is rejected.
    if (type != null && !type.isInstance(plugIn)) {
      throw new PlugInException(-121502,
        new String[] {className, name, type.getName()});
    }

    return plugIn;
  }

}
