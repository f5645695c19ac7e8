package norvora.util.client.path.util;

import norvora.util.common.path.PathResolverContainerFactory;
import norvora.util.common.path.PathResolvers;
import norvora.util.common.path.config.PathsController;
import norvora.util.common.plugin.DefaultPlugInConfigurations;
import norvora.util.common.plugin.PlugInConfigurations;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.plugin.config.PlugInsController;

/**
 * Sets up and provides access to path resolvers to be used for JEE and JSE
 * clients.
 *
 * Currently the only configuration required is a factory for the creation of
 * Path Resolver containers. The default implementation is
 * included in the client framework.
 * 
 */
public final class ClientPathResolvers extends PathResolvers {
  
  
  /**
   * Class-path resource names, resolved through this class's loader.
   */
  private static final String PATHS_CONFIG =
    "norvora/util/client/path/paths-config.xml";
  private static final String PLUG_INS_CONFIG =
    "norvora/util/client/path/plug-ins-config.xml";
  private static final String CONTAINER_FACTORY =
    "norvora.util.client.path.ClientPathResolverContainerFactory";
  
  
  // A factory for creating containers for Path Resolvers.
  private static PathResolverContainerFactory containerFactory;

  // To be accessed by users
  private static PathResolvers singleton;

  /**
   * Default constructor. Private to avoid creating from external classes.
   */
  private ClientPathResolvers() {
    // Nothing to do, just prevent default constructor.
  }

  /**
   * Retrieves the singleton instance of the path resolvers.
   * @return the singleton instance, <code>null</code> if {@link #loadPathResolvers}
   * has not been called.
   */
  public static PathResolvers getInstance() {
    return singleton;
  }
  
  /**
   * Creates and fills a Path Resolvers object using the configuration Xml
   * resource.
   * 
   * @throws PlugInException
   *           if there is a problem loading the configuration
   */
  public static void loadPathResolvers() throws PlugInException {
    ClassLoader loader = ClientPathResolvers.class.getClassLoader();
    PlugInConfigurations plugInConfigurations =
      new DefaultPlugInConfigurations();

    // The singleton is assigned before loading, so getInstance sees the new instance while it is
    // still being filled. If either load throws, it stays partly filled and ClientDataAccessor
    // keeps its earlier value.
    singleton = new ClientPathResolvers();


    // Plug-in configurations must be loaded first, because path loading reads them.
    PlugInsController.loadPlugInConfigurations(plugInConfigurations,
      loader, new String[] { PLUG_INS_CONFIG });
    PathsController.loadPathConfiguration(singleton, getContainerFactory(),
      plugInConfigurations, loader, new String[] { PATHS_CONFIG });
    // The accessor is registered last, so it only ever receives fully loaded resolvers.
    ClientDataAccessor.init(singleton);
  }

  private static PathResolverContainerFactory getContainerFactory()
      throws PlugInException {

    // Created once and reused on every later reload.
    if (containerFactory == null) {
      try {
        // Loaded by name, so the class only has to be present at run time. A missing class, a
        // missing no-argument constructor or a wrong type all end up as a PlugInException naming
        // the class.
        containerFactory =
          (PathResolverContainerFactory) Class.forName(
            CONTAINER_FACTORY).newInstance();
      } catch (Exception e) {
        throw new PlugInException(-121725, e,
          new String[] { CONTAINER_FACTORY }); 
      }
    }
    return containerFactory;
  }

}
