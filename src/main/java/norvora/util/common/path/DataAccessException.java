package norvora.util.common.path;

import norvora.util.common.JDEException;

/**
 * Signals that a value could not be read through a data path: no resolver is
 * configured for the path, or there is no value at the path.
 */
public class DataAccessException extends JDEException {

  private static final long serialVersionUID = 1L;

  // __________________________________________________________________________

  /**
   * Creates the exception.
   *
   * @param messageID ID of the message describing the problem.
   * @param arguments arguments of that message.
   */
  public DataAccessException(final int messageID, final String[] arguments) {
    super(messageID, arguments);
  }

  // __________________________________________________________________________

  /**
   * Creates the exception.
   *
   * @param messageID ID of the message describing the problem.
   * @param cause the cause.
   * @param arguments arguments of that message.
   */
  public DataAccessException(final int messageID, final Throwable cause,
    final String[] arguments) {
    super(messageID, arguments, cause);
  }

}
