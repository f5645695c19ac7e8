package norvora.util.client.path.resolver;

import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInContext;

/**
 * A path resolver plug-in of the client, configured for a root path in
 * <tt>norvora/util/client/path/paths-config.xml</tt>. It resolves paths in
 * the plug-in context of the current request.
 */
public interface ClientPathResolver {

  /**
   * Gets the value at a path.
   *
   * @param path the whole path.
   * @param firstStep the index of the first step after the root.
   * @param context the plug-in context of the current thread, or
   *        <code>null</code> if none is set.
   * @return the value, which may be <code>null</code>.
   * @throws DataAccessException if there is no value at the path.
   */
  public Object resolve(Path path, int firstStep, PlugInContext context)
    throws DataAccessException;

}
