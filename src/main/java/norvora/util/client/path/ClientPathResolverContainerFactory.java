package norvora.util.client.path;

import norvora.util.client.path.resolver.ClientPathResolver;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.path.PathResolverContainerFactory;
import norvora.util.common.path.PathResolvers;
import norvora.util.common.plugin.ThreadLocalPlugInContext;

/**
 * Creates the containers of the client's path resolver plug-ins
 * ({@link ClientPathResolver}s): a container calls its plug-in with the
 * plug-in context of the current thread. Loaded by name by
 * {@link norvora.util.client.path.util.ClientPathResolvers}.
 */
public class ClientPathResolverContainerFactory
  implements PathResolverContainerFactory {

  /** {@inheritDoc} */
  @Override
  public PathResolvers.PathResolver createContainer(final Object plugIn) {

    final ClientPathResolver resolver = (ClientPathResolver) plugIn;

    return new PathResolvers.PathResolver() {

      @Override
      public Object resolve(final Path path, final int firstStep)
        throws DataAccessException {

        return resolver.resolve(path, firstStep,
          ThreadLocalPlugInContext.getInstance().getContext());
      }
    };
  }

}
