package norvora.omega3.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import norvora.omega3.WebAppRunner;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A form posted to the example page CodeTableItem_add reaches its bean
 * through the request handler; the bean validates it and calls the server,
 * and the errors come back as the page's messages.
 */
public class FormSubmissionTest {

  private static final String PAGE = "/en/CodeTableItem_addPage.do";

  private static WebAppRunner web;

  @BeforeClass
  public static void logIn() throws Exception {
    web = WebAppRunner.loggedIn();
  }

  /** The posted fields reach the server as the new item. */
  @Test
  public void postedFormAddsTheItemOnTheServer() throws Exception {

    // This adds PROF to PersonTitle for good; CodeTableRepositoryTest filters such items out.
    final WebAppRunner.Response response = post("PersonTitle", "PROF", "4");
    assertTrue(response.body, response.body.contains("The item PROF is added."));

    final Map<String, Object> item = WebAppRunner.standIn().store().find(
      "codeTableItem", "tableName", "PersonTitle", "code", "PROF", "locale", "en");
    assertEquals("Doctor", item.get("description"));
    // The expected 4 is boxed to Integer, so a sort order stored as a Long would not match.
    assertEquals(4, item.get("sortOrder"));
    assertEquals(Boolean.TRUE, item.get("isEnabled"));
  }

  /**
   * Values that fail their domains come back as one message each and the
   * server is not called; an error of the server comes back as its message.
   */
  @Test
  public void domainAndServerErrorsBecomeMessages() throws Exception {

    // Twelve characters against a maximum of 10, plus a sort order that is not a number: both
    // messages come back in one response.
    String body = post("PersonTitle", "ABCDEFGHIJKL", "x").body;
    assertTrue(body, body.contains(
      "<li>The value ABCDEFGHIJKL is longer than the maximum length of 10 characters.</li>"));
    assertTrue(body, body.contains("<li>x is not a valid whole number.</li>"));
    // Nothing is stored, since the server is not called.
    assertNull(WebAppRunner.standIn().store().find("codeTableItem",
      "code", "ABCDEFGHIJKL"));

    // MR is already seeded, so the server refuses the duplicate.
    body = post("PersonTitle", "MR", "1").body;
    assertTrue(body, body.contains(
      "<li>The codeTableItem record PersonTitle/MR/en already exists.</li>"));
  }

  // ___________________________________________________________________________
  /**
   * Opens the page and posts its form with the given table, code and sort
   * order.
   */
  static WebAppRunner.Response post(final String table, final String code,
    final String sortOrder) throws Exception {

    // Each post reads a fresh token from a GET of the page; the "__o3fwl" item gives the code
    // field its label.
    return web.request("POST", PAGE, new String[] {
      "__o3fwp.item.dtls$tableName", table, "__o3fwp.item.dtls$code", code,
      "__o3fwp.item.dtls$locale", "en", "__o3fwp.item.dtls$description",
      "Doctor", "__o3fwp.item.dtls$sortOrder", sortOrder,
      "__o3fwp.item.dtls$isEnabled", "true", "__o3fwl.item.dtls$code", "Code",
      "__o3synch", WebAppRunner.token(web.request("GET", PAGE, null).body) });
  }
}
