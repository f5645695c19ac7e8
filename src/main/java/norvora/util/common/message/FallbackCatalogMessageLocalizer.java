package norvora.util.common.message;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the text of a message by its numeric ID in a custom catalog first
 * and then, if the custom catalog does not exist or lacks the ID, in a default
 * catalog. The catalogs are resource bundles keyed by the message ID as
 * written (e.g. <code>-121712</code>).
 */
public class FallbackCatalogMessageLocalizer implements MessageLocalizer {

  private final String customCatalog;

  private final String defaultCatalog;

  private final ClassLoader classLoader;

  // __________________________________________________________________________

  /**
   * Creates the localizer.
   *
   * @param customCatalog
   *          name of the resource bundle tried first.
   * @param defaultCatalog
   *          name of the resource bundle tried next.
   * @param classLoader
   *          class loader that loads the bundles.
   */
  public FallbackCatalogMessageLocalizer(String customCatalog,
      String defaultCatalog, ClassLoader classLoader) {

    this.customCatalog = customCatalog;
    this.defaultCatalog = defaultCatalog;
    this.classLoader = classLoader;
  }

  // __________________________________________________________________________

  /**
   * {@inheritDoc}
   */
  public LocalizedMessage localizeMessage(Message message, Locale locale)
      throws MessageException {

    final String key = String.valueOf(message.getMessageID());
    String text;
    try {
      text = ResourceBundle.getBundle(this.customCatalog, locale,
          this.classLoader).getString(key);
    } catch (MissingResourceException e) {
      try {
        text = ResourceBundle.getBundle(this.defaultCatalog, locale,
            this.classLoader).getString(key);
      } catch (MissingResourceException e2) {
        throw new MessageException(-131001,
            new String[] {key, this.defaultCatalog}, e2);
      }
    }
    return new DefaultLocalizedMessage(message, text, locale);
  }
}
