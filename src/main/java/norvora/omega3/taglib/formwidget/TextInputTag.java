package norvora.omega3.taglib.formwidget;

import norvora.omega3.taglib.ClientTagException;
import norvora.util.common.util.xml.XMLEscaper;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * A structure to describe a text field to possibly hold some initial
 * contents
 *
 */
public class TextInputTag extends FormTagSupport {

  /**
   * Default serialVersionUID .
   */
  private static final long serialVersionUID = 1L;

  /** the default value for the colums property **/
  private static final String DEFAULT_COLS = "20";

  /**
   * Indicates whether this widget is a password or not.
   */
  private boolean isPassword;

  /** does this widget have a read only value **/
  private String readOnly;

  private String textFieldValue;

  /** flag to indicate if this is a text area or not **/
  private boolean isArea;

  @Override
  public int doStartTag() throws JspException {
    // The instance may be reused, so the per-use value and textarea flag are cleared. The body is
    // buffered, not written.
    super.doStartTag();
    setTextFieldValue(null);
    setIsArea(false);

    return EVAL_BODY_BUFFERED;
  }

  /**
   * With an error and a width other than empty or "0", the field and error indicator are printed
   * side by side. Otherwise they are wrapped in a table with a 20px indicator cell.
   */
  public int doEndTag() throws JspException {
    try {
      if (this.hasErrorMessage()) {
        if (getWidth() != null && getWidth().length() > 0 && !getWidth().equals("0")) {
          pageContext.getOut().print(getHTMLString());
          pageContext.getOut().print(getErrorIndicatorHTML());
        } else {
          pageContext.getOut().print("<table");

          String widthStyle = getWidthStyle();
          if (widthStyle != null) {
            pageContext.getOut().print(" style=\"" + widthStyle + "\"");
          }
          pageContext.getOut().print("><tbody>");
          pageContext.getOut().print("<tr><td style=\"padding: 1;\">");
          pageContext.getOut().print(getHTMLString()); // Print Field
          pageContext.getOut().print("</td>");
          pageContext.getOut().print("<td style=\"width: 20px;\">");
          pageContext.getOut().print(getErrorIndicatorHTML()); // Print
                                                               // Error
                                                               // Image
          pageContext.getOut().print("</td></tr></tbody></table>");
        }
      } else {
        pageContext.getOut().print(getHTMLString());
      }
    } catch (IOException e) {
      throw new ClientTagException(
        -111013, // Problem displaying tag.
        this.getClass().getName(),
        // A problem at user end. See detail for under the hood
        // exception.
        e);
    }
    return EVAL_PAGE;
  }

  public String getAttributes() throws ClientTagException {
    String srcVal;
    StringBuffer attributeString = null;

    // A password field is never filled from the source, message or domain default, so no stored
    // value is written back to the page.
    if (!isPassword())
    {
      // Order of precedence: the explicit text field value, then the source value, then the
      // message text, then the domain default when useDomainDefault is exactly "true". If none
      // applies, the value is empty.
      if (getTextFieldValue() != null) {
        srcVal = getTextFieldValue();
      } else {
        srcVal = getSourceValue();
      }

      if (srcVal != null) {
        setValue(srcVal);
      } else if (getMessageCat() != null
          && getMessageCat().length() > 0 && getMessageID() != null
          && getMessageID().length() > 0) {
        setValue(getMessageValue());
      } else if (getUseDomainDefault() != null
          && getUseDomainDefault().equals("true")
          && getDomain() != null && getDomain().length() > 0) {
        setValue(getDomainDefaultValue());
      }
      if (getValue() == null) {
        setValue("");
      }
    }

    attributeString = new StringBuffer(256);
    addCommonAttributes(attributeString);

    addAttribute("name", createWidgetName(), attributeString);
    addAttribute("tabindex", getTabIndex(), attributeString);

    if (isReadOnly() && !isPassword()) {
      addAttribute("readonly", "readonly", attributeString);
    }

    // A textarea gets no value attribute. getHTMLString() writes the value as escaped element
    // content instead.
    if (isArea()) { // This is a text area, so set rows and cols
      addAttribute("rows", getRows(), attributeString);
      addAttribute("cols", DEFAULT_COLS, attributeString);
    } else {
      if (isPassword()) // This is a password field
      {
        addAttribute("type", "password", attributeString);
      } else {
        addAttribute("type", "text", attributeString);
      }
      // The password path skips the block above, so the value is whatever was set on the tag, or
      // empty.
      if (getValue() == null) {
        setValue("");
      }
      addAttribute("value", getValue(), attributeString);
    }

    addAttribute("maxlength", getMaxLength(), attributeString);

    String widthStyle = getWidthStyle();
    if (widthStyle != null) {
      addAttribute("style", getWidthStyle(), attributeString);
    }

    return attributeString.toString();
  }

  /**
   * A method to add scripts to a text box (i.e. onblur)
   */
  public void addScripts(StringBuffer attributeString) {
    // when validation is enabled for this text box, apply the
    // onblur
    // validation to the field
    String onblurScript = null;

    /*
     * Check if this text control should be validated
     */
    if (this.pageContext.findAttribute("__o3jsval") != null
        && getDomain() != null && getDomain().length() > 0) {
      /*
       * Build up the piece of javascript which will get executed as
       * the onblur event
       */
      onblurScript = "pv('" + getDomain() + "',this)";

      /*
       * Because we need to add onto the other onblurs that have been
       * defined, we specifically set the onblur event first, then
       * allow the super's addScripts to set all the other js
       *
       * The onblurOut used will later be checked to see whether it is
       * null, so we know we can then use the default onblur
       * processing. If onblurOut and onblur are both set then we
       * cannot tell, when we do a call getOnblurOut(), whether the
       * value of onblurOut has already been put into getOnblur. We
       * just work around the problem of having to synchronise these
       * two values.
       */
      if (this.getOnblur() == null) {
        this.setOnblurOut(onblurScript);
      } else {
        // The validation call is appended to any existing onblur. For example, onblur "f()" with
        // domain D gives "f();pv('D',this)".
        this.setOnblurOut(this.getOnblur() + ";" + onblurScript);
      }
    }

    // Now call super's addScripts
    super.addScripts(attributeString);
  }

  public String getHTMLString() throws ClientTagException {
    StringBuffer result = null;
    result = new StringBuffer();

    // An empty row count means 1. More than 1 makes a textarea. A non-numeric value throws
    // NumberFormatException. isArea must be set before getAttributes() runs, because that method
    // reads it.
    String numRows = getRows();
    if (numRows == null || numRows.length() == 0) {
      numRows = "1";
    }

    setIsArea(Integer.parseInt(numRows) > 1);

    if (isArea()) {// This is a text area
      result.append("<textarea " + this.getAttributes() + ">");

      if (getValue() != null && getValue().length() > 0) {
        result.append(XMLEscaper.escapeXML(getValue()));
      }

      result.append("</textarea>");
    } else {
      result.append("<input " + this.getAttributes() + "/>");
    }

    result.append(getValidationInfo());

    return result.toString();
  }

  protected boolean isArea() {
    return this.isArea;
  }

  private void setIsArea(boolean isArea) {
    this.isArea = isArea;
  }

  public String getTextFieldValue() {
    return this.textFieldValue;
  }

  public void setTextFieldValue(String fieldValue) {
    this.textFieldValue = fieldValue;
  }

  /**
   * Sets whether this text field is read-only or not.
   *
   * @param readOnly
   *          boolean indicating if the field is read-only or not.
   */
  public void setReadOnly(String readOnly) {
    this.readOnly = readOnly;
  }

  /**
   * Returns <code>true</code> if this text field is read only.
   *
   * @return boolean indicating whether this text field is read only.
   */
  private boolean isReadOnly() {
    // Only the exact string "true" makes the field read-only.
    return "true".equals(readOnly);
  }

  /**
   * Is this widget a password or not.
   *
   * @return boolean to indicate if this widget is a password object.
   */
  public boolean isPassword() {
    return isPassword;
  }

  /**
   * Sets this widget's password status.
   *
   * @param isPassword
   *          boolean to indicate if this widget is a password.
   */
  public void setIsPassword(boolean isPassword) {
    this.isPassword = isPassword;
  }

}
