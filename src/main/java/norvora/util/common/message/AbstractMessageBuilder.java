package norvora.util.common.message;

import java.util.Locale;

/**
 * Finds the placeholders in the text of a localized message and substitutes
 * the arguments they refer to, each formatted by the subclass according to
 * the type letter of its placeholder.
 */
public abstract class AbstractMessageBuilder implements MessageBuilder {

  private boolean useTempMarker;

  // __________________________________________________________________________

  /**
   * {@inheritDoc}
   */
  public void setUseTempMarker(boolean useTempMarker) {

    this.useTempMarker = useTempMarker;
  }

  // __________________________________________________________________________

  /**
   * {@inheritDoc}
   * <p>
   * A <code>%</code> that is not followed by digits and a type letter is kept
   * as it is. A placeholder whose argument is missing gets a null argument.
   * </p>
   */
  public LocalizedMessage substituteArguments(LocalizedMessage message)
      throws MessageException {

    final String text = message.getMessage();
    final StringBuilder result = new StringBuilder(text.length());
    int i = 0;
    while (i < text.length()) {
      int end = i + 1;
      if (text.charAt(i) == '%') {
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
          end++;
        }
      }
      if (end > i + 1 && end < text.length()) {
        final String argument = formatArgument(
            getArgument(message, Integer.parseInt(text.substring(i + 1, end))),
            message.getLocale(), text.charAt(end));
        if (this.useTempMarker) {
          result.append(TEMP_MARKER).append(argument).append(TEMP_MARKER);
        } else {
          result.append(argument);
        }
        i = end + 1;
      } else {
        result.append(text, i, end);
        i = end;
      }
    }

    final DefaultLocalizedMessage built = new DefaultLocalizedMessage();
    built.setMessage(result.toString());
    built.setArguments(message.getArguments());
    built.setZeroArgument(message.getZeroArgument());
    built.setLocale(message.getLocale());
    built.setSeverity(message.getSeverity());
    return built;
  }

  // __________________________________________________________________________

  /**
   * Returns the argument a placeholder number refers to.
   *
   * @param message
   *          the localized message.
   * @param number
   *          the placeholder number: 0 for the zero argument, 1 for the first.
   * @return the argument, or null if the message has none of that number.
   */
  private static String getArgument(LocalizedMessage message, int number) {

    if (number == 0) {
      return message.getZeroArgument();
    }
    final String[] arguments = message.getArguments();
    if (arguments == null || number > arguments.length) {
      return null;
    }
    return arguments[number - 1];
  }

  // __________________________________________________________________________

  /**
   * Formats an argument for the type letter of its placeholder.
   *
   * @param argument
   *          the argument; may be null.
   * @param locale
   *          the locale of the message.
   * @param typeCode
   *          the type letter of the placeholder.
   * @return the text to substitute.
   * @throws MessageException
   *           if the type letter is unknown.
   */
  protected abstract String formatArgument(String argument, Locale locale,
      char typeCode) throws MessageException;
}
