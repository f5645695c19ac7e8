package norvora.util.common.message;

import java.util.Locale;

/**
 * Substitutes the arguments of a message as they are, whatever the type
 * letter of their placeholders; a missing argument becomes empty text.
 */
public class SimpleMessageBuilder extends AbstractMessageBuilder {

  /**
   * Returns the argument unchanged, or empty text for a null argument.
   *
   * @param argument
   *          the argument; may be null.
   * @param locale
   *          the locale of the message (not used).
   * @param typeCode
   *          the type letter of the placeholder (not used).
   * @return the argument.
   */
  @Override
  protected String formatArgument(String argument, Locale locale,
      char typeCode) {

    return argument == null ? "" : argument;
  }
}
