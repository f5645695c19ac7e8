package norvora.omega3.taglib.user;

import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.security.SidAccessCache;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.LocalizedTagSupport;
import norvora.omega3.taglib.message.Omega3Messages;
import norvora.util.client.ClientException;
import norvora.util.common.JDEException;

import javax.servlet.jsp.JspException;

/**
 * <b>Body Contents</b>: Empty<br>
 * <b>Required Attributes</b>: className<br>
 * <b>Optional Attributes</b>: none<br>
 * <br>
 * Checks the logged in user has access to the class defined by the 'className'
 * attribute parameter. Can be mapped to the DSL className or an arbitrary
 * class defined by the user. A client exception is thrown if access is denied.
 * <br>
 * Example tag usage:<br>
 * <code> &lt;%@ taglib uri="/norvora/omega3/web/CdejTagLib" prefix="cdej" %&gt;
 * &lt;%&lt;cdej:accessCheck className="BIZObj:Example"&gt;<br>
 * ...<br>
 * &lt;/cdej:accessCheck&gt;&gt;</code>
 *
 */
public class AccessCheckTag extends LocalizedTagSupport {

  /**
   * Serialisation ID
   */
  private static final long serialVersionUID = 1L;

  // Member variables
  private String className;

  /** Sid Access Cache object */
  private SidAccessCache sidAccessCache;

  /**
   * Checks if the role of the logged in user has access to the class specified.
   *
   */
  public int doStartTag() throws JspException {

    // Call base class processing
    super.doStartTag();

    // Check if the page load security check is enabled
    if (!NorvoraConfig.getInstance().getSecurityCheckOnPageLoad()
      .equalsIgnoreCase("true")) {
      // The check runs only when the config value is "true", ignoring case. Otherwise the page
      // renders unchecked, even with no className.
      return SKIP_BODY;
    }

    // Check mandatory parameters have been specified
    if (getClassName() == null || getClassName().equals("")) {
      // A missing className is reported only when the page load check is enabled.
      throw new ClientTagException(-112005);
    }

    // A new cache is built for every tag invocation from the current session.
    try {
      // Create Sid Access Cache for the current session
      sidAccessCache = new SidAccessCache(pageContext.getSession());
      // Check access to class
      boolean hasAccess = sidAccessCache.checkAccess(className);

      // Throw an exception if the user does not have access to class
      if (!hasAccess) {
        // Messages are added to the session before throwing so that they can be shown to the user.
        ClientException e = new ClientException(-112002);
        Omega3Messages.addMessages(e, getLocale(), 1,
          pageContext.getSession());
        throw e;
      }
    } catch (JDEException jde) {
      throw new ClientTagException(
        -111013, this
          .getClass().getName(), jde);
    }

    // If the user has access to the class continue to the next tag
    return SKIP_BODY;
  }

  /**
   * Gets the value of the className attribute
   *
   * @return The value of the className attribute
   */
  public String getClassName() {
    return className;
  }

  /**
   * Sets the value of the className attribute.
   *
   * @param className
   *          The value of the className attribute.
   */
  public void setClassName(String className) {
    this.className = className;
  }

}
