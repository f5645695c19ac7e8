package norvora.omega3.taglib.widget.ieg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Store;

import org.junit.Before;
import org.junit.Test;

/**
 * The IEG player (example page IEGPlayer) over the stand-in's script
 * execution 1001, whose pages are Names, Birth and Summary.
 */
public class IEGPlayerTest {

  /**
   * Execution 1001 must exist in the store, because start() looks it up and resets it before each
   * test.
   */
  private static final String PAGE = "/en/IEGPlayerPage.do?executionID=1001";

  private WebAppRunner web;

  /** Logs on and starts the execution afresh. */
  @Before
  public void start() throws Exception {

    // Each test logs on afresh, so no page state carries over from the test before.
    web = WebAppRunner.loggedIn();
    final Store store = WebAppRunner.standIn().store();
    final Map<String, Object> execution =
      store.find("iegExecution", "executionID", "1001");
    // An empty pageID and no history make the execution start again at its first page, and leave
    // back with nothing to return to.
    execution.put("pageID", "");
    execution.remove("history");
    // Clearing the answers lets the mandatory-question test check that no answer row was written.
    store.rows("iegAnswer").clear();
  }

  /**
   * A page shows its questions; posting the answers goes on to the next page,
   * back goes to the page before, the summary shows the answers (a frequency
   * pattern as its text), and posting the summary page goes to the finish page.
   */
  @Test
  public void answersMoveThroughThePagesToTheFinishPage() throws Exception {

    String body = web.request("GET", PAGE, null).body;
    assertTrue(body, body.contains("Your name") && body.contains("First name"));

    // Names are matched by prefix, because the full field names carry more after the trailing dot.
    body = post(body, "__o3iegans.firstName.", "John",
      "__o3iegans.title.", "DR").body;
    assertTrue(body, body.contains("Date of birth"));

    // The back request is a GET with __o3iegprev, not a form post. The page it returns must still
    // hold the first name posted above.
    body = web.request("GET", PAGE + "&__o3iegprev=true", null).body;
    assertTrue(body, body.contains("<h2>Your name</h2>")
      && body.contains("value=\"John\""));

    // Reposting the page unchanged keeps the answers already given and moves on to the Birth page
    // again.
    body = post(body).body;
    body = post(body, "__o3iegans.dateOfBirth.", "01/02/1990",
      "__o3iegans.visits.", "100102100",
      "__o3iegans.appointment.", "20/05/2025 10:15").body;
    // The title is posted as the code DR and shown in the summary as Dr, so the summary shows the
    // text for the code rather than the code itself.
    assertTrue(body, body.contains("<h2>Summary</h2>")
      && body.contains("<td>John</td>") && body.contains("<td>Dr</td>")
      && body.contains("<td>01/02/1990</td>")
      && body.contains("<td>20/05/2025 10:15</td>")
      && body.contains("<td>Every 1 week(s) on Monday, Wednesday, and Friday</td>"));

    final WebAppRunner.Response finish = post(body);
    // Finishing answers with a redirect, not a page. The trailing & in the Location check needs
    // more parameters to follow executionID.
    assertEquals(302, finish.status);
    assertTrue(finish.header("Location"), finish.header("Location")
      .contains("/omega3/en/IEGFinishPage.do?executionID=1001&"));
  }

  /**
   * A mandatory question left unanswered keeps the page, with the message of
   * the question, and the server is not called.
   */
  @Test
  public void unansweredMandatoryQuestionKeepsThePage() throws Exception {

    final String page = web.request("GET", PAGE, null).body;
    // Dropping the firstName input from the page leaves that field out of the post, so the
    // mandatory question goes unanswered.
    final String body = post(page.replaceAll(
      "<input [^>]*__o3iegans.firstName[^>]*>", "")).body;
    assertTrue(body, body.contains("Your name")
      && body.contains("First name") && body.contains("mandatory"));
    assertTrue(WebAppRunner.standIn().store().rows("iegAnswer").isEmpty());
  }

  /**
   * Posts the form of a page: its fields, with the given fields set.
   *
   * @param page the page.
   * @param fields the starts of the names of fields to set, with their values.
   */
  private WebAppRunner.Response post(final String page,
    final String... fields) throws Exception {

    // Holds alternating names and values, in page order.
    final List<String> form = new ArrayList<>();
    // Select elements are not matched, so their fields are not posted.
    final Matcher field =
      Pattern.compile("<(?:input|textarea)([^>]*)>").matcher(page);
    while (field.find()) {
      final Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(field.group(1));
      final Matcher value = Pattern.compile(" value=\"([^\"]*)\"").matcher(field.group(1));
      if (name.find()) {
        form.add(name.group(1));
        // A field with no value attribute is posted as an empty string. Only &amp; is turned back
        // into &.
        form.add(value.find() ? value.group(1).replace("&amp;", "&") : "");
      }
    }
    for (int i = 0; i < fields.length; i += 2) {
      int at = 0;
      // The first field whose name starts with the given prefix is set. A prefix that matches no
      // field runs past the end of the list and throws IndexOutOfBoundsException.
      while (!form.get(at).startsWith(fields[i])) {
        at += 2;
      }
      form.set(at + 1, fields[i + 1]);
    }
    return web.request("POST", PAGE, form.toArray(new String[0]));
  }
}
