package norvora.omega3.taglib.message;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag to allow a certain part of the page to be output depending on if an
 * Omega3Message exists.
 * 
 */
public class IfOmega3MessagesExistTag extends TagSupport {

  /**
   * Serialization UID.
   */
  private static final long serialVersionUID = 1L;

  public int doStartTag() throws JspException {
    // The body is included once when the session holds at least one message, and skipped
    // otherwise.
    if (Omega3Messages.hasMessages(pageContext.getSession())) {
      return EVAL_BODY_INCLUDE;
    }

    return SKIP_BODY;
  }
}
