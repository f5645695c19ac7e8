package norvora.omega3.taglib.formwidget;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.formwidget.list.CTListTag;

/**
 * Renders a Code Table list within a Norvora Address
 *
 */
public class AddressCTList extends CTListTag {
  
  /**
  *
  * Version number used in serialization tasks.
  */
  private static final long serialVersionUID = 1L;
    
  /**
   * Tooltip information to be displayed when hovering.
   */
  private String toolTip;

  /**
   * Renders a FilteringSelect that has the blank entry first, followed by one option for each
   * remaining list entry.
   */
  @Override
  public String getHTMLString() throws ClientTagException {

    StringBuffer resultStr = new StringBuffer();

    // This must run before isNextPresent and getOptionString, which step through the list it
    // prepares.
    initializeList();

    
    resultStr.append("<select title=\"" + toolTip + "\" ")
    .append("data-dojo-type=\"dijit/form/FilteringSelect\" ")
    .append("invalidMessage=\"\" ").append(getAttributes());


    // Only the exact value "true" adds the multiple attribute.
    if (getMultiple() != null && getMultiple().equals("true")) {
      resultStr.append(" multiple=\"multiple\" ");
    }

    // We just provide the widthStyle when not default.
    if (!isDefault()) {
      String widthStyle = getWidthStyle();
      if (widthStyle != null) {
        addAttribute("style", widthStyle, resultStr);
      }
    }

    resultStr.append(">").append(getBlankEntry());

    while (isNextPresent()) {

      resultStr.append(getOptionString());
    }

    resultStr.append("</select>").append(getValidationInfo());

    return resultStr.toString();
  }
  
  /**
   * Set field to store tooltip information.
   * @param string the tooltip text
   */
  public void setToolTip(String string) {
    toolTip = string;
  }
   

}
