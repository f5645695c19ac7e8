package norvora.omega3.taglib.widget.userpreference;

import norvora.omega3.ApplicationController;
import norvora.omega3.mockobjects.MockUserPreferenceEditorBOPIImpl;
import norvora.util.client.ClientException;

/**
 * Factory to create a concrete implementation of the {@link UserPreferenceEditorBOPI} class.
 *
 */
public final class UserPreferenceEditorBOPIFactory {

  /**
   * Singleton instance implementation 
   */
  private static UserPreferenceEditorBOPI singleton;

  /**
   * Default Constructor for the class.
   */
  private UserPreferenceEditorBOPIFactory() {
  }

  /**
   * Returns the singleton instance of the UserPreferenceEditorBOPI object
   * If the "serverConnectionType" configuration parameter is set to "mock",
   * this method will return an implementation designed for mocking.
   *
   * @return UserPreferenceEditorBOPI the object for making calls server-side.
   * @throws ClientException wrapper thrown on construction of the object.
   */
  public static UserPreferenceEditorBOPI getInstance() throws ClientException {

    // Created once per class loader. A later change to serverConnectionType has no effect after
    // the first call.
    if (singleton == null) {
      String connectionType = ApplicationController
          .getConfigParameter("serverConnectionType");

      // Only the exact, case-sensitive value "mock" selects the mock. Every other value selects
      // the server implementation.
      if (!connectionType.equals("mock")) {
        singleton = new UserPreferenceEditorBOPIImpl();
      } else {
        singleton = new MockUserPreferenceEditorBOPIImpl();
      }
    }

    return singleton;
  }

}
