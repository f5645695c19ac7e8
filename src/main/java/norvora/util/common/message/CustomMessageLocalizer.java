package norvora.util.common.message;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the text of a {@link DefaultCustomMessage} (or a
 * {@link PackedMessage} from the server) under its key in the catalog that
 * the message names.
 */
public class CustomMessageLocalizer implements MessageLocalizer {

  private final ClassLoader classLoader;

  // __________________________________________________________________________

  /**
   * Creates the localizer.
   *
   * @param classLoader
   *          class loader that loads the catalogs.
   */
  public CustomMessageLocalizer(ClassLoader classLoader) {

    this.classLoader = classLoader;
  }

  // __________________________________________________________________________

  /**
   * Looks up the text of a custom message.
   *
   * @param message
   *          a {@link DefaultCustomMessage}.
   * @param locale
   *          the locale of the text.
   * @return the localized message.
   * @throws MessageException
   *           if the catalog or the key in it is not found.
   */
  public LocalizedMessage localizeMessage(Message message, Locale locale)
      throws MessageException {

    final DefaultCustomMessage customMessage = (DefaultCustomMessage) message;
    try {
      return new DefaultLocalizedMessage(message, ResourceBundle.getBundle(
          customMessage.getCatalog(), locale, this.classLoader).getString(
          customMessage.getMessageKey()), locale);
    } catch (MissingResourceException e) {
      throw new MessageException(-131001, new String[] {
          customMessage.getMessageKey(), customMessage.getCatalog()}, e);
    }
  }
}
