package norvora.util.common.plugin;

import norvora.util.common.JDEException;

/**
 * Signals that a plug-in could not be configured, created or used.
 */
public class PlugInException extends JDEException {

  private static final long serialVersionUID = 1L;

  // __________________________________________________________________________

  /**
   * Creates the exception.
   *
   * @param messageID ID of the message describing the problem.
   * @param arguments arguments of that message.
   */
  public PlugInException(final int messageID, final String[] arguments) {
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
  public PlugInException(final int messageID, final Throwable cause,
    final String[] arguments) {
    super(messageID, arguments, cause);
  }

}
