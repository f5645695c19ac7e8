package norvora.omega3.user;

import static org.junit.Assert.assertEquals;

import norvora.omega3.WebAppRunner;
import norvora.util.interfaces.ServerCalls;
import norvora.util.interfaces.UserPreferenceEditorPkg.UserPreferenceEditor_updateUserPreferencesForCurrentUser_TH;

import org.junit.Test;

/**
 * The user's preferences: read from the server once, then from the session.
 */
public class InfrastructureUserPreferencesTest {

  /**
   * A preference updated on the server is read back once the session's copy
   * is cleared; until then the session keeps the value it read.
   */
  @Test
  public void updatedPreferenceIsReadBackAfterClearing() throws Exception {

    WebAppRunner.shared();
    final UserPreferences prefs = new UserPreferences();
    final String key = InfrastructureUserPreferences.HIGH_CONTRAST_MODE;
    // This first read fetches the preference from the server and keeps it in the session copy.
    assertEquals("false", prefs.getUserPreference(key));
    update("<USER_PREFERENCES><PREFERENCE NAME=\"" + key
      + "\" VALUE=\"true\"/></USER_PREFERENCES>", "", false);
    try {
      // The server now holds true, but the session copy still answers with what it read.
      assertEquals("false", prefs.getUserPreference(key));
      prefs.clearUserPreference(key);
      // After clearing, the next read goes back to the server.
      assertEquals("true", prefs.getUserPreference(key));
    } finally {
      // This runs even when an assertion fails, so the update above is always followed by the
      // reset.
      update("<USER_PREFERENCES/>", "accessibility", true);
    }
  }

  /** Updates the user's preferences on the server, or resets a set. */
  private static void update(final String xml, final String set,
    final boolean reset) throws Exception {

    // Parameters alternate between server field names and their values.
    ServerCalls.call(
      new UserPreferenceEditor_updateUserPreferencesForCurrentUser_TH(),
      "userPreferenceList$userPrefXML", xml, "userPreferenceList$userPrefName",
      set, "resetUserPreference$resetUserPreferences", String.valueOf(reset));
  }
}
