package norvora.omega3.taglib;

import javax.servlet.jsp.JspException;

/**
 * The HTMLAttributesTagSupport class is the base class for all HTML tags within
 * the EJAX namespace taglibs.
 */
public abstract class HTMLAttributesTagSupport
  extends NorvoraTagSupport {

  /**
   * Serial version UID for serialization.
   */
  private static final long serialVersionUID = 1L;

  // Fields
  private String onclick;

  private String ondblclick;

  private String onchange;

  private String onfocus;

  private String onblur;

  private String onkeypress;

  private String onmouseover;

  private String cssClass;

  private String control;

  /**
   * Stays null unless setDCLNotBlankable sets it to "false". While null, addCommonAttributes
   * writes no dcl-blankable attribute.
   */
  private String dclBlankable;

  /**
   * this field is used to store the element id which is also it's unique
   * identifier.
   */
  private String elementID;

  /**
   * this field is used to indicate if the control should be disabled.
   */
  private String disabled = "false";

  /**
   * onblurOut is the onblur handler for this tag not accessible by the page
   * developer and only needs to be set if the tag requires a specific handler
   * for itself that should be overridable by custom associated tags such as the
   * CONTENT_PANEL
   */
  private String onblurOut;

  /**
   * Title attribute override
   */
  private String titleOverride;

  /**
   * Initialise the HTMLAttributesTagSupport. This is called (through doStartTag
   * overloads) when an HTMLAttributesTagSupport tag is started.
   * 
   * @throws JspException
   *           exception thrown discovering a tag's parent
   */
  @Override
  public int doStartTag()
      throws JspException {

    // Tag handlers can be reused by the container, so these three are reset on every start to keep
    // one use from leaking into the next. Clearing elementID makes getElementID generate a fresh
    // name for this use.
    setElementID(null);
    setDisabled("false");
    setOnblurOut(null);
    return super.doStartTag();
  }

  /**
   * Getter for field "cssClass".
   * 
   * @return field
   */
  public String getCssClass() {

    return cssClass;
  }

  /**
   * Setter for field "cssClass".
   * 
   * @param newCssClass
   *          new cssClass
   */
  public void setCssClass(String newCssClass) {

    // The value is trimmed unconditionally, so a null argument throws NullPointerException.
    // Surrounding blanks never reach the class attribute.
    cssClass = newCssClass.trim();
  }

  /**
   * Getter for property disabled
   * 
   * @return Disabled state
   */
  public String getDisabled() {

    return disabled;
  }

  /**
   * Set the disable status of the input control
   * 
   * @param newDisabled
   *          new disabled state
   */
  public void setDisabled(String newDisabled) {

    this.disabled = newDisabled;
  }

  /**
   * This method is used to get this tags element id.
   * 
   * @return the element id.
   */
  public String getElementID() {

    // Null and empty both count as unset. The generated name is cached, so later calls in the same
    // use return the same id.
    if ((elementID == null) || (elementID.equals(""))) {

      elementID = this.createWidgetName();

    }

    return elementID;
  }

  /**
   * This method is used to set the tag's elementID. It can be set by only the
   * extending classes.
   * 
   * @param elementID
   *          the id string.
   */
  public void setElementID(String elementID) {

    this.elementID = elementID;
  }

  /**
   * This method gets any onchange event handler
   * 
   * @return The contents of the tag's onchange property (may be empty or NULL)
   */
  public String getOnchange() {

    return onchange;
  }

  /**
   * This method returns the onclick event. It is implemented here because it is
   * a common event handler.
   * 
   * @return The contents of the tag's onclick property (may be empty or NULL)
   */
  public String getOnclick() {

    return onclick;
  }

  /**
   * This method returns the ondblclick event. It is implemented here because it
   * is a common event handler.
   * 
   * @return The contents of the tag's ondblclick property (may be empty or
   *         NULL)
   */
  public String getOndblclick() {

    return ondblclick;
  }

  /**
   * This method sets the onchange event handler
   * 
   * @param value
   *          New contents for the tag's onchange property
   */
  public void setOnchange(String value) {

    onchange = value;
  }

  /**
   * This method is used to set the onclick event of all tags. It is implemented
   * here because it is a common event handler.
   * 
   * @param value
   *          The new contents of the onclick property
   */
  public void setOnclick(String value) {

    onclick = value;
  }

  /**
   * This method is used to set the ondblclick event of all tags. It is
   * implemented here because it is a common event handler.
   * 
   * @param value
   *          The new contents of the ondblclick property
   */
  public void setOndblclick(String value) {

    ondblclick = value;
  }

  /**
   * getter for onblur event
   * 
   * @return The contents of the tag's onblur property (may be empty or NULL)
   */
  public String getOnblur() {

    return onblur;
  }

  /**
   * getter for onfocus event
   * 
   * @return The contents of the tag's onfocus property (may be empty or NULL)
   */
  public String getOnfocus() {

    return onfocus;
  }

  /**
   * getter for onkeypress event
   * 
   * @return The contents of the tag's onkeypress property (may be empty or NULL)
   */
  public String getOnkeypress() {

    return onkeypress;
  }

  /**
   * getter for onmouseover event
   * 
   * @return The contents of the tag's onmouseover property (may be empty or
   *         NULL)
   */
  public String getOnmouseover() {

    return onmouseover;
  }

  // onxxx setters
  /**
   * setter for onblur event
   * 
   * @param value
   *          The new contents of the tag's onblur property
   */
  public void setOnblur(String value) {

    onblur = value;
  }

  /**
   * setter for onfocus event
   * 
   * @param value
   *          The new contents of the tag's onfocus property
   */
  public void setOnfocus(String value) {

    onfocus = value;
  }

  /**
   * setter for onkeypress event
   * 
   * @param value
   *          The new contents of the tag's onkeypress property
   */
  public void setOnkeypress(String value) {

    onkeypress = value;
  }

  /**
   * setter for onmouseover event
   * 
   * @param value
   *          The new contents of the tag's onmouseover property
   */
  public void setOnmouseover(String value) {

    onmouseover = value;
  }

  /**
   * Add the common html attributes between tags into the passed in attributes
   * StringBuffer
   * 
   * @param attributes
   *          The StringBuffer to add the attributes into
   */
  public void addCommonAttributes(StringBuffer attributes) {

    // Attributes are written in a fixed order: class, title, id, the event handlers, disabled,
    // then dcl-blankable. Null or empty values write nothing.
    addAttribute("class", getCssClass(), attributes);

    // A non-null override always wins over the body content, even when it is empty. An empty
    // override therefore suppresses the title completely, because empty values are skipped.
    if (titleOverride != null) {

      addAttributeNoEscape("title", titleOverride, attributes);
    } else if (bodyContent != null) {

      // The title is written without escaping, whether it comes from the override or the body.
      addAttributeNoEscape("title", bodyContent.getString(), attributes);
    }

    // This may trigger widget name generation if no id was set for this use.
    addAttribute("id", getElementID(), attributes);

    addScripts(attributes);

    // The match is case-insensitive, so "TRUE" also disables. Any other value, including null,
    // leaves the control enabled.
    if ((getDisabled() != null) && getDisabled().equalsIgnoreCase("true")) {

      addAttribute("disabled", "disabled", attributes);
    }

    if (getDCLBlankable() != null) {

      addAttribute("dcl-blankable", getDCLBlankable(), attributes);
    }
  }

  /**
   * Add the scripts into the attributes parameter
   * 
   * @param attributes
   *          The StringBuffer to add the attributes into
   */
  public void addScripts(StringBuffer attributes) {

    addAttribute("onclick", getOnclick(), attributes);
    addAttribute("ondblclick", getOndblclick(), attributes);
    addAttribute("onchange", getOnchange(), attributes);
    addAttribute("onfocus", getOnfocus(), attributes);
    // The internal onblurOut handler replaces the page's onblur rather than being combined with
    // it. The page value is used only while onblurOut is null.
    if (getOnblurOut() == null) {

      addAttribute("onblur", getOnblur(), attributes);
    } else {

      addAttribute("onblur", getOnblurOut(), attributes);
    }
    addAttribute("onkeypress", getOnkeypress(), attributes);
    addAttribute("onmouseover", getOnmouseover(), attributes);
  }

  /**
   * Add a single attribute into an attribute String Buffer
   * 
   * @param name
   *          Name of the attribute
   * @param value
   *          Value of the attribute
   * @param attributes
   *          Buffer to add the attribute into
   */
  public void addAttribute(String name, String value, StringBuffer attributes) {

    // The value is XML-escaped before it is appended. For example, a value of a"b is written as an
    // escaped quote, so it cannot end the attribute early.
    TagLibUtil.addAttribute(name, value, attributes);
  }

  /**
   * Add a single attribute into an attribute String Buffer without escaping the
   * value
   * 
   * @param name
   *          Name of the attribute
   * @param value
   *          Value of the attribute
   * @param attributes
   *          Buffer to add the attribute into
   */
  public void addAttributeNoEscape(String name, String value,
    StringBuffer attributes) {

    // The value goes out exactly as given, so it must already be valid inside a double-quoted
    // attribute.
    TagLibUtil.addAttributeNoEscape(name, value, attributes);
  }

  /**
   * This getter returns the onblurOut property of the UI element.
   * 
   * @return String the onblurOut unique identifier.
   */
  public String getOnblurOut() {

    return onblurOut;
  }

  /**
   * The setter sets the onblurOut property of the UI element.
   * 
   * @param string
   *          the onblurOut name
   */
  public void setOnblurOut(String string) {

    onblurOut = string;
  }

  /**
   * Sets the titleOverride attribute
   * 
   * @param titleOverride
   *          Title override
   */
  public void setTitleOverride(String titleOverride) {

    this.titleOverride = titleOverride;
  }

  /**
   * Returns the titleOverride
   * 
   * @return the titleOverride as a string
   */
  public String getTitleOverride() {

    return this.titleOverride;
  }

  /**
   * Sets control
   * 
   * @param control
   *          The control
   */
  public void setControl(String control) {

    this.control = control;
  }

  /**
   * Gets control
   * 
   * @return control
   */
  public String getControl() {

    return this.control;
  }

  /**
   * Sets - @dcl-blankable="false".
   * 
   */
  public void setDCLNotBlankable() {

    // This is the only place that sets dclBlankable, and it always sets the string "false".
    this.dclBlankable = Boolean.FALSE.toString();
  }

  /**
   * Used in conjunction with DCLNotBlankable.
   * 
   * @return the dcl-blankable value
   */
  public String getDCLBlankable() {

    // The mandatory attribute is specified in client validation.
    // null indictes that the default should be used. If the control is
    // not mandatory and the default for dcl-blankable is "true" this
    // attribute will not be rendered.
    return this.dclBlankable;
  }

}
