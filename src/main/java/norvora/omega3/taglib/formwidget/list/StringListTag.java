package norvora.omega3.taglib.formwidget.list;

import norvora.omega3.taglib.ClientTagException;
import norvora.util.common.util.xml.XMLEscaper;

/**
 * Renders a list on the page from a given list of String values to display.
 *
 */
public class StringListTag extends ListTagSupport {

  /**
   * Serialization
   */
  private static final long serialVersionUID = 1L;

  /**
   * optionDescriptions is required because initializeList reads its length. options is optional;
   * when it is null, each description serves as both the selection key and the submitted text.
   */
  private String[] optionDescriptions;
  private String[] options;

  private String selectedValue;

  /**
   * Position of the next option; getOptionString advances it by one on each call.
   */
  private int index;
  private int upTo;

  /**
   * Creates a String non-code table backed list table with the list of the
   * elements.
   *
   * @param options the list of the elements
   */
  public StringListTag(String[] options) {
    // Only descriptions are set and options stays null, so no value attribute is rendered.
    setOptionDescriptions(options);
  }

  /**
   * Creates a String non-code table backed list table with the option list of
   * the elements and another list for the description respectively.
   *
   * @param options the option list of the elements
   * @param optionDescriptions the description list of the elements
   */
  public StringListTag(String[] options, String[] optionDescriptions) {
    setOptions(options);
    setOptionDescriptions(optionDescriptions);
  }

  /* return the overall HTML widget */
  @Override
  public String getHTMLString() throws ClientTagException {

    // This override replaces the base rendering, so no width style and no transfer list markup are
    // produced.
    initializeList();

    StringBuffer resultStr = null;

    resultStr = new StringBuffer(50);

    resultStr.append("<select ").append(getAttributes());

    if ((null != getMultiple())
      && (getMultiple().equals("true"))) {

      resultStr.append(" multiple=\"multiple\" ");
    }

    resultStr.append(">").append(getBlankEntry());

    while (isNextPresent()) {
      // getOptionString supplies only attributes, '>' and text, so the option tags are added here.
      // For example: <option value="x" selected="selected" >X</option>.
      resultStr.append(START_OPT).append(getOptionString()).append(END_OPT);
    }

    resultStr.append("</select>").append(getValidationInfo());

    return resultStr.toString();
  }

  /**
   * Sets the Descriptions of the options
   *
   * @param optionDescriptions the option descriptions to set
   */
  private void setOptionDescriptions(String[] optionDescriptions) {
    this.optionDescriptions = optionDescriptions;
  }

  /**
   * Gets the Option Descriptions
   *
   * @return the Option Descriptions
   */
  public String[] getOptionDescriptions() {
    return optionDescriptions;
  }

  /**
   * Sets the options
   *
   * @param options the option list to set
   */
  private void setOptions(String[] options) {
    this.options = options;
  }

  /**
   * Gets the options
   *
   * @return the options
   */
  public String[] getOptions() {
    return options;
  }

  /**
   * Gets the option string markup
   *
   * @return The option string markup.
   */
  @Override
  public StringBuffer getOptionString() {

    StringBuffer result = null;
    String value = null;

    result = new StringBuffer();

    value = getOptionDescriptions()[index];

    // add value attribute if option field specified
    if (getOptions() != null) {

      result.append("value=\"").append(
        XMLEscaper.escapeXML(getOptions()[index])).append("\"");
    }

    // Matches on the option value when present, otherwise on the description. Unlike
    // SourcedListTag, this does not check whether the blank entry was selected.
    if ((getOptions() != null ? getOptions()[index] : value).equals(getSelectedValue())) {
      result.append(getHTMLForSelected());
    }

    // The description is escaped here; getOptionEnd is not used.
    result.append(">").append(XMLEscaper.escapeXML(value));

    index++;

    return result;
  }

  public String getSelectedValue() {
    return selectedValue;
  }

  /*
   * Public method used to set the selected value of the drop-down. This flag is
   * used to select the appropriate option in the drop down.
   */
  public void setSelectedValue(String selectedValue) {
    this.selectedValue = selectedValue;
  }

  @Override
  public void initializeList() {
    // upTo is a count, not a last index, so isNextPresent compares with '<'.
    upTo = getOptionDescriptions().length;
  }

  @Override
  public boolean isNextPresent() {
    return (index < upTo);
  }
}
