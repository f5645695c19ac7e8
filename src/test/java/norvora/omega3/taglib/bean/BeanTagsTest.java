package norvora.omega3.taglib.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;

import org.junit.Test;

/**
 * The bean and data tags on a test page (src/test/webapp/tags/bean.jsp)
 * against the stand-in server.
 */
public class BeanTagsTest {

  /** A bean filled from the request calls the server; the tags show its fields. */
  @Test
  public void beanIsFilledCalledAndShown() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    final String page = web.request("GET", "/tags/bean.jsp",
      new String[] {"code", "DR"}).body;
    // The page is the failure message so a miss shows what was written; the "&" of the description
    // must come out as &amp;.
    assertTrue(page, page.contains("<p id=\"desc\">Dr &amp; Co</p>"));
    assertTrue(page.contains("var order = 3; </script>"));
    assertTrue(page.contains("<p id=\"ctl\">DR</p>"));
    assertTrue(page.contains("<p id=\"cond\">true</p>"));
    // field-level security: nobody holds the SID that guards the rights
    assertTrue(page.contains("<p id=\"rights\">You may not view this field</p>"));
  }

  /** A server error fails the page and lands in the session's messages. */
  @Test
  public void serverErrorLandsInTheMessages() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    // With code XX the server call fails and the whole page answers 500 instead of rendering.
    assertEquals(500, web.request("GET", "/tags/bean.jsp",
      new String[] {"code", "XX"}).status);
    // The same runner keeps the session, so the error from the failed page is read back on the
    // next request.
    assertTrue(web.request("GET", "/tags/messages.jsp", null).body.contains(
      "<li class=\"level-1\"><div><span>Error: </span>"
        + "The codeTableItem record Salutation/XX/en does not exist.</div></li>"));
  }

  /** A request parameter that setField needs and the request lacks fails the page. */
  @Test
  public void missingRequestParameterFailsThePage() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    final WebAppRunner.Response response = web.request("GET", "/tags/bean.jsp", null);
    assertEquals(500, response.status);
    // The error number is written into the failed page, and nothing after it is rendered.
    assertTrue(response.body.contains("-111015"));
    assertFalse(response.body.contains("id=\"desc\""));
  }
}
