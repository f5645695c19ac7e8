package norvora.util.client.path.resolver;

import norvora.util.common.plugin.PlugInContext;

import java.util.Locale;

/**
 * Resolves <tt>/text/config/&lt;bundle&gt;/&lt;key&gt;</tt> to the value of a
 * key in a configuration bundle (e.g.
 * <tt>norvora.omega3.ApplicationConfiguration</tt>), which is not localized.
 */
public class ConfigResourceResolver extends ResourceBundleResolver {

  /**
   * Reads configuration bundles in the root locale.
   *
   * @param context the plug-in context (not used).
   * @return {@link Locale#ROOT}.
   */
  @Override
  protected Locale getLocale(final PlugInContext context) {
    return Locale.ROOT;
  }

}
