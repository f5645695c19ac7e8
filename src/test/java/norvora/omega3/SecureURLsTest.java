package norvora.omega3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner.Response;
import norvora.omega3.request.RequestUtils;
import norvora.util.client.UserUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * With secure URLs enabled in web.xml, page URLs signed for the
 * logged-in user pass the filter and others do not. The test runs its own
 * webapp, whose web.xml enables them.
 */
public class SecureURLsTest {

  /** The webapp with secure URLs. */
  private static WebAppRunner web;

  /**
   * Starts the webapp with secure URLs enabled and logs the user on, as a
   * page does after the container's login.
   */
  @BeforeClass
  public static void start() throws Exception {

    // A copy, so the shared webapp keeps secure URLs off.
    final Path dir = WebAppRunner.copyOfWebApp();
    final Path webXML = dir.resolve("WEB-INF/web.xml");
    // Flips only the first enableSecureURLs value from false to true; whitespace between the tags
    // is allowed. If nothing matches, the file stays as it was and the tests fail.
    Files.write(webXML, new String(Files.readAllBytes(webXML),
      StandardCharsets.UTF_8).replaceFirst(
        "(enableSecureURLs</param-name>\\s*<param-value>)false", "$1true")
      .getBytes(StandardCharsets.UTF_8));
    web = new WebAppRunner(dir.toString());
    web.login();
    // Puts the user in the session that the URLs are signed for; the first test checks it.
    UserUtils.setUserPreferences(web.session());
  }

  /** Stops the webapp; secure URLs are a setting of the JVM. */
  @AfterClass
  public static void stop() throws Exception {

    // The switch is state of the JVM. It is turned off so the shared webapp of later tests does
    // not check tokens.
    RequestUtils.disableSecureURLs();
    web.jetty.stop();
  }

  /** A page URL signed for the logged-in user passes the filter. */
  @Test
  public void signedURLPasses() throws Exception {

    assertEquals(WebAppRunner.USER,
      web.session().getAttribute("secureURLsUsernameInfo"));
    // The token is appended as the suhtp parameter.
    final String url = RequestUtils.replaceOrAddURLHashToken(
      "Person_homePage.do?personID=101&o3ctx=4", WebAppRunner.USER);
    assertTrue(url.contains("&suhtp="));
    // past the filter, Struts finds no such page
    assertTrue(web.request("GET", "/en/" + url, null).body
      .contains("No action config found"));
  }

  /** A tampered token, or none, is refused. */
  @Test
  public void tamperedOrMissingTokenIsRefused() throws Exception {

    final String url = RequestUtils.replaceOrAddURLHashToken(
      "Person_homePage.do?personID=101", WebAppRunner.USER);
    // The token was signed over personID=101, so it no longer matches 102.
    assertRefused(web.request("GET",
      "/en/" + url.replace("personID=101", "personID=102"), null));
    assertRefused(web.request("GET", "/en/Person_homePage.do?personID=101",
      null));
  }

  /** Asserts that the secure URL check refused a request. */
  private static void assertRefused(final Response response) {

    assertEquals(500, response.status);
    assertTrue(response.body.contains("-117601"));
  }
}
