package norvora.util.common.message;

/**
 * Substitutes the arguments of a localized message into its text.
 * <p>
 * A placeholder is <code>%</code>, the argument number and a letter giving
 * the argument type, e.g. <code>%1s</code> or <code>%2d</code>; number 0 is
 * the zero argument, 1 the first argument and so on.
 * </p>
 */
public interface MessageBuilder {

  /**
   * The character put before and after each substituted argument when the
   * builder uses temporary markers (see {@link #setUseTempMarker(boolean)}).
   * It is a private-use character, so that it never occurs in message text.
   */
  String TEMP_MARKER = "\uE000";

  // __________________________________________________________________________

  /**
   * Substitutes the arguments of a localized message into its text.
   *
   * @param message
   *          the localized message.
   * @return a localized message with the final text and the locale,
   *         arguments and severity of the given one.
   * @throws MessageException
   *           if an argument type is unknown to this builder.
   */
  LocalizedMessage substituteArguments(LocalizedMessage message)
      throws MessageException;

  // __________________________________________________________________________

  /**
   * Sets whether each substituted argument is enclosed in
   * {@link #TEMP_MARKER}s, which the caller later replaces with the marks that
   * bidirectional text needs or drops.
   *
   * @param useTempMarker
   *          true to enclose the arguments in markers.
   */
  void setUseTempMarker(boolean useTempMarker);
}
