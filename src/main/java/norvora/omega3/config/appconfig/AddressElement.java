package norvora.omega3.config.appconfig;

/**
 * An Address Element holds definitions of valid elements that can be used when
 * formatting an address.
 */
public class AddressElement {

  private String name;
  private String label;
  private String codeTable;
  /**
   * Both mandatory flags stay false until set from a string.
   */
  private boolean mandatory;


  /**
   * Get the name of the code table against which this element's value must be
   * validated.
   */
  public String getCodeTable() {
    return codeTable;
  }

  /**
   * Get the label that is used to display to the user when viewing an address.
   * This is used for elements where the label has a different meaning to the
   * user than the name.
   */
  public String getLabel() {
    return label;
  }

  /**
   * Get the marker that indicates whether the value must always be specified.
   */
  public boolean isMandatory() {
    return mandatory;
  }

  /**
   * Get the name of the element.
   */
  public String getName() {
    return name;
  }

  /**
   * Set the name of the code table against which this element's value must be
   * validated.
   */
  public void setCodeTable(String codeTable) {
    this.codeTable = codeTable;
  }

  /**
   * Set the label that is used to display to the user when viewing an address.
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Set the marker as a string that indicates whether the value must always be
   * specified.
   */
  public void setMandatoryString(String mandatory) {

    if (mandatory != null) {
      // Only "true" in any letter case sets the flag; other text such as "yes" or "1" gives false.
      this.mandatory = Boolean.TRUE.toString().equals(mandatory.toLowerCase());
    } else {
      // A missing attribute means the element is not mandatory.
      this.mandatory = false;
    }
  }

  /**
   * Set the name of the element.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Holds whether a field is conditionally mandatory.
   */
  private boolean conditionalMandatory;

  /**
   * Gets whether a field is conditionally mandatory.
   *
   * @return conditionalMandatory <code>true</code> if the field is conditionally mandatory.
   */
  public boolean isConditionalMandatory() {

    return conditionalMandatory;
  }

  /**
   * Set whether a field is conditionally mandatory.
   */
  public void setConditionalMandatoryString (String conditionalMandatory) {
    if (conditionalMandatory != null) {
      // Uses the same rule as setMandatoryString: only "true" in any case sets the flag, and null
      // gives false.
      this.conditionalMandatory = Boolean.TRUE.toString().equals(conditionalMandatory.toLowerCase());
    } else {
      this.conditionalMandatory = false;
    }

  }

}
