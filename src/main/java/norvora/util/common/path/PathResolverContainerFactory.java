package norvora.util.common.path;

import norvora.util.common.plugin.PlugInException;

/**
 * Creates the containers through which {@link PathResolvers} call the
 * resolver plug-ins configured in a paths configuration file. A container
 * gives its plug-in what the program's plug-ins need to resolve a path.
 */
public interface PathResolverContainerFactory {

  /**
   * Creates the container of a resolver plug-in.
   *
   * @param plugIn the resolver plug-in.
   * @return the container, which resolves paths through the plug-in.
   * @throws PlugInException if the plug-in is not a resolver this factory can
   *         contain.
   */
  public PathResolvers.PathResolver createContainer(Object plugIn)
    throws PlugInException;

}
