package norvora.util.common.message;

import java.util.Locale;

/**
 * Looks up the text of a message for a locale.
 */
public interface MessageLocalizer {

  /**
   * Looks up the text of a message for a locale. The arguments are not
   * substituted yet: that is the job of a {@link MessageBuilder}.
   *
   * @param message
   *          the message to localise.
   * @param locale
   *          the locale of the text.
   * @return the localized message, carrying the arguments, zero argument and
   *         severity of the message.
   * @throws MessageException
   *           if the text is not found.
   */
  LocalizedMessage localizeMessage(Message message, Locale locale)
      throws MessageException;
}
