package norvora.app;

import norvora.omega3.mockobjects.MockDatabase;
import norvora.omega3.mockobjects.MockResourceLoader;
import norvora.util.internal.userpreference.struct.UserPreferenceDetailsAndUserType;

/**
 * <p>
 * The answers of the mock server in the <code>mock</code> server connection
 * type (<code>resourceLoaderClass</code>): the mock database maps a server
 * operation to its answer. It holds the current user's preferences.
 */
public class MockResources implements MockResourceLoader {

  // _________________________________________________________________________
  /**
   * <p>
   * Writes the answers into the mock database.
   */
  public void loadResources() {

    final UserPreferenceDetailsAndUserType preferences =
      new UserPreferenceDetailsAndUserType();
    preferences.userPreferenceXML.userPrefXML = "<user-preferences>"
      + "<preference setID=\"accessibility\" name=\"high.contrast.enabled\""
      + " type=\"SVR_BOOLEAN\" value=\"false\" defaultValue=\"false\""
      + " clientCache=\"true\"/></user-preferences>";
    MockDatabase.getInstance().write("norvora.util.internal.userpreference"
      + ".intf.UserPreferenceEditor.getPreferencesAndUserTypeForCurrentUser",
      preferences);
  }
}
