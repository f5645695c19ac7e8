package norvora.omega3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import norvora.util.common.JDEException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.servlet.ServletContext;

import org.junit.Test;

/**
 * The start of the web application in its servlet container.
 */
public class ApplicationControllerTest {

  /** The webapp starts: the controller read the popup and org-tree configuration. */
  @Test
  public void webAppStartsAndInitialises() throws Exception {

    final ServletContext context = WebAppRunner.shared().webApp.getServletContext();
    assertTrue(context.getAttribute("popup-config") instanceof Map);
    assertNotNull(context.getAttribute(ApplicationController.LAZY_TREE_CONFIGS));
  }

  /** A broken configuration file fails the start with its message ID. */
  @Test
  public void brokenConfigurationFailsTheStart() throws Exception {

    // The test works on a copy, so the broken file never reaches the shared webapp.
    final Path dir = WebAppRunner.copyOfWebApp();
    // An unclosed root element makes the file unparseable.
    Files.write(dir.resolve("WEB-INF/CDEJ/config/OrgTreeConfig.xml"),
      "<CONFIGS>".getBytes("UTF-8"));
    try {
      // Reached only if the start succeeds; the stop frees the port before the test fails.
      new WebAppRunner(dir.toString()).jetty.stop();
      fail("the start did not fail");
    } catch (Exception e) {
      // Walks to the first JDEException among the causes. If there is none, t stays null and the
      // call below throws, which fails the test.
      Throwable t = e;
      while (t != null && !(t instanceof JDEException)) {
        t = t.getCause();
      }
      assertEquals(-116005, ((JDEException) t).getMessageObject().getMessageID());
      assertEquals(-118000,
        ((JDEException) t.getCause()).getMessageObject().getMessageID());
    }
  }
}
