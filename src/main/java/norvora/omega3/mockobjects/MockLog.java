package norvora.omega3.mockobjects;

/**
 * <p>
 * The log of the mock system: it writes its messages to the error stream.
 */
public final class MockLog {

  // _________________________________________________________________________
  // Construction

  // Private constructor: the log has only static methods
  private MockLog() {

  }

  // _________________________________________________________________________
  // Static Methods

  /**
   * <p>
   * Logs a message of the mock system.
   *
   * @param source The class the message is about.
   * @param message The message.
   */
  public static void log(final Class<?> source, final String message) {

    System.err.println(source.getName() + ": " + message);
  }

}
