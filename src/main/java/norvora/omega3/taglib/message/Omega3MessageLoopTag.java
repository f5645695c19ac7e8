package norvora.omega3.taglib.message;

import norvora.omega3.taglib.ClientTagException;
import norvora.util.common.message.LocalizedMessage;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Allows a portion of the JSP to be repeated for each Omega3Message currently
 * in session. The individual message can be accessed using the
 * {@link GetOmega3MessageTag}.
 * 
 */
public class Omega3MessageLoopTag extends BodyTagSupport {

  /**
   * Serialization UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Iterator containing the messages to output inside the body.
   */
  private Iterator<LocalizedMessage> messageIterator;

  /**
   * This runs after each body pass. It writes the buffered body to the enclosing writer and
   * repeats while messages remain.
   */
  public int doAfterBody() throws JspException {
    BodyContent bodyContent = null;
    bodyContent = getBodyContent();
    try {
      // output the body back to associated JspWriter.
      bodyContent.writeOut(this.getPreviousOut());
    } catch (IOException e) {
      throw new ClientTagException(-111013, getClass()
        .getName(), e);
    }
    // The body must be cleared, or the next pass would write the previous output again.
    bodyContent.clearBody();

    // Messages are consumed only by GetOmega3MessageTag inside the body. Each pass must take one,
    // or this keeps returning EVAL_BODY_AGAIN.
    if (messageIterator.hasNext()) {
      return EVAL_BODY_AGAIN;
    }

    return SKIP_BODY;
  }

  @Override
  public int doStartTag() throws JspException {
    // if there are messages, proceed
    messageIterator =
      Omega3Messages.getSessionMessages(pageContext.getSession())
        .iterator();
    if (messageIterator.hasNext()) {
      return EVAL_BODY_BUFFERED;
    }

    return SKIP_BODY;
  }

  /**
   * Returns null once every message has been handed out.
   */
  public LocalizedMessage getNextMessage() {
    if (messageIterator.hasNext()) {
      return messageIterator.next();
    }

    return null;
  }
}
