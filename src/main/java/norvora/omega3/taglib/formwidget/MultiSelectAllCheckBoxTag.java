package norvora.omega3.taglib.formwidget;

import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.util.DataTestIDUtils;
import norvora.util.client.domain.util.UniqueID;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * A check box tag that toggles the selection of all multi select check
 * boxes of a list.
 *
 */
public class MultiSelectAllCheckBoxTag extends FormTagSupport {

  /**
   * Default serialVersionUID.
   */
  private static final long serialVersionUID = 1L;

  /** The css class for the checkbox **/
  private static final String CHECKBOX_CSS_CLASS = "bx--checkbox ";

  /**
   * Label Property  .
   */
  private String labelProp;

  /**
   * The Property that contains the title of the list that this checkbox originates from.  .
   */
  private String listTitleProp;

  /** contains the value for use by the tag when rendering the data-test-id tag **/
  private String dataTestidComponentPrefix;

  /**
   * Prints the box only when the select-all setting equals "TRUE", ignoring case; any other value
   * prints nothing. The body is skipped either way.
   */
  @Override
  public int doStartTag() throws JspException {

    // returnValue = 0. This tag body will never be processed.
    super.doStartTag();

    if (NorvoraConfig.getInstance().getEnableSelectAllCheckbox().equalsIgnoreCase("TRUE")) {
      try {
        pageContext.getOut().print(getHTMLString());
      } catch (IOException e) {
        // A failed write to the page is rethrown as a ClientTagException with the original
        // IOException attached.
        throw new ClientTagException(
          -111013, // Problem displaying tag.
          this.getClass().getName(),
          // A problem at user end. See detail for under the hood exception.
          e);
      }
    }
    return SKIP_BODY;
  }

  @Override
  public String getHTMLString() throws ClientTagException {
    StringBuffer outputHTMLStringBuffer = new StringBuffer(200);
    outputHTMLStringBuffer.append("<div class=\"bx--checkbox-wrapper bx--form-item\" >");

    // getAttributes() must run before getElementID() below, because it assigns a new element ID.
    // The label's "for" then points at the input just written.
    try {
      outputHTMLStringBuffer.append("<input " + this.getAttributes() + "/> ")
        .append("<label for=\"" + getElementID() + "\" aria-hidden=\"true\" class=\"bx--checkbox-label\">&nbsp;</label>");
    } catch (ClientTagException e) {
      e.printStackTrace();
    }
    outputHTMLStringBuffer.append("<script type='text/javascript'>" +
      "require(['dojo/ready', 'norvora/util/EditableList'], function(ready, EditableList){" +
      " ready(function(){EditableList.onload();});});" +
      "</script>");
    
    // Uses the same element ID as the input, so the form events adapter is registered for this
    // exact checkbox.
    outputHTMLStringBuffer.append(getFormEventsRegistrationScript("norvora/util/ui/form/renderer", 
        "CheckboxEditRendererFormEventsAdapter", getTargetField(), getElementID()));
    outputHTMLStringBuffer.append("</div>");
    return outputHTMLStringBuffer.toString();
  }

  /**
   * The onclick built here selects row inputs whose name starts with the "__o3msw" used name.
   * MultiSelectCheckBoxTag names its rows with that prefix and refers back to this box through
   * "__o3mswa", so both prefixes must stay the same in the two tags.
   */
  @Override
  public String getAttributes() throws ClientTagException {
    StringBuffer attributes = new StringBuffer();

    String htmlAttributeID = null;
    // A null property shows as the text "null". For example, listTitleProp "items" and labelProp
    // null give "items_null".
    String listAndLabelProp = getListTitleProp() + "_" + getLabelProp();

    String dataTestID = null;

    // If the test ID cannot be built, dataTestID stays null and the data-testid attribute is left
    // out.
    try {
      dataTestID = DataTestIDUtils.createDataTestID(pageContext, getDataTestidComponentPrefix(), listAndLabelProp);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (dataTestID != null) {
      addAttribute("data-testid", dataTestID, attributes);
    }

    addAttribute("type", "checkbox", attributes);
    addAttribute("title", CDEJResources.getProperty("checkbox.all.title"), attributes);

    addAttribute("curamrenderertype", this.getClass().getSimpleName(), attributes);

    // we need to obtain each of these values to construct the
    // JavaScript that does the work to
    // check all of the checkboxes on the page
    String multiSelectWidgetName = createUsedName("__o3msw");

    // Generate JavaScript which will fire the "on change" event for every checkbox, this is done
    // because ToggleSelectAll triggers a change to checkbox for all except this checkbox,
    // however it does NOT trigger a change event. The trigger is needed because onchange is bound
    // to checkboxes on all of the checkboxes, and it updates the selectionSrc input.
    String fireOnChange = String.format("dojo.query(\"input[name^='%s']\").forEach(function(singleItem){"
      + "singleItem.dispatchEvent(new Event('change'));});", multiSelectWidgetName);

    // Put it all together
    setOnclick("ToggleSelectAll(this, '" + multiSelectWidgetName + "'); " + fireOnChange);

    // Each call makes a new ID, so calling getAttributes() twice gives the input a different ID
    // each time.
    htmlAttributeID = UniqueID.getUniqueID();
    setElementID(htmlAttributeID);

    // With no class set, "bx--checkbox " is used. Otherwise it is put in front unless the class
    // already contains "bx--checkbox" as a substring. For example, "wide" becomes "bx--checkbox
    // wide".
    if (getCssClass() == null) {
      setCssClass(CHECKBOX_CSS_CLASS);
    } else if (!getCssClass().contains(CHECKBOX_CSS_CLASS.trim())) {
      setCssClass(CHECKBOX_CSS_CLASS + getCssClass());
    }

    // Runs after the ID, class and onclick are set, so any of them it writes has its final value.
    addCommonAttributes(attributes);

    return attributes.toString();
  }

  /**
   * Creates the name of the widget.
   *
   * {@inheritDoc}.
   */
  @Override
  public String createWidgetName() {
	// For example, bean "b" and field "f" give "__o3mswa.b.f".
	return "__o3mswa" + "." + getTargetBean() + "."
		+ getTargetField();
  }

  /**
   * @return the contents of the .listTitleProp variable
   */
  public String getListTitleProp() {
    return listTitleProp;
  }

  /**
   * @param listTitleProp
   *          set the contents of .listTitleProp to this value
   */
  public void setListTitleProp(String listTitleProp) {
    this.listTitleProp = listTitleProp;
  }

  public String getLabelProp() {
    return labelProp;
  }

  public void setLabelProp(String labelProp) {
    this.labelProp = labelProp;
  }

  public String getDataTestidComponentPrefix() {
    return dataTestidComponentPrefix;
  }

  public void setDataTestidComponentPrefix(String dataTestidComponentPrefix) {
    this.dataTestidComponentPrefix = dataTestidComponentPrefix;
  }

}
