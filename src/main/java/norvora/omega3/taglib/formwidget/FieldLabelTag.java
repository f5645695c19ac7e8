package norvora.omega3.taglib.formwidget;

import norvora.omega3.taglib.ClientTagException;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Places the body of the tag into a hidden field as a label.
 * If used in conjunction with a list widget the fieldlabel value is used as the
 * source param value.
 */
public class FieldLabelTag extends FormTagSupport {

  /** Java serialization id */
  private static final long serialVersionUID = 1L;

  /**
   * compositeElementName is like the dataElement but a level up. It is used
   * for address and financial widgets to bind through the xsd holding data.
   * For address for example we need an image index to store
   * what image to display so we can use
   * <O3:fieldLabel id="imageIndexFLitem" dataElement="imageIndex" compositeElementName="address" debug="true" /> to bind to it.
   *
   */
  private String compositeElementName;

  /**
   * The body is buffered so getAttributes can read it through bodyContent. For that reason the
   * output is written in doEndTag, after the body has been evaluated.
   */
  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    // Ensure body of tag is evaluated
    return EVAL_BODY_BUFFERED;
  }

  @Override
  public int doEndTag() throws JspException {

    // Write the generated HTML to the response.
    try {
      pageContext.getOut().print(getHTMLString());

    } catch (IOException e) {
      throw new ClientTagException(-111013,
          this.getClass().getName(), e);
    }
    return EVAL_PAGE;
  }

  @Override
  public String getAttributes() {

    StringBuffer attributes = null;

    // Set up the attributes for the hidden input that contains
    // the text for the fieldlabel
    attributes = new StringBuffer("");
    addAttribute("type", "hidden", attributes);
    addAttribute("name", createWidgetName(), attributes);
    // The body text goes into the value attribute as is. A tag with no body gives an empty value.
    addAttributeNoEscape("value",
        bodyContent != null ? bodyContent.getString() : "", attributes);
    return attributes.toString();
  }

  @Override
  public String getHTMLString() throws ClientTagException {

    // The target is checked before any HTML is built.
    checkTarget();

    // Create the HTML input
    return "<input " + getAttributes() + " />";
  }

  @Override
  public String createWidgetName() {

    StringBuffer sb = null;

    // Generate the name based upon the target and field id
    sb = new StringBuffer();

    // An empty compositeElementName counts as unset. When it is set, the name is the prefixed
    // widget name followed by "." and the composite name, e.g. "....address".
    if (getCompositeElementName() != null
        && !getCompositeElementName().equals("")) {

      // This means the parameter come from a xsd image/address
      // so create something that looks like a path.
      sb.append(createWidgetName("__o3fwlc"))
          .append(".").append(getCompositeElementName());
    } else {
      sb.append(createWidgetName("__o3fwl"));
    }

    return sb.toString();
  }

  /**
   * Returns the compositeElementname for the FieldLabel tag
   * @return The compositeElementName for this element.
   */
  public String getCompositeElementName() {

    return compositeElementName;
  }

  /**
   * Sets the compositeElementname for the FieldLabel tag
   * @param compositeElementName for this element.
   */
  public void setCompositeElementName(String compositeElementName) {

    this.compositeElementName = compositeElementName;
  }
}
