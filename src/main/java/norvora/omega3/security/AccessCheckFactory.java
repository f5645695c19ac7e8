package norvora.omega3.security;

import norvora.omega3.ApplicationController;
import norvora.omega3.mockobjects.MockClientAccessCheck;
import norvora.util.client.ClientException;

/**
 * Gives the {@link AccessCheck} of the application: the one that asks the
 * server's field-level security or, when the "serverConnectionType"
 * configuration parameter is "mock", a mock one.
 */
public final class AccessCheckFactory {

  /** The access check of the application. */
  private static AccessCheck singleton;

  // ___________________________________________________________________________
  /**
   * No instances.
   */
  private AccessCheckFactory() {
  }

  // ___________________________________________________________________________
  /**
   * Returns the access check of the application.
   *
   * @return the access check.
   * @throws ClientException
   *           if the configuration cannot be read.
   */
  public static synchronized AccessCheck getInstance()
    throws ClientException {

    if (singleton == null) {
      if (ApplicationController.getConfigParameter("serverConnectionType")
        .equals("mock")) {
        singleton = new MockClientAccessCheck();
      } else {
        singleton = new ClientAccessCheck();
      }
    }
    return singleton;
  }

  // ___________________________________________________________________________
  /**
   * Drops the access check of the application, and with it the secured fields
   * it read from the server: the next one reads them again.
   */
  public static synchronized void reset() {
    singleton = null;
  }
}
