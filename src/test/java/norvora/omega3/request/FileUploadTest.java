package norvora.omega3.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import norvora.omega3.WebAppRunner;
import norvora.util.type.Blob;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A multipart form posted to the example page Resource_upload reaches
 * its bean through Struts' MultipartRequestWrapper and the
 * MultipartRequestHandler: the file's name, type and bytes go to the server;
 * a file over uploadMaximumSize is refused with its message.
 */
public class FileUploadTest {

  private static final String PAGE = "/en/Resource_uploadPage.do";

  /**
   * One file part fills three bean fields: content, contentType and name.
   */
  private static final String FILE_FIELD =
    "__o3fuwp.res.details$content.res.details$contentType.res.details$name";

  private static WebAppRunner web;

  @BeforeClass
  public static void logIn() throws Exception {
    web = WebAppRunner.loggedIn();
  }

  /** The uploaded file's name, type and bytes reach the server. */
  @Test
  public void uploadedFileReachesTheServer() throws Exception {

    // The file holds CRLF, a lone LF, a trailing space and a non-ASCII letter, and its bytes must
    // arrive unchanged.
    final byte[] file = "line 1\r\nline 2 \u00e9\n".getBytes(StandardCharsets.UTF_8);
    final String body = upload("notes.txt", file).body;
    assertTrue(body, body.contains("The resource notes.txt (text/plain) is saved."));

    final Map<String, Object> resource = WebAppRunner.standIn().store().find(
      "resource", "name", "notes.txt", "locale", "en");
    assertEquals("text/plain", resource.get("contentType"));
    assertEquals("Notes", resource.get("description"));
    // The bytes are compared one by one, so any line-ending or charset conversion fails the test.
    assertArrayEquals(file, ((Blob) resource.get("content")).copyBytes());
  }

  /** A file larger than uploadMaximumSize (1048576) is refused. */
  @Test
  public void fileOverTheMaximumSizeIsRefused() throws Exception {

    // This is one byte over the 1048576 limit.
    final String body = upload("big.txt", new byte[1048577]).body;
    assertTrue(body, body.contains(
      "<li>The uploaded file is larger than the maximum of 1048576 bytes.</li>"));
    // A refused file stores nothing.
    assertNull(WebAppRunner.standIn().store().find("resource", "name", "big.txt"));
  }

  // ___________________________________________________________________________
  /** Opens the page and posts its form with a text file. */
  private static WebAppRunner.Response upload(final String name,
    final byte[] file) throws Exception {

    // Each upload gets a fresh token, read from the page just opened.
    final String token =
      WebAppRunner.token(web.request("GET", PAGE, null).body);
    // nanoTime makes the boundary differ on each call; the boundary must not occur in the file's
    // bytes.
    final String boundary = "----o3" + System.nanoTime();
    final ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (String[] field : Arrays.asList(
      new String[] {"__o3fwp.res.details$description", "Notes"},
      new String[] {"__o3fwp.res.details$locale", "en"},
      new String[] {"__o3fwp.res.details$category", "document"},
      new String[] {"__o3synch", token})) {
      // Each part is a boundary line, a header, a blank line, the value and a CRLF.
      body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
        + field[0] + "\"\r\n\r\n" + field[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
    }
    // The file part comes last and is typed text/plain whatever its name.
    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
      + FILE_FIELD + "\"; filename=\"" + name
      + "\"\r\nContent-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    body.write(file);
    // The CRLF ends the file's bytes, and the trailing "--" closes the body.
    body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    return web.post(PAGE, "multipart/form-data; boundary=" + boundary,
      body.toByteArray());
  }
}
