package norvora.omega3.taglib.message;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Removes any messages that have been displayed on a page. Use this where you
 * know that messages are to be suppressed even if they are in the final
 * template layout.
 * 
 */
public class RemoveMessagesTag extends TagSupport {

  /**
   * Serialization UID.
   */
  private static final long serialVersionUID = 1L;

  public int doStartTag() throws JspException {

    // A display-phase clear removes messages only if the previous clear was display-phase or the
    // last messages were set in the display phase. Action-phase messages can therefore survive the
    // first call.
    Omega3Messages.clear(Omega3Messages.DISPLAY_PHASE,
      pageContext.getSession());

    return SKIP_BODY;
  }
}
