package norvora.omega3.taglib.widget.userpreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The user preference editor (example page UserPreferenceEditor) over
 * the stand-in user's preferences.
 */
public class UserPreferenceEditorTest {

  private static final String PAGE = "/en/UserPreferenceEditorPage.do";

  /**
   * Each preference field name is this prefix followed by the preference name.
   */
  private static final String FIELD =
    "__o3urpf.prefs.userPreferenceList$userPrefXML.";

  private WebAppRunner web;

  private Map<String, Object> direction;

  @Before
  public void logOn() throws Exception {
    web = WebAppRunner.loggedIn();
    // The map is the store's own row, so a post shows up in it and restore() can write into it.
    direction = WebAppRunner.standIn().store().find("userPreference",
      "userName", "jsmith", "name", "g11n.btd");
  }

  @After
  public void restore() {
    // The POST test leaves the direction at rtl. Setting it back keeps other tests that expect
    // ltr, such as the login test, working whatever the test order.
    direction.put("value", "ltr");
  }

  /**
   * The page shows the user's preferences, a boolean one as a choice; a post
   * updates them on the server, and the page shows the new values.
   */
  @Test
  public void preferencesShowAndAPostUpdatesThemOnTheServer()
    throws Exception {

    String body = web.request("GET", PAGE, null).body;
    // The check depends on the value attribute being written before the name attribute.
    assertTrue(body, body.contains("value=\"ltr\" name=\"" + FIELD
      + "g11n.btd\""));
    assertTrue(body, body.contains("<select name=\"" + FIELD
      + "high.contrast.enabled\""));

    // With the reset flag false, the post updates the preferences instead of resetting them.
    body = web.request("POST", PAGE, new String[] {FIELD + "g11n.btd", "rtl",
      FIELD + "high.contrast.enabled", "false",
      "__o3fwp.prefs.resetUserPreference$resetUserPreferences", "false"})
      .body;
    assertEquals("rtl", direction.get("value"));
    assertTrue(body, body.contains("value=\"rtl\" name=\"" + FIELD
      + "g11n.btd\""));
  }

  /** A preference the server does not hold comes back as its message. */
  @Test
  public void unknownPreferenceComesBackAsTheServersMessage()
    throws Exception {

    final String body = web.request("POST", PAGE, new String[] {
      FIELD + "no.such.preference", "x",
      "__o3fwp.prefs.resetUserPreference$resetUserPreferences", "false"})
      .body;
    // The message names the preference as the user name and the preference name joined by a slash.
    assertTrue(body, body.contains(
      "<li>The userPreference record jsmith/no.such.preference does not exist.</li>"));
  }
}
