package norvora.util.common.message;

/**
 * A message whose text has been looked up for a locale. Its arguments are
 * substituted into the text by a {@link MessageBuilder}, which gives another
 * localized message holding the final text.
 */
public interface LocalizedMessage {

  /**
   * Returns the text of the message.
   *
   * @return the text, with <code>%1s</code>-style placeholders until the
   *         arguments are substituted.
   */
  String getMessage();

  // __________________________________________________________________________

  /**
   * Returns the arguments of the message, the first one substituting
   * <code>%1</code>.
   *
   * @return the arguments; may be null.
   */
  String[] getArguments();

  // __________________________________________________________________________

  /**
   * Returns the zero argument of the message, which substitutes
   * <code>%0</code>.
   *
   * @return the zero argument; may be null.
   */
  String getZeroArgument();

  // __________________________________________________________________________

  /**
   * Returns the locale of the text.
   *
   * @return the locale.
   */
  java.util.Locale getLocale();

  // __________________________________________________________________________

  /**
   * Returns the severity of the message (see {@link Message#getSeverity()}).
   *
   * @return the severity.
   */
  String getSeverity();
}
