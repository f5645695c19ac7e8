package norvora.util.common;

import norvora.util.common.message.Message;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageException;
import norvora.util.common.message.MessageLocalizer;

import java.util.Arrays;
import java.util.Locale;

/**
 * Does the message work of a {@link JDEExceptionType} for the exception that
 * holds it: localises the message and substitutes its arguments.
 */
public class JDEExceptionSupport {

  private final Message message;

  private final MessageLocalizer localizer;

  private final MessageBuilder builder;

  // __________________________________________________________________________

  /**
   * Creates the support of an exception.
   *
   * @param message
   *          the message of the exception.
   * @param localizer
   *          the localizer of the exception.
   * @param builder
   *          the message builder of the exception.
   */
  public JDEExceptionSupport(Message message, MessageLocalizer localizer,
      MessageBuilder builder) {

    this.message = message;
    this.localizer = localizer;
    this.builder = builder;
  }

  // __________________________________________________________________________

  /**
   * Returns the message of the exception.
   *
   * @return the message.
   */
  public Message getMessageObject() {

    return this.message;
  }

  // __________________________________________________________________________

  /**
   * Returns the text of the message in a locale, arguments substituted. If
   * the text cannot be found, the message ID and arguments are given instead.
   *
   * @param locale
   *          the locale.
   * @return the text.
   */
  public String getMessage(Locale locale) {

    try {
      return this.builder.substituteArguments(
          this.localizer.localizeMessage(this.message, locale)).getMessage();
    } catch (MessageException e) {
      return this.message.getMessageID() + " "
          + Arrays.toString(this.message.getArguments());
    }
  }

  // __________________________________________________________________________

  /**
   * Describes the message in a locale: its ID and text.
   *
   * @param locale
   *          the locale.
   * @return the message ID, a colon and the text.
   */
  public String toString(Locale locale) {

    return this.message.getMessageID() + ": " + getMessage(locale);
  }
}
