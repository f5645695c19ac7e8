package norvora.util.common;

import norvora.util.common.message.Message;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageLocalizer;

import java.util.Locale;

/**
 * An exception whose text is a message localised from a catalog: it carries
 * a {@link Message} and the localizer and builder that turn it into text.
 */
public interface JDEExceptionType {

  /**
   * Returns the message of the exception (its ID, arguments and severity).
   *
   * @return the message.
   */
  Message getMessageObject();

  // __________________________________________________________________________

  /**
   * Returns the localizer that looks up the text of the message.
   *
   * @return the message localizer.
   */
  MessageLocalizer getMessageLocalizer();

  // __________________________________________________________________________

  /**
   * Returns the builder that substitutes the arguments into the text.
   *
   * @return the message builder.
   */
  MessageBuilder getMessageBuilder();

  // __________________________________________________________________________

  /**
   * Returns the text of the message in a locale, arguments substituted.
   *
   * @param locale
   *          the locale.
   * @return the text.
   */
  String getMessage(Locale locale);

  // __________________________________________________________________________

  /**
   * Describes the exception in a locale.
   *
   * @param locale
   *          the locale.
   * @return the description.
   */
  String toString(Locale locale);
}
