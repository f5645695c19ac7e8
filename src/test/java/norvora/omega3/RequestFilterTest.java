package norvora.omega3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner.Response;

import org.junit.Before;
import org.junit.Test;

/**
 * The request filter's referer check and the session expiry header.
 */
public class RequestFilterTest {

  /** The user agent of Internet Explorer 11. */
  private static final String IE11 =
    "Mozilla/5.0 (Windows NT 10.0; WOW64; Trident/7.0; rv:11.0) like Gecko";

  /** The shared webapp. */
  private static WebAppRunner web;

  /** Logs the user on. */
  @Before
  public void logOn() throws Exception {

    // A fresh login before every test, so each test starts with a live session.
    web = WebAppRunner.loggedIn();
  }

  /**
   * A request from a page of this server passes, with the expiry of the
   * session and the current time in the <code>sessionExpiry</code> header.
   */
  @Test
  public void refererOfThisServerPasses() throws Exception {

    // The Referer names a page of this server's own port, so the check passes.
    final Response response = web.request("GET", "/servlet/AgendaServlet",
      new String[] {"caseID", "101"}, "Referer", "http://localhost:"
        + web.jetty.getURI().getPort() + "/omega3/en/Case_homePage.do?o3ctx=4|8");
    assertEquals(200, response.status);
    // The header holds the expiry and the current time in milliseconds. Their difference is the
    // timeout: 1800 s gives 1800000.
    final String[] expiry = response.header("sessionExpiry").split("-");
    assertEquals(web.session().getMaxInactiveInterval() * 1000L,
      Long.parseLong(expiry[0]) - Long.parseLong(expiry[1]));
  }

  /**
   * A foreign referer, or none, sends a logged-in user to the home page,
   * except for the URLs that the filter exempts.
   */
  @Test
  public void foreignOrMissingRefererIsSentHome() throws Exception {

    assertSentHome(web.request("GET", "/servlet/AgendaServlet", null,
      "Referer", "http://evil.example.com/omega3/en/Case_homePage.do"));
    // A null value sends no Referer at all (see send).
    assertSentHome(web.request("GET", "/servlet/AgendaServlet", null,
      "Referer", null));
    // the server does not allow the download of statistics
    assertSentHome(web.request("GET", "/JMXStats.do", null, "Referer", null));
    // An exempt URL passes the filter and reaches the 404 instead of being redirected.
    assertEquals(404, web.request("GET", "/applet-lib/none.jar", null,
      "Referer", null).status);
    // Internet Explorer 11 is let through without a Referer.
    assertEquals(200, web.request("GET", "/servlet/AgendaServlet", null,
      "Referer", null, "User-Agent", IE11).status);
  }

  /** Asserts that a response redirects to the home page. */
  private static void assertSentHome(final Response response) {

    assertEquals(302, response.status);
    assertTrue(response.header("Location").endsWith("/omega3/"));
  }
}
