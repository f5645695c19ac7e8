package norvora.util.common.domain;

import norvora.util.common.JDEException;

/**
 * Signals a problem with a domain: a domain or plug-in that is not defined, a
 * domain definition or option that is not valid, or a value that the domain
 * does not accept.
 */
public class DomainException extends JDEException {

  private static final long serialVersionUID = 1L;

  // __________________________________________________________________________

  /**
   * Creates the exception.
   *
   * @param messageID ID of the message describing the problem.
   */
  public DomainException(final int messageID) {
    super(messageID);
  }

  // __________________________________________________________________________

  /**
   * Creates the exception.
   *
   * @param messageID ID of the message describing the problem.
   * @param argument argument of that message.
   */
  public DomainException(final int messageID, final String argument) {
    super(messageID, argument);
  }

  // __________________________________________________________________________

  /**
   * Creates the exception.
   *
   * @param messageID ID of the message describing the problem.
   * @param arguments arguments of that message.
   */
  public DomainException(final int messageID, final String[] arguments) {
    super(messageID, arguments);
  }

  // __________________________________________________________________________

  /**
   * Creates the exception.
   *
   * @param messageID ID of the message describing the problem.
   * @param cause the cause.
   */
  public DomainException(final int messageID, final Throwable cause) {
    super(messageID, cause);
  }

  // __________________________________________________________________________

  /**
   * Creates the exception.
   *
   * @param messageID ID of the message describing the problem.
   * @param argument argument of that message.
   * @param cause the cause.
   */
  public DomainException(final int messageID, final String argument,
    final Throwable cause) {
    super(messageID, argument, cause);
  }

  // __________________________________________________________________________

  /**
   * Creates the exception.
   *
   * @param messageID ID of the message describing the problem.
   * @param arguments arguments of that message.
   * @param cause the cause.
   */
  public DomainException(final int messageID, final String[] arguments,
    final Throwable cause) {
    super(messageID, arguments, cause);
  }

}
