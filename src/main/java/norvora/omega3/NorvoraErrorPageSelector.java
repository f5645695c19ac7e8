package norvora.omega3;

import norvora.omega3.taglib.ClientTagException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Selects the appropriate page to forward the user to based on runtime error
 * type.
 *
 */
public class NorvoraErrorPageSelector extends Action {

  /**
   * These are Struts forward names and must match the forwards configured for this action.
   */
  public static final String SYSTEM_ERROR_ACTION = "doSYSTEMError";

  public static final String APP_ERROR_ACTION = "doAPPLICATIONError";

  public static final String RI_ERROR_ACTION = "doRECENTITEMError";

  public static final String XSS_ERROR_ACTION = "doXSSError";

  /**
   *  Struts callback method that performs the error page selection.
   *
   * @param mapping
   *        The struts action mapping.
   *
   * @param form
   *        The struts action form.
   *
   * @param request
   *        The httpRequest object that contains the parameters.
   *
   * @param response
   *        The httpResponse object that contains the parameters.
   *
   */
  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
    throws Exception {
    // Used when there is no exception attribute or neither check matches.
    String forwardedAction = APP_ERROR_ACTION;

    Throwable exception = (Throwable) request.getAttribute(
      "javax.servlet.jsp.jspException");
    if (exception != null) {
      if (isCausedByAppRuntimeError(exception)) {
        forwardedAction = SYSTEM_ERROR_ACTION;
      }
    }

    // Checked after the runtime-error test, so the XSS page wins when both occur in one cause
    // chain.
    if (exception != null) {
      if (isCausedByXssRuntimeError(exception)) {
        forwardedAction = XSS_ERROR_ACTION;
      }
    }

    return mapping.findForward(forwardedAction);

  }

  /**
   * Method to find whether the resulting Exception, or any of its causes, is
   * an Omega3ServerException flagged as an application runtime error.
   *
   * @return boolean indication
   *
   * @param e
   *          Throwable - exception to be checked.
   */
  private boolean isCausedByAppRuntimeError(Throwable e) {
    if (e instanceof Omega3ServerException
      && ((Omega3ServerException) e).isApplicationRuntimeError()) {
      return true;
    } else if (e.getCause() != null && e.getCause() != e) {
      return isCausedByAppRuntimeError(e.getCause());
    }
    return false;
  }

  /**
   * Method to find whether the resulting Exception, or any of its causes, is
   * a ClientTagException carrying the cross-site scripting error message.
   *
   * @return boolean indication
   *
   * @param e
   *          Throwable - exception to be checked.
   */
  private boolean isCausedByXssRuntimeError(Throwable e) {
    if (e instanceof ClientTagException
      && ((ClientTagException) e).getMessageObject().getMessageID() == -117520) {
      return true;
    } else if (e.getCause() != null && e.getCause() != e) {
      return isCausedByXssRuntimeError(e.getCause());
    }
    return false;
  }
}
