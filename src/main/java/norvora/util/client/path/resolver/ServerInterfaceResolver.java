package norvora.util.client.path.resolver;

import norvora.util.client.ClientException;
import norvora.util.client.bopi.BOPI;
import norvora.util.client.plugin.DefaultClientPlugInContextFactory;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInContext;

/**
 * Resolves <tt>/data/si/&lt;bean&gt;/&lt;field&gt;</tt> to the formatted
 * value of a field of a bean (server interface) of the page being displayed:
 * the values of a list field, the value of any other field.
 */
public class ServerInterfaceResolver implements ClientPathResolver {

  /** {@inheritDoc} */
  @Override
  public Object resolve(final Path path, final int firstStep,
    final PlugInContext context) throws DataAccessException {

    final BOPI bean = context instanceof DefaultClientPlugInContextFactory.Context
      ? ((DefaultClientPlugInContextFactory.Context) context)
        .getBOPI(ResourceBundleResolver.step(path, firstStep))
      : null;
    if (bean == null) {
      throw new DataAccessException(-121601, new String[] {path.toString()});
    }
    try {
      final int index = bean.getPropertyIndex(
        ResourceBundleResolver.step(path, firstStep + 1));
      return bean.getPropertyInfo(index).getListID() > 0
        ? bean.getFormattedProperties(index)
        : bean.getFormattedProperty(index);
    } catch (final ClientException e) {
      throw new DataAccessException(-121601, e,
        new String[] {path.toString()});
    }
  }

}
