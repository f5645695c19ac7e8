package norvora.util.client.path.resolver;

import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInContext;

/**
 * Resolves <tt>/text/cdej/&lt;key&gt;</tt> to the value of a key in the CDEJ
 * resources bundle, in the locale of the current user.
 */
public class CDEJResourceResolver extends ResourceBundleResolver {

  /** The CDEJ resources bundle. */
  private static final String CDEJ_BUNDLE = "norvora.omega3.i18n.CDEJResources";

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Object resolve(final Path path, final int firstStep,
    final PlugInContext context) throws DataAccessException {

    return getString(path, CDEJ_BUNDLE, step(path, firstStep),
      getLocale(context));
  }

}
