package norvora.util.client.path.resolver;

import norvora.omega3.util.CDEJResources;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInContext;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resolves <tt>&lt;root&gt;/&lt;bundle&gt;/&lt;key&gt;</tt> (e.g.
 * <tt>/text/gen</tt>) to the value of a key in a resource bundle on the class
 * path, in the locale of the current user (or the first configured locale).
 */
public class ResourceBundleResolver implements ClientPathResolver {

  /** {@inheritDoc} */
  @Override
  public Object resolve(final Path path, final int firstStep,
    final PlugInContext context) throws DataAccessException {

    return getString(path, step(path, firstStep), step(path, firstStep + 1),
      getLocale(context));
  }

  // __________________________________________________________________________

  /**
   * Gets the locale to read bundles in.
   *
   * @param context the plug-in context, or <code>null</code>.
   * @return the locale of the context, or else the first configured locale.
   */
  protected Locale getLocale(final PlugInContext context) {

    return context == null || context.getLocale() == null
      ? CDEJResources.getDefaultLocale() : context.getLocale();
  }

  // __________________________________________________________________________

  /**
   * Gets the selector of a step of a path.
   *
   * @param path the path.
   * @param index the index of the step.
   * @return the selector.
   * @throws DataAccessException if the path has no such step.
   */
  protected static String step(final Path path, final int index)
    throws DataAccessException {

    if (index >= path.getStepCount()) {
      throw new DataAccessException(-121601, new String[] {path.toString()});
    }

    return path.getStep(index).getSelector();
  }

  // __________________________________________________________________________

  /**
   * Gets the value of a key in a bundle.
   *
   * @param path the path being resolved, for messages.
   * @param bundle the bundle name.
   * @param key the key.
   * @param locale the locale.
   * @return the value.
   * @throws DataAccessException if the bundle or the key is missing.
   */
  protected static String getString(final Path path, final String bundle,
    final String key, final Locale locale) throws DataAccessException {

    try {
      return ResourceBundle.getBundle(bundle, locale).getString(key);
    } catch (final MissingResourceException e) {
      throw new DataAccessException(-121601, e,
        new String[] {path.toString()});
    }
  }

}
