package norvora.util.exception;

import norvora.util.common.util.MessageUtil;

/**
 * The checked exception that the application server raises to report a
 * problem to the client. It carries the server's messages as packed messages
 * (see <code>norvora.util.common.message.PackedMessage</code> for the format),
 * and travels across RMI by serialization.
 */
public class SvrRemoteException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Severity of a message reporting a failure of the application rather than
   * a problem with the user's request.
   */
  private static final String APP_RUNTIME_SEVERITY = "0";

  // __________________________________________________________________________

  /**
   * The packed messages.
   */
  private final String[] exceptionDetails;

  // __________________________________________________________________________

  /**
   * Creates the exception with one message.
   *
   * @param severity
   *          severity of the message: <code>"0"</code> a failure of the
   *          application, <code>"1"</code> an error, <code>"2"</code>
   *          information.
   * @param fieldName
   *          the server field the message is about, or empty.
   * @param message
   *          the message packed without severity and field name, i.e.
   *          <code>catalog|messageKey|arguments...</code> as
   *          <code>MessageUtil.packMessage</code> gives it.
   */
  public SvrRemoteException(String severity, String fieldName,
      String message) {

    super(MessageUtil.escape(severity) + "|" + MessageUtil.escape(fieldName)
        + "|" + message);
    this.exceptionDetails = new String[] {super.getMessage()};
  }

  // __________________________________________________________________________

  /**
   * Returns the server's messages.
   *
   * @return the packed messages.
   */
  public String[] getExceptionDetails() {

    return this.exceptionDetails;
  }

  // __________________________________________________________________________

  /**
   * Returns one of the server's messages.
   *
   * @param index
   *          the index of the message.
   * @return the packed message.
   */
  public String getExceptionDetails(int index) {

    return this.exceptionDetails[index];
  }

  // __________________________________________________________________________

  /**
   * Tells whether the server failed (a message has the severity of an
   * application failure), as opposed to rejecting the request.
   *
   * @return true if a message reports a failure of the application.
   */
  public boolean hasAppRuntimeException() {

    for (String detail : this.exceptionDetails) {
      if (detail.startsWith(APP_RUNTIME_SEVERITY + "|")) {
        return true;
      }
    }
    return false;
  }
}
