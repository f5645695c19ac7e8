package norvora.omega3.taglib.formwidget;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.ScreenContext;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang3.StringUtils;

/** An HTML check box. */
public class CheckBoxTag extends FormTagSupport {

  /** The check box style class. */
  private static final String CHECKBOX_CSS_CLASS = "norvora-checkbox ";

  /** Java serialization version id. */
  private static final long serialVersionUID = 1L;

  /**
   * The body is buffered even though rendering in doEndTag does not read it.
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
      setWidgetName(getName());
      pageContext.getOut().print(getHTMLString());

      // Clear the element id after rendering.
      setElementID(null);

    } catch (IOException e) {

      throw new ClientTagException(-111013,
          this.getClass().getName(), e);
    }

    return EVAL_PAGE;
  }

  @Override
  public String getAttributes() throws ClientTagException {

    // The submitted value is always "true". Whether the box starts checked depends only on the tag
    // value and the domain default.
    String cbHTMLValue = null;
    StringBuffer attributes = null;

    attributes = new StringBuffer("");
    cbHTMLValue = "true";

    // Set up checkbox default
    if (pageContext != null) {
      // getHTMLString has already copied the source value into the tag value, so this branch
      // overrides it. A browser sends nothing for an unchecked box, so a request without this
      // widget while a source value exists means the box was cleared.
      ScreenContext sc = ScreenContext.getContextFromRequest(pageContext);

      // Check for initial page load
      if (sc.hasContextBits(2)
          && getValueFromRequest() == null && getSourceValue() != null) {
        setValue("false");
      }
    }

    // Check if the value provided is null
    if (getValue() == null) {
      // Check if useDomainDefault is in use
      if ((getUseDomainDefault() != null)
          && getUseDomainDefault().equals("true")) {

        // If domain is null set default to false
        if ((getDomain() != null) && !getDomain().equals("")) {

          // Only the exact string "true" checks the box. Any other domain default leaves it
          // unchecked.
          if (getDomainDefaultValue().equals("true")) {
            addAttribute("checked", "checked", attributes);
          }
        }
      }
    } else if (getValue().equals("true")) {
      // The comparison is case-sensitive, so "TRUE" leaves the box unchecked.
      addAttribute("checked", "checked", attributes);
    }

    // With no class given, the class becomes "norvora-checkbox " with the trailing space kept.
    if (getCssClass() == null) {
      setCssClass(CHECKBOX_CSS_CLASS);
    } else {
      // A substring match is enough, so a class such as "norvora-checkbox-x" also stops the prefix
      // from being added. Otherwise "a" becomes "norvora-checkbox a".
      if (!getCssClass().contains(CHECKBOX_CSS_CLASS.trim())) {
        setCssClass(CHECKBOX_CSS_CLASS + getCssClass());
      }
    }

    addCommonAttributes(attributes);
    addAttribute("type", "checkbox", attributes);
    addAttribute("name", createWidgetName(), attributes);
    addAttribute("value", cbHTMLValue, attributes);
    addAttribute("tabindex", getTabIndex(), attributes);

    return attributes.toString();
  }

  @Override
  public String createWidgetName() {

    return super.createWidgetName();
  }

  /**
   * Get the HTML for this tag
   * @throws ClientTagException
   */
  @Override
  public String getHTMLString() throws ClientTagException {

    StringBuffer resultStr = new StringBuffer(80);

    // Initialise the checkbox
    String initValue = getSourceValue();
    // A non-null source value replaces any value set on the tag. A null source value keeps the tag
    // value.
    if (initValue != null) {
      setValue(initValue);
    }

    // Add the other simple attributes (title, type, ordering etc...)
    resultStr.append("<input ").append(getAttributes()).append("/>");

    // Hidden labels bound to the check box, the second one providing a
    // larger touchable area.
    resultStr
        .append("<label for=\"").append(getElementID())
        .append("\" aria-hidden=\"true\">&nbsp;</label>")
        .append("<label for=\"").append(getElementID())
        .append("\" class=\"checkbox-touchable-area\" aria-hidden=\"true\" ");
    // The title is added only when it is not blank. Otherwise the touchable label has no title.
    if (StringUtils.isNotBlank(getTitleOverride())) {
      resultStr.append("title=\"").append(getTitleOverride()).append("\"");
    }
    resultStr.append(">&nbsp;</label> ").append(getValidationInfo());
    return resultStr.toString();
  }

  /**
   * Returns the script that loads the Dojo check box widget.
   */
  protected StringBuffer getHTMLEnd() throws ClientTagException {

    StringBuffer endStr = new StringBuffer(80);

    endStr.append("<script type=\"text/javascript\">").append(
        "require(['dijit/form/CheckBox']);</script>");

    return endStr;
  }
}
