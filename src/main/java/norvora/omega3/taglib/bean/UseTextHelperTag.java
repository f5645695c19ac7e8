/*
 * Looks up a TextHelper bean stored under beanName in the chosen scope and creates one only when
 * none is stored there, so later uses share one instance. A new bean gets its instance name and
 * the session's user preferences before it is stored. UseTextHelperTEI declares the matching
 * scripting variable, with beanName as its name and className as its type.
 */
package norvora.omega3.taglib.bean;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.texthelper.TextHelper;
import norvora.omega3.user.UserPreferencesFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class UseTextHelperTag extends TagSupport {

  private static final long serialVersionUID = 1L;

  public int doStartTag() throws JspException {
    int theScope = 0;

    // A className is required even when a bean already exists; without it the tag fails with its
    // own error code.
    if (getClassName() != null && !getClassName().equals("")) {

      /*
       * if a className is specified, ensure a bean with the given beanID
       * doesn't already exist. If it doesn't, create the bean.
       */

      if (scope.equals("page")) {
        // Scope names must match exactly, case included. Any other string, such as "Session", is
        // rejected with an exception.
        theScope = PageContext.PAGE_SCOPE;
      } else if (scope.equals("request")) {
        theScope = PageContext.REQUEST_SCOPE;
      } else if (scope.equals("session")) {
        theScope = PageContext.SESSION_SCOPE;
      } else if (scope.equals("application")) {
        theScope = PageContext.APPLICATION_SCOPE;
      } else {
        throw new ClientTagException(-111005,
          this.getClass().getName());
      }

      TextHelper bean = (TextHelper)pageContext.getAttribute(beanName, theScope);

      if (bean == null) {
        try {
          // Any failure in loading, instantiating or casting the class, or in setting up the new
          // bean, is reported with both the tag's class name and the requested class name.
          bean = (TextHelper) Class.forName(getClassName()).newInstance();
          bean.setInstanceName(beanName);
          bean.setUserPreferences(UserPreferencesFactory.getUserPreferences(pageContext.getSession()));
          pageContext.setAttribute(beanName, bean, theScope);
        } catch (Exception e) {
          throw new ClientTagException(-110005, new String[] { this.getClass()
            .getName(), getClassName() }, e);
        }
      }
      return SKIP_BODY;
    } else {
      throw new ClientTagException(-110004, this
        .getClass().getName());
    }

  }

  private String beanName;
  private String className;
  /**
   * Request scope applies when the scope attribute is left out.
   */
  private String scope = "request";
  private String securityEnabled = "false";

  public String getBeanName() {
    return beanName;
  }

  public String getClassName() {
    return className;
  }

  public String getScope() {
    return scope;
  }

  public String getSecurityEnabled() {
    return securityEnabled;
  }

  public void setBeanName(String newBeanID) {
    beanName = newBeanID;
  }

  public void setClassName(String cName) {
    className = cName;
  }

  public void setScope(String newScope) {
    scope = newScope;
  }

  public void setSecurityEnabled(String newSecurityEnabled) {
    securityEnabled = newSecurityEnabled;
  }
}
