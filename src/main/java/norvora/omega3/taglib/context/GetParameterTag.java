/*
 * Writes the XML-escaped value of a named request parameter into the page. The value is read
 * through the request handler rather than from the servlet request directly. An absent item or a
 * null value writes nothing.
 */
package norvora.omega3.taglib.context;

import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.util.common.util.xml.XMLEscaper;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class GetParameterTag extends TagSupport {

  private static final long serialVersionUID = 1L;

  /**
   * @see Tag#doStartTag
   */
  @Override
  public int doStartTag() throws JspException {
    // Every exception, including a failure writing to the page, is rewrapped as one tag exception
    // that keeps the original as its cause.
    try {
      RequestItem ri = RequestHandlerFactory.getRequestHandler(
        pageContext.getRequest()).getRequestItem(getName());
      if (ri != null) {
        String value = ri.getValue();
        if (value != null) {
          // Escaping stops characters such as < and & in the parameter value from being read as
          // markup.
          pageContext.getOut().print(XMLEscaper.escapeXML(value));
        }
      }
    } catch (Exception exception) {
      throw new ClientTagException(-111013,
        this.getClass().getName(), exception);
    }

    return SKIP_BODY;
  }

  /**
   * Gets the name value for this GetParameterTag.
   *
   * @return name
   */
  private String getName() {
    return name;
  }

  /** Holds the parameter name. */
  private String name;

  /**
   * Sets the name value for this GetParameterTag.
   *
   * @param newName
   */
  public void setName(String newName) {
    name = newName;
  }
}
