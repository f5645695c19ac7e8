package norvora.omega3.mockobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import norvora.omega3.ApplicationController;
import norvora.omega3.WebAppRunner;
import norvora.util.common.message.PackedMessage;
import norvora.util.exception.SvrRemoteException;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The mock connection (<code>serverConnectionType=mock</code>).
 */
public class MockConnectionTest {

  /**
   * A second webapp, started in mock mode by its configuration, answers a
   * page's server call from what the mock loaders stored; the example pages
   * CodeTable_view and CodeTableItem_add's post answer too. It loads its own
   * copies of the runtime's classes, so the mock connection it makes does not
   * replace the single connection of the other tests' webapp.
   */
  @Test
  public void mockModeAnswersAPagesServerCallFromTheLoaders() throws Exception {

    // A temporary directory is put first on the class path, so its properties file is found before
    // the packaged one.
    final Path config = Files.createTempDirectory("mock-config");
    final Path file =
      config.resolve("norvora/omega3/ApplicationConfiguration.properties");
    Files.createDirectories(file.getParent());
    try (InputStream in = ApplicationController.class
      .getResourceAsStream("ApplicationConfiguration.properties")) {
      // Only the connection type changes. If the packaged file has no
      // "serverConnectionType=single", the copy is unchanged and the webapp does not start in mock
      // mode.
      Files.write(file, new String(in.readAllBytes(), StandardCharsets.UTF_8)
        .replace("serverConnectionType=single", "serverConnectionType=mock")
        .getBytes(StandardCharsets.UTF_8));
    }
    // the runtime's classes and libraries, not the container's or the tests'
    final StringBuilder classPath = new StringBuilder(config.toString());
    for (String entry : System.getProperty("java.class.path")
      .split(File.pathSeparator)) {
      // Kept entries are joined with commas after the configuration directory.
      if (!entry.matches(".*(test-classes|/junit/|/hamcrest/|/org/eclipse/"
        + "|/org/mortbay/|/javax/).*")) {
        classPath.append(',').append(entry);
      }
    }
    final WebAppRunner mock =
      new WebAppRunner("src/main/webapp", classPath.toString());
    try {
      mock.login();
      final WebAppRunner.Response page =
        mock.request("GET", "/mock/server-call.jsp", null);
      // The page body is the failure message, to show what came back.
      assertEquals(page.body, 200, page.status);
      assertTrue(page.body, page.body.contains("high.contrast.enabled"));
      assertTrue(page.body, page.body.contains("<p id=\"title\">Dr</p>"));
      final String view =
        mock.request("GET", "/en/CodeTable_viewPage.do", null).body;
      assertTrue(view, view.contains("<td>MRS<"));
      final String added = mock.request("POST", "/en/CodeTableItem_addPage.do",
        new String[] {"__o3fwp.item.dtls$code", "PROF"}).body;
      assertTrue(added, added.contains("The item PROF is added."));
      // the IEG player's answers "ieginfo" and "iegerror" bring the mock's
      // test informationals and error, from its test message catalog
      final String ieg = "/en/IEGPlayerPage.do?executionID=1";
      // The script notes field is posted empty, along with every input the page renders.
      final List<String> form = new ArrayList<>(List.of(
        "__o3iegscriptnotes.ta", ""));
      // The pattern needs value before name; inputs written the other way round are not posted.
      final Matcher input = Pattern.compile(
        "<input value=\"([^\"]*)\" name=\"([^\"]*)\"").matcher(
        mock.request("GET", ieg, null).body);
      while (input.find()) {
        form.add(input.group(2));
        form.add(input.group(1));
      }
      // The value sits right after its name in the name, value list.
      final int answer = form.indexOf("__o3iegans.firstName.0.SVR_STRING") + 1;
      form.set(answer, "ieginfo");
      final String info =
        mock.request("POST", ieg, form.toArray(new String[0])).body;
      assertTrue(info, info.contains("A test informational of the mock IEG "
        + "player, with its argument: Test Message Argument.")
        && info.contains("A second test informational of the mock IEG player."));
      // The same form is reused, with only the answer changed.
      form.set(answer, "iegerror");
      final String error =
        mock.request("POST", ieg, form.toArray(new String[0])).body;
      assertTrue(error, error.contains("A test error of the mock IEG player."));
    } finally {
      // Stopped in finally, so a failing assertion does not leave the second webapp running.
      mock.jetty.stop();
    }
  }

  /** An operation the mock database holds no answer for fails as on a server. */
  @Test
  public void operationWithoutAnswerFails() throws Exception {

    // The repository must be initialised before a proxy is taken from it.
    MoxyRepository.init();
    try {
      MoxyRepository.getProxy(null).invoke("en", "a.intf.B.unknown", null);
      fail("no error");
    } catch (SvrRemoteException e) {
      // The first exception detail is a packed message whose key is the message ID as text.
      assertEquals("-116006", new PackedMessage(e.getExceptionDetails(0))
        .getMessageKey());
    }
  }
}
