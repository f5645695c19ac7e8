package norvora.omega3.taglib.formwidget;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.ScreenContext;
import norvora.omega3.util.DataTestIDUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Represents a button in a form.
 *
 */
public class ButtonTag extends FormTagSupport {

  /**
   *
   * Version number used in serialization tasks.
   */
  private static final long serialVersionUID = 1L;

  /** The type. */
  private String type;

  /** The label. */
  private String label;

  /** The label prop. */
  private String labelProp;

  /** The image. */
  private String image;

  /** The page ID of dismissModalWindow. */
  private String dismissModalPageID;

  /** true if the button is an image button. */
  private boolean isImageButton;
  
  /** will hold "true" or "false" if PageLevelAction is enabled. */
  private String pageLevelAction;

  /** the data testId component prefix. */
  private String dataTestidComponentPrefix;

  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    // reset the image button flag
    setImageButton(false);

    // Make sure buttons have a common prefix in the name so we can both tell
    // it's a button and which button is pressed

    setWidgetName("__o3btn." + getName());

    // Buffer the body, which may supply the label
    return EVAL_BODY_BUFFERED;
  }

  @Override
  public int doEndTag() throws JspException {  
    try {
      pageContext.getOut().print(getHTMLString());
      // reset label in case we are in tag pool.
      setLabel(null);
      
    } catch (IOException e) {
      throw new ClientTagException(-111013,
          getClass().getName(), e);
    }

    return EVAL_PAGE;
  }

  /**
   * Returns any tag attributes
   *
   * @return Tag attributes
   */

  @Override
  public String getAttributes() {

    // Make some basic guess about the amount we'll need
    StringBuffer attributes = new StringBuffer(128);
    String dataTestID = null;

    try {
      dataTestID = DataTestIDUtils.createDataTestID(
          pageContext, getDataTestidComponentPrefix(), labelProp);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (dataTestID != null) {
      addAttribute("data-rawtestid", dataTestID, attributes);
    }

    addCommonAttributes(attributes);

    if (!"true".equals(this.getPageLevelAction())) {
      addAttribute("type", getType(), attributes);

      // Tab index
      addAttribute("tabindex", getTabIndex(), attributes);

      if (getLabel() != null) {
        addAttribute("value", getLabel(), attributes);
      } else if (bodyContent != null) {
        addAttributeNoEscape("value", bodyContent.getString(), attributes);
      }

      addAttribute("name", getWidgetName(), attributes);

      if (getType().equals("image") || isImageButton()) {
        if (getLabel() != null) {
          addAttribute("alt", getLabel(), attributes);
        } else if (bodyContent != null) {
          addAttributeNoEscape("alt", bodyContent.getString(), attributes);
        }
        addAttribute("src", getImage(), attributes);
      }
    }

    if (dismissModalPageID != null) {
      attributes.append(" keepModal=\"true\"");
    }

    return attributes.toString();
  }

  /**
   * Gets the menu item attributes.
   *
   * @return the menu item attributes
   */
  public String getMenuItemAttributes() {
    StringBuffer attributes = new StringBuffer(128);
    this.addCommonAttributes(attributes);
    addAttribute("data-dojo-type", "dijit/MenuItem", attributes);
    addAttribute("onClick", "norvora.util.clickButton(\\'" + this.getElementID()
        + "\\')", attributes);
    if (getLabel() != null) {
      addAttribute("label", getLabel(), attributes);
    } else if (bodyContent != null) {
      addAttributeNoEscape("label", bodyContent.getString(), attributes);
    }
    if (dismissModalPageID != null) {
      attributes.append(" keepModal=\"true\"");
    }
    return attributes.toString();
  }

  @Override
  public String getHTMLString() throws ClientTagException {
    // if message resource is found for this button set the retrieved label
    // value
    // to override existing label. if any.
    if ((getMessageCat() != null && !getMessageCat().equals(""))
        && (getMessageID() != null && !getMessageID().equals(""))) {
      setLabel(getMessageValue());
    }

    // If an image is set, this is an image button.
    if (getImage() != null && !getImage().equals("")
        && !getType().equals("reset")) {

      // This button is an image button.
      setImageButton(true);
    }
    // Start the tag
    String element;
    if ("true".equals(this.getPageLevelAction())) {
      element = "<a" + getMenuItemAttributes();
    } else {
      element = "<input" + getAttributes();
    }
    if ("true".equals(this.getPageLevelAction())) {
      return element + "></a>";
    } else {
      return element + "/>";
    }
  }

  /**
   * Gets the image name for this button (if it is an image button).
   *
   * @return The image name
   */
  public String getImage() {

    return image;
  }

  /**
   * Gets the label value for this button.
   *
   * @return The label
   */
  public String getLabel() {

    return label;
  }

  /**
   * Gets the type of for this button.
   *
   * @return The type
   */
  public String getType() {

    return type;
  }

  /**
   * Sets the image name for this button (if it is an image button).
   *
   * @param newImage
   *          The image name.
   */
  public void setImage(String newImage) {

    image = newImage;
  }

  /**
   * Sets the label value for this button.
   *
   * @param newLabel
   *          The label.
   */
  public void setLabel(String newLabel) {

    label = newLabel;
  }

  /**
   * Sets the type of for this button.
   * 
   * @param newType
   *          The type.
   */
  public void setType(String newType) {

    type = newType;
  }

  /**
   * Indicates if this button is an image button.
   * 
   * @return true if the button is an image button
   */
  public boolean isImageButton() {

    return isImageButton;
  }

  /**
   * Sets the isImageButton.
   * 
   * @param isImageButton
   *          indicates if the button is an image button.
   */
  public void setImageButton(boolean isImageButton) {

    this.isImageButton = isImageButton;
  }

  /**
   * Sets the page ID of dismissModalWindow
   * @param dismissModalPageID the dismissModalPageID to set
   */
  public void setDismissModalPageID(String dismissModalPageID) {
    this.dismissModalPageID = dismissModalPageID;
  }
  
  /**
   * @param isPageLevelAction the pageLevelAction
   */
  public void setPageLevelAction(String isPageLevelAction) {
    this.pageLevelAction = isPageLevelAction;
  }
  
  /**
   * @return the pageLevelAction, or "false" when page level actions do not
   *         apply to the current screen context
   */
  public String getPageLevelAction() {
    ScreenContext readCtx = (ScreenContext) pageContext.getAttribute("screenContext");
    // Page level actions apply only when a screen context exists, context bit
    // 256 is clear or bit 2048 is set, and context bit 8192 is clear
    if ((readCtx != null)
        && (!readCtx.hasContextBits(256) || readCtx.hasContextBits(2048))
        && !readCtx.hasContextBits(8192)) {
      return pageLevelAction;
    }
    return "false";
  }

  /**
   * Returns the labelProp.
   * 
   * @return the labelProp
   */
  public String getLabelProp() {
    return labelProp;
  }

  /**
   * Sets the labelProp.
   *
   * @param labelProp
   *          the text to set the span element content to. <br>
   *          <br>
   */
  public void setLabelProp(String labelProp) {
    this.labelProp = labelProp;
  }

  /**
   * Gets the data testId component prefix.
   *
   * @return the data testId component prefix
   */
  public String getDataTestidComponentPrefix() {
    return dataTestidComponentPrefix;
  }

  /**
   * Sets the data testId component prefix
   *
   * @param dataTestidComponentPrefix
   *          the data testId prefix
   */
  public void setDataTestidComponentPrefix(String dataTestidComponentPrefix) {
    this.dataTestidComponentPrefix = dataTestidComponentPrefix;
  }
}
