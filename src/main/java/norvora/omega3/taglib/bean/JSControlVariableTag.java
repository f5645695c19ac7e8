/*
 * Gathers named, JavaScript-escaped values into a map kept as a page attribute under a fixed key,
 * so several of these tags on one page add to the same map; the tag itself writes no output. The
 * value comes from the source bean field when that field is valid, otherwise from the named
 * request parameter. It stays null when neither source applies.
 */
package norvora.omega3.taglib.bean;

import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.NorvoraTagSupport;
import norvora.util.client.domain.ClientDomain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.util.JavaScriptEscaper;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class JSControlVariableTag extends NorvoraTagSupport {

  private static final long serialVersionUID = 1L;

  private static final String kControlVarsHolder = "norvora.dcl.vars";

  @SuppressWarnings("unchecked")
  @Override
  public int doStartTag() throws JspException {
    super.doStartTag();
    String value = null;
    ClientDomain domain = null;
    if (isValidField(getSourceBean(), getSourceField())) {
      try {
        domain = getPropertyInfo(getSourceBean(), getSourceField())
          .getDomain();
        // Code-table domains and the FREQUENCY_PATTERN domain use the untranslated value. The
        // domain name is compared ignoring case. Every other domain uses the string form of the
        // raw value.
        if ((domain.isCodeTable())
          || (domain.getName().equalsIgnoreCase("FREQUENCY_PATTERN"))) {
          // get value as untranslated
          value = getUntranslatedFieldValue(getSourceBean(), getSourceField());
        } else {
          // get value as raw
          value = getRawFieldValue(getSourceBean(), getSourceField())
            .toString();
        }
      } catch (DomainException exception) {
        throw new JspException(exception);
      }
    } else if ((getSourceParameter() != null)
      && !(getSourceParameter().equals(""))) {
      try {
        RequestItem ri = RequestHandlerFactory
          .getRequestHandler(pageContext.getRequest())
          .getRequestItem(getSourceParameter());
        // A request item that is absent leaves the value null rather than raising an error.
        if (ri != null) {
          value = ri.getValue();
        }
      } catch (RequestException exception) {
        throw new ClientTagException(-111013,
          this.getClass().getName(), exception);
      }
    }
    value = JavaScriptEscaper.escapeText(value, true);
    // The first tag on the page creates the map and later tags reuse it. A repeated variable name
    // replaces the value stored earlier.
    if (pageContext.getAttribute(kControlVarsHolder) == null) {
      pageContext.setAttribute(kControlVarsHolder, new HashMap());
    }
    Map<String, String> controlVars = (Map<String, String>) pageContext
      .getAttribute(kControlVarsHolder);
    controlVars.put(getVariable(), value);
    pageContext.setAttribute(kControlVarsHolder, controlVars);

    return SKIP_BODY;
  }

  /** holds the JS variable */
  private String variable;

  public String getVariable() {
    // The name is escaped on every read, so the map key is the escaped form, not the raw
    // attribute.
    return JavaScriptEscaper.escapeText(variable, true);
  }

  public void setVariable(String newVariable) {
    variable = newVariable;
  }
}
