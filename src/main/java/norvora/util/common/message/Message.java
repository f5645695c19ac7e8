package norvora.util.common.message;

import java.io.Serializable;

/**
 * A message that is yet to be localised: what identifies its text in a
 * message catalog, the arguments to substitute into that text and the
 * severity of the message.
 * <p>
 * Arguments are numbered from 1 (<code>%1s</code> in the text is the first
 * element of {@link #getArguments()}); the zero argument (<code>%0s</code>)
 * is set separately, usually to the label of the field the message is about.
 * </p>
 */
public interface Message extends Serializable {

  /**
   * Returns the numeric ID of this message, which is its key in the runtime
   * message catalogs.
   *
   * @return the message ID.
   */
  int getMessageID();

  // __________________________________________________________________________

  /**
   * Returns the arguments of this message, the first one substituting
   * <code>%1</code>.
   *
   * @return the arguments; may be null when the message has none.
   */
  String[] getArguments();

  // __________________________________________________________________________

  /**
   * Returns the zero argument of this message, which substitutes
   * <code>%0</code>.
   *
   * @return the zero argument, or null if not set.
   */
  String getZeroArgument();

  // __________________________________________________________________________

  /**
   * Sets the zero argument of this message, which substitutes <code>%0</code>
   * (usually the label of the field the message is about).
   *
   * @param zeroArgument
   *          the zero argument.
   */
  void setZeroArgument(String zeroArgument);

  // __________________________________________________________________________

  /**
   * Returns the severity of this message as a number in a string:
   * <code>"0"</code> a failure of the application, <code>"1"</code> an error,
   * <code>"2"</code> information.
   *
   * @return the severity.
   */
  String getSeverity();
}
