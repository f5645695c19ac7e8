package norvora.omega3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The DBtoJMS trigger servlet, called by a batch job without a session.
 */
public class DBtoJMSservletTest {

  /** The password "dbtojms", encrypted as EncryptionUtil decrypts it. */
  private static final String ENCRYPTED_PASSWORD =
    "DUGyPW0J6/JdNKFp5XrxPOvqqAAUeKODieIzzIz5rbk=";

  /**
   * Called without a session, the servlet triggers the transfer with the
   * default credentials and answers how many queued items the server moved.
   */
  @Test
  public void triggerAnswersTheNumberOfItemsMoved() throws Exception {

    final WebAppRunner runner = WebAppRunner.shared();
    final List<Map<String, Object>> queue =
      WebAppRunner.standIn().store().rows("dbtojmsQueue");
    // Queues one item, so the count below is at least one.
    final Map<String, Object> item = new HashMap<>();
    item.put("payload", "PersonCreated:103");
    queue.add(item);
    // Taken before the call. Every queued row is expected to move, including rows that other tests
    // left.
    final int queued = queue.size();
    // a batch caller: no session cookie, no login
    final HttpURLConnection con = (HttpURLConnection) runner.jetty.getURI()
      .resolve("/omega3/servlet/DBtoJMS").toURL().openConnection();
    // Redirects are not followed, so a redirect to the logon page would show as 302 instead of
    // 200.
    con.setInstanceFollowRedirects(false);
    assertEquals(200, con.getResponseCode());
    try (InputStream in = con.getInputStream()) {
      assertEquals("<html><body>Ok." + queued + ".</body></html>",
        new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
    }
    assertTrue(queue.isEmpty());
  }

  /**
   * An empty password, as a batch job may send it, is taken as none: the
   * default credentials are used.
   */
  @Test
  public void emptyPasswordUsesTheDefaultCredentials() throws Exception {

    // A GET, so the pairs travel in the query string.
    final WebAppRunner.Response response = WebAppRunner.shared().request("GET",
      "/servlet/DBtoJMS", new String[] {"userid", "BATCHUSER", "password", ""});
    assertEquals(response.body, 200, response.status);
    assertTrue(response.body,
      response.body.trim().matches("<html><body>Ok\\.\\d+\\.</body></html>"));
  }

  /**
   * With the server unreachable, the call with a user and encrypted password
   * fails with the message ID of the failed lookup.
   */
  @Test
  public void unreachableServerFails() throws Exception {

    final WebAppRunner runner = WebAppRunner.shared();
    // Kept so it can be restored, because every test in this JVM shares this webapp.
    final String port = runner.webApp.getInitParameter("port");
    // The port is bound and then released, so nothing listens on it when the servlet connects.
    try (ServerSocket socket = new ServerSocket(0)) {
      runner.webApp.setInitParameter("port",
        String.valueOf(socket.getLocalPort()));
    }
    try {
      final WebAppRunner.Response response = runner.request("POST",
        "/servlet/DBtoJMS",
        new String[] {"userid", "DBTOJMS", "password", ENCRYPTED_PASSWORD});
      assertEquals(500, response.status);
      assertTrue(response.body, response.body.contains("-119001"));
    } finally {
      // Restored even when the test fails.
      runner.webApp.setInitParameter("port", port);
    }
  }
}
