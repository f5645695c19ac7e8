package norvora.omega3.request;

import norvora.util.client.ClientException;

/**
 * Request exception and wrapper for ClientException
 *
 */
public class RequestException extends ClientException {

  /**
   * Exception types are Serializable, so a fixed version ID is declared.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * @param messageID ID of associated message
   */
  public RequestException(int messageID) {
    super(messageID);
  }

  /**
   * Constructor
   * @param messageID ID of associated message
   * @param arguments arguments associated w/message
   */
  public RequestException(int messageID, String... arguments) {
    super(messageID, arguments);
  }

  /**
   * Constructor
   * @param messageID ID of associated message
   * @param cause Throwable reference
   */
  public RequestException(int messageID, Throwable cause) {
    super(messageID, cause);
  }

  /**
   * Constructor
   * @param messageID ID of associated message
   * @param cause Throwable reference
   * @param arguments arguments associated w/message
   */
  public RequestException(int messageID, Throwable cause, String... arguments) {
    // ClientException takes the arguments before the cause, so the order is swapped here.
    super(messageID, arguments, cause);
  }

}
