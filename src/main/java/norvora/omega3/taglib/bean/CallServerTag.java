package norvora.omega3.taglib.bean;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.NorvoraTagSupport;
import norvora.omega3.taglib.message.Omega3Messages;
import norvora.util.client.bopi.BOPI;
import norvora.util.common.JDEException;

import javax.servlet.jsp.JspException;

/**
 * Body-less tag that runs the server call of the bean named by beanName on the current page.
 */
public class CallServerTag extends NorvoraTagSupport {

  private static final long serialVersionUID = 1L;

  @Override
  public int doStartTag() throws JspException {
    // A null or empty bean name fails with -110000 before any bean lookup.
    if ((getBeanName() != null) && (!(getBeanName().equals("")))) {
      BOPI bean = getBOPI(getBeanName());
      try {
        bean.callServer();
      } catch (JDEException exception) {
        // The exception's messages are added to the session before it is rethrown as -111013.
        Omega3Messages.addMessages(exception, getLocale(), 1,
          pageContext.getSession());
        throw new ClientTagException(-111013,
          this.getClass().getName(), exception);
      }
    } else {
      throw new ClientTagException(-110000,
        this.getClass().getName());
    }

    return SKIP_BODY;
  }

  /** The name of the bean reflecting the current page */
  private String beanName;

  /**
   * Sets the beanName value for this CallServerTag.
   *
   * @param beanName The name of the bean reflecting the current page.
   */
  public void setBeanName(String beanName) {
    this.beanName = beanName;
  }

  /**
   * Gets the beanName value for this CallServerTag.
   *
   * @return beanName The name of the bean reflecting the current page.
   */
  public String getBeanName() {
    return beanName;
  }
}
