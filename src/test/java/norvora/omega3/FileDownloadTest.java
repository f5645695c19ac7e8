/*
 * A JUnit test of the file download servlet in the shared webapp. It logs on, fetches a stored
 * text resource and checks its bytes and headers, then asks for a missing one. A filter that sees
 * only forward dispatches records each servlet path in the forwards list, so the test can tell
 * where the failed download was sent.
 */
package norvora.omega3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.servlet.FilterHolder;

import org.junit.Test;

/**
 * The file download servlet streams a resource of the server.
 */
public class FileDownloadTest {

  /** The paths the webapp forwarded to. */
  private final List<String> forwards = new CopyOnWriteArrayList<>();

  /**
   * A GET of the configured page streams the stored bytes with the stored
   * content type and disposition; an unknown resource goes to the error page
   * with the server's message.
   */
  @Test
  public void downloadsTheStoredResource() throws Exception {

    final WebAppRunner web = WebAppRunner.shared();
    // The filter is written to on the server's request threads and read on the test's thread;
    // ordinary requests are not recorded.
    web.webApp.addFilter(new FilterHolder(new Filter() {
      public void init(FilterConfig config) { }
      public void doFilter(ServletRequest request, ServletResponse response,
        FilterChain chain) throws IOException, ServletException {
        forwards.add(((HttpServletRequest) request).getServletPath());
        chain.doFilter(request, response);
      }
      public void destroy() { }
    }), "/*", EnumSet.of(DispatcherType.FORWARD));
    // Logging on clears the kept cookie and starts a new session.
    web.login();
    final WebAppRunner.Response file = web.request("GET",
      "/servlet/FileDownload", new String[] {"pageID", "Resource_download",
        "name", "Guide.txt", "locale", "en"});
    assertEquals(200, file.status);
    // Raw bytes are compared, so the UTF-8 encoding of the accented character is checked as sent.
    assertArrayEquals("Welcome to the guide: café".getBytes(
      StandardCharsets.UTF_8), file.bytes);
    // Spaces are removed and case is folded, so "text/plain; charset=UTF-8" matches too.
    assertEquals("text/plain;charset=utf-8",
      file.header("Content-Type").replace(" ", "").toLowerCase());
    assertEquals("attachment; filename=Guide.txt",
      file.header("Content-Disposition"));

    // Cleared so the first entry belongs to the missing-resource request alone.
    forwards.clear();
    final WebAppRunner.Response missing = web.request("GET",
      "/servlet/FileDownload", new String[] {"pageID", "Resource_download",
        "name", "Nothing.txt", "locale", "en"});
    assertEquals("/en/__o3ErrorPage.do", forwards.get(0));
    assertTrue(missing.body.contains(
      "The resource record Nothing.txt/en does not exist."));
  }
}
