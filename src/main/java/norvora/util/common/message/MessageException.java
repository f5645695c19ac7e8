package norvora.util.common.message;

import norvora.util.common.JDEException;

/**
 * Signals that a message could not be localised or built: its text is missing
 * from its catalog, or its text has an argument type that the message builder
 * does not know.
 */
public class MessageException extends JDEException {

  private static final long serialVersionUID = 1L;

  // __________________________________________________________________________

  /**
   * Creates the exception.
   *
   * @param messageID
   *          ID of the message describing the problem.
   * @param argument
   *          argument of that message.
   */
  public MessageException(int messageID, String argument) {

    super(messageID, argument);
  }

  // __________________________________________________________________________

  /**
   * Creates the exception.
   *
   * @param messageID
   *          ID of the message describing the problem.
   * @param arguments
   *          arguments of that message.
   * @param cause
   *          the cause.
   */
  public MessageException(int messageID, String[] arguments, Throwable cause) {

    super(messageID, arguments, cause);
  }
}
