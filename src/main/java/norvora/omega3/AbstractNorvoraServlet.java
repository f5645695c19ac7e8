package norvora.omega3;

import norvora.omega3.taglib.message.Omega3Messages;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.common.JDEException;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A base class for norvora servlets. Provides some
 * standard setup and processing which are common
 * for all Omega3 servlets.
 */
public abstract class AbstractNorvoraServlet extends HttpServlet {

  /**
   * Local Class Version ID for Serialization.
   */
  private static final long serialVersionUID = 1L;

  // ___________________________________________________________________________
  /**
   * Processes a user's GET request by delegating to the servlet specific
   * processing. Any exception raised is dispatched to the error page.
   *
   * @param request
   *          This request.
   * @param response
   *          This response.
   * @throws ServletException
   *           If a servlet exception occurs.
   * @throws IOException
   *           If an IO exception occurs.
   */
  @Override
  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {

    // Any exception thrown by get, checked or unchecked, is shown on the error page instead of
    // being left to the container. Exceptions thrown while dispatching still propagate.
    try {
      get(request, response);
    } catch (Exception e) {
      dispatch(request, response, e);
    }
  }

  // ___________________________________________________________________________
  /**
   * Dispatches the servlet request to an error jsp for processing.
   */
  private void dispatch(HttpServletRequest request,
    HttpServletResponse response, Exception exception)
    throws ServletException, IOException {

    // getSession() creates a session if none exists. The user's locale sets both the language of
    // the messages and the error page path.
    Locale locale = UserPreferencesFactory.getUserPreferences(
      request.getSession()).getLocale();
    // Only the root cause of a ServletException is checked. A JDEException thrown directly by get
    // adds no messages here.
    Throwable cause = exception instanceof ServletException
      ? ((ServletException) exception).getRootCause() : null;
    if (cause instanceof JDEException) {
      Omega3Messages.addMessages(
        (JDEException) cause, locale,
        1, request.getSession());
    }
    // Attribute name read by NorvoraErrorPageSelector.
    // Has to exist.
    request.setAttribute("javax.servlet.jsp.jspException", exception);
    // The path is relative to this servlet's path. For example, locale en_US gives
    // "../en_US/__o3ErrorPage.do". The forward needs a response that is not yet committed.
    request.getRequestDispatcher(
      "../" + locale.toString() + "/__o3ErrorPage.do").forward(request, response);
  }

  // ___________________________________________________________________________
  /**
   * Processes this HTTP GET request.
   *
   * @param request
   *          This request.
   * @param response
   *          This response.
   * @throws ServletException
   *           If a servlet exception occurs.
   * @throws IOException
   *           If an IO exception occurs.
   */
  protected abstract void get(HttpServletRequest request,
    HttpServletResponse response) throws ServletException, IOException;
}
