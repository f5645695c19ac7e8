package norvora.omega3.mockobjects;

/**
 * <p>
 * Represents an exception within the mock system.
 */
public class MockException extends Exception {

  /**
   * <p>
   * Serial version UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * <p>
   * Encapsulated exception if one exists. May be <code>null</code>.
   */
  private final Exception e;

  /**
   * <p>
   * Creates an instance of the exception with no detail message.
   *
   * @param e Exception encapsulated by this exception.
   */
  public MockException(final Exception e) {

    // The wrapped exception is kept in its own field rather than set as the Throwable cause, so
    // getCause() returns null.
    this.e = e;
  }

  /**
   * <p>
   * Creates an instance of the exception with the specified detail message.
   *
   * @param message Detail message.
   * @param e Exception encapsulated by this exception.
   */
  public MockException(final String message, final Exception e) {

    super(message);

    this.e = e;
  }

  /**
   * <p>
   * Logs this exception to the error log.
   */
  public void log() {

    if (e != null) {
      // Logged under the wrapped exception's class when there is one, and otherwise under this
      // class.
      MockLog.log(e.getClass(), toString());
    } else {
      MockLog.log(getClass(), toString());
    }
  }

  /**
   * <p>
   * Returns a string representation of this exception.
   *
   * @see java.lang.Throwable#toString()
   */
  @Override
  public String toString() {

    // Message and wrapped exception are joined by a space, for example "load failed
    // java.io.IOException: x". "No Message" appears only when both are absent.
    if (e != null) {
      if (getMessage() != null) {
        return getMessage() + " " + e.toString();
      }
      return e.toString();
    } else if (getMessage() != null) {
      return getMessage();
    } else {
      return "No Message";
    }
  }

}
