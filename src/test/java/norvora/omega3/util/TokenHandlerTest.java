package norvora.omega3.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The synchronizer token that the example page CodeTableItem_add puts on
 * its form (TokenHandler.addToken) lets the form be submitted once; a repeated
 * submission, or one with a token the session does not hold, is refused
 * (TokenHandler.isTokenValid) and the server is not called.
 */
public class TokenHandlerTest {

  private static final String PAGE = "/en/CodeTableItem_addPage.do";

  private static final String REFUSED =
    "<li>This form was already submitted or is out of date."
      + " Open the page again to submit it.</li>";

  /**
   * Static because the logon in logIn() runs once for the whole class.
   */
  private static WebAppRunner web;

  @BeforeClass
  public static void logIn() throws Exception {
    web = WebAppRunner.loggedIn();
  }

  /** A token is good for one submission. */
  @Test
  public void repeatedSubmissionIsRefused() throws Exception {

    final String token = token();
    // This submission uses up the token.
    assertTrue(post("TOK1", token).contains("The item TOK1 is added."));

    final String body = post("TOK2", token);
    assertTrue(body, body.contains(REFUSED));
    // A refused submission must not create the item.
    assertNull(item("TOK2"));
  }

  /**
   * A token from another session is refused; a form without a token is
   * accepted, as synchronizer.token.mandatory is false.
   */
  @Test
  public void staleTokenIsRefusedAndNoTokenIsAccepted() throws Exception {

    final String token = token();
    // Logging on again opens a new session, which does not hold the token taken before.
    web.login();
    assertTrue(post("TOK3", token).contains(REFUSED));
    assertNull(item("TOK3"));

    // With no token the form is not refused, and the item is created.
    post("TOK4", null);
    assertNotNull(item("TOK4"));
  }

  // ___________________________________________________________________________
  /** Opens the page and returns the token of its form. */
  private static String token() throws Exception {
    return WebAppRunner.token(web.request("GET", PAGE, null).body);
  }

  /** Posts a new item of PersonTitle with the given code and token. */
  private static String post(final String code, final String token)
    throws Exception {

    // Alternating names and values. The token pair comes last so that it can be dropped.
    final String[] form = {"__o3fwp.item.dtls$tableName", "PersonTitle",
      "__o3fwp.item.dtls$code", code, "__o3fwp.item.dtls$locale", "en",
      "__o3synch", token };
    // Keeping the first six entries leaves out the __o3synch name and value.
    return web.request("POST", PAGE, token == null
      ? java.util.Arrays.copyOf(form, 6) : form).body;
  }

  /** Returns the stand-in's item of PersonTitle with the given code. */
  private static Object item(final String code) throws Exception {

    return WebAppRunner.standIn().store().find("codeTableItem",
      "tableName", "PersonTitle", "code", code);
  }
}
