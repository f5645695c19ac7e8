package norvora.omega3.taglib.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;

import org.junit.Test;

/**
 * User preference and access-check tags on a test page
 * (src/test/webapp/tags/user.jsp); the SIDs come from the stand-in server.
 */
public class UserTagsTest {

  /** The user's preferences reach the page; a SID the user holds lets it through. */
  @Test
  public void preferencesAndGrantedAccess() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    // The page checks the SID named by the sid parameter.
    final String page = web.request("GET", "/tags/user.jsp",
      new String[] {"sid", "CodeTable.viewDescription"}).body;
    // Language and text direction both come from the user's preferences.
    assertTrue(page, page.contains("<p id=\"lang\">en ltr</p>"));
    // The script date format comes from the same preferences, day first.
    assertTrue(page.contains("var jsDF=\"dd/MM/yyyy\";"));
    assertTrue(page.contains("var jsL=\"en\";"));
    assertTrue(page.contains("LOCALIZED_MONTH_NAMES = ['January','February',"));
    assertTrue(page.contains("<p id=\"cti\">telephone</p>"));
    assertTrue(page.contains("<p id=\"allowed\">allowed</p>"));
  }

  /** A SID the user lacks stops the page and says why in the messages. */
  @Test
  public void deniedAccessStopsThePage() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    final WebAppRunner.Response denied = web.request("GET", "/tags/user.jsp",
      new String[] {"sid", "LoginProcess.viewRights"});
    // A denied SID fails the whole page with 500.
    assertEquals(500, denied.status);
    assertFalse(denied.body.contains("<p id=\"allowed\">"));
    // The reason is read back from the messages in the same session.
    assertTrue(web.request("GET", "/tags/messages.jsp", null).body.contains(
      "<span>Error: </span>You do not have the rights to view this page.</div></li>"));
  }
}
