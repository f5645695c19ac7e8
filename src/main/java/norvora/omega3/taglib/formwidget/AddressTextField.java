package norvora.omega3.taglib.formwidget;

import norvora.omega3.taglib.ClientTagException;
import norvora.util.common.util.xml.XMLEscaper;

/**
 * Implements text field for simple mode in the address component.
 *
 *
 */
public class AddressTextField extends TextInputTag {

  /**
   *
   * Version number used in serialization tasks.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Tooltip information to be displayed when hovering.
   */
  private String tooltip;

  /**
   * Area mode writes the escaped value as textarea content without a title. Otherwise an input is
   * written with the tooltip as its title.
   */
  @Override
  public String getHTMLString() throws ClientTagException {
    StringBuffer result = new StringBuffer();

    if (isArea()) {
      result.append("<textarea " + getAttributes() + ">");

      // A null or empty value leaves the textarea empty.
      if (getValue() != null && !getValue().equals("")) {
        result.append(XMLEscaper.escapeXML(getValue()));
      }

      result.append("</textarea>");
    } else {
      // String.valueOf turns an unset tooltip into the title text "null".
      result.append("<input title=\""
          + XMLEscaper.escapeXML(String.valueOf(tooltip)) + "\"" + getAttributes()
          + "/>");
    }

    result.append(getValidationInfo());

    return result.toString();
  }

  /**
   * Set the tooltip information to be displayed.
   * @param string the tooltip text
   */
  public void setToolTip(String string) {
    tooltip = string;    
  }

}
