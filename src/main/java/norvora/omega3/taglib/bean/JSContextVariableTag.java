/*
 * Writes an inline script to the page that declares a JavaScript variable, named by the variable
 * attribute, holding the source bean field's value after JavaScript escaping. An invalid source
 * field raises a tag exception instead, and nothing is written.
 */
package norvora.omega3.taglib.bean;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.NorvoraTagSupport;
import norvora.util.common.util.JavaScriptEscaper;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class JSContextVariableTag extends NorvoraTagSupport {

  private static final long serialVersionUID = 1L;

  @Override
  public int doStartTag() throws JspException {
    super.doStartTag();
    String value = "";
    // Only a valid bean field is accepted as the source; unlike the control-variable tag, there is
    // no request-parameter fallback.
    if (isValidField(getSourceBean(), getSourceField())) {
      value = JavaScriptEscaper.escapeText(getFieldValue(getSourceBean(),
        getSourceField()), true);
    } else {
      // This is not a supported option at this moment.
      throw new ClientTagException(-111013,
        this.getClass().getName());
    }
    // A failure writing to the page output is reported with the same error code as an invalid
    // field, with the I/O error kept as the cause.
    try {
      pageContext.getOut().print(
        "<script type=\"text/javascript\">var " + getVariable() + " = "
          + value + "; </script>");
    } catch (IOException exception) {
      throw new ClientTagException(-111013,
        this.getClass().getName(), exception);
    }

    return SKIP_BODY;
  }

  /** holds the JS variable */
  private String variable;

  public String getVariable() {
    return variable;
  }

  public void setVariable(String newVariable) {
    variable = newVariable;
  }
}
