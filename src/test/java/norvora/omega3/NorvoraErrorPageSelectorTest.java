package norvora.omega3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvora.omega3.mockobjects.MockHttpServletRequest;
import norvora.omega3.taglib.ClientTagException;
import norvora.util.client.ClientException;
import norvora.util.exception.SvrRemoteException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;

/**
 * A failed request of a norvora servlet goes to the error page, whose
 * Struts action (NorvoraErrorPageSelector) picks the view by the kind of
 * error.
 */
public class NorvoraErrorPageSelectorTest {

  /**
   * FileDownload (an AbstractNorvoraServlet) fails for a page that has no
   * download: the error page shows the application error view with its
   * message.
   */
  @Test
  public void failedServletRequestShowsTheErrorPage() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    // request() adds a Referer of this webapp, so the request filter lets it through.
    final String body =
      web.request("GET", "/servlet/FileDownload?pageID=Nowhere", null).body;
    assertTrue(body, body.contains("<div class=\"error application\">"));
    assertTrue(body, body.contains(
      "<li>No file download is configured for the page Nowhere.</li>"));
  }

  /**
   * A failure of the application on the server, found among the causes,
   * selects the system error view; the error of characters that are not
   * allowed selects the XSS view; other errors the application view.
   */
  @Test
  public void errorKindSelectsTheView() throws Exception {

    // Only the first argument differs from the next case ("0" against "1"), and that alone turns
    // the view from system to application.
    assertEquals("system", select(new ServletException(new Omega3ServerException(
      new SvrRemoteException("0", "", "failure"), "bean"))));
    assertEquals("application", select(new ServletException(
      new Omega3ServerException(new SvrRemoteException("1", "", "error"), "bean"))));
    // The ClientTagException is found as the cause of the JspException.
    assertEquals("xss", select(new JspException(new ClientTagException(-117520))));
    assertEquals("application", select(new ClientException(-136500, "p")));
    // With no error at all, the view falls back to the application view.
    assertEquals("application", select(null));
  }

  // ___________________________________________________________________________
  /** Returns the path of the view that the selector picks for an error. */
  private static String select(final Throwable error) throws Exception {

    // Each forward's path is the view name, so the selector's chosen forward is read directly from
    // getPath().
    final ActionMapping mapping = new ActionMapping();
    mapping.addForwardConfig(new ActionForward("doAPPLICATIONError", "application", false));
    mapping.addForwardConfig(new ActionForward("doSYSTEMError", "system", false));
    mapping.addForwardConfig(new ActionForward("doXSSError", "xss", false));
    final MockHttpServletRequest request = new MockHttpServletRequest();
    // The selector takes the error from this request attribute.
    request.setAttribute("javax.servlet.jsp.jspException", error);
    // No form or response is passed, so the selector must work from the mapping and the request
    // alone.
    return new NorvoraErrorPageSelector().execute(mapping, null, request, null)
      .getPath();
  }
}
