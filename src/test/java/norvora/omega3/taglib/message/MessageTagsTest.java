package norvora.omega3.taglib.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;

import org.junit.Test;

/**
 * Messages, informationals, record numbers and resources on test pages
 * (src/test/webapp/tags/messages.jsp, informationals.jsp).
 */
public class MessageTagsTest {

  /** The messages of the session are shown until cleared; informationals of a bean join them. */
  @Test
  public void messagesAreShownUntilClearedAndInformationalsJoin() throws Exception {

    final String passwordMessage = "<li class=\"level-2\"><div><span>Information: </span>"
      + "Your password expires in 7 days.</div></li>";
    final WebAppRunner web = WebAppRunner.loggedIn();
    // the login's message, from the user's preferences of the first page: a
    // message of the action phase outlives the first display that clears
    for (int shown = 0; shown < 2; shown++) {
      // The login message is shown on two displays in a row.
      assertTrue(web.request("GET", "/tags/messages.jsp", null).body.contains(
        "<ul id=\"messages\">" + passwordMessage + "</ul>"));
    }
    // The third display shows no message list at all.
    assertFalse(web.request("GET", "/tags/messages.jsp", null).body.contains("<ul id=\"messages\">"));
    // o3ctx marks a submitted screen context; only then is the record number written.
    final String page = web.request("GET", "/tags/informationals.jsp",
      new String[] {"o3ctx", "2"}).body;
    // The password message is expected here again, though the messages page had stopped showing
    // it.
    assertTrue(page, page.contains("<ul id=\"messages\">" + passwordMessage + "</ul>"));
    // The bean's list holds four records.
    assertTrue(page.contains("norvora.util.insertAriaLiveLabelRecordSearchItem(\" (Records: 4)\", \"h1\");"));
    assertTrue(page.contains("<p id=\"resource\">Forms of address</p>"));
  }

  /** Without a submitted screen context the record number is not written. */
  @Test
  public void recordNumberOnlyAfterASubmit() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    // With no o3ctx the count paragraph stays empty.
    assertTrue(web.request("GET", "/tags/informationals.jsp", null).body.contains("<p id=\"count\"></p>"));
  }
}
