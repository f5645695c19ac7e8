package norvora.util.common.plugin;

/**
 * The plug-in types known to a program, each a name (e.g.
 * <tt>converter</tt>) and the interface its plug-ins implement, as read from
 * a plug-in configuration file. Plug-ins are created through it by type name
 * and class name.
 */
public interface PlugInConfigurations {

  /**
   * Adds (or replaces) a plug-in type.
   *
   * @param name the name of the plug-in type.
   * @param type the interface that plug-ins of this type implement.
   */
  public void addPlugInType(String name, Class<?> type);

  // __________________________________________________________________________

  /**
   * Creates a plug-in of the named type. If the type is known, the class must
   * implement the type's interface.
   *
   * @param name the name of the plug-in type.
   * @param className the plug-in class, which has a public no-argument
   *        constructor.
   * @param loader the class loader that loads the class.
   * @return the new plug-in.
   * @throws PlugInException if the class cannot be loaded or created, or does
   *         not implement the type's interface.
   */
  public Object createPlugIn(String name, String className, ClassLoader loader)
    throws PlugInException;

}
