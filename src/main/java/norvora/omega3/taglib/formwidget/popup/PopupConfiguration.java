package norvora.omega3.taglib.formwidget.popup;

import java.util.Map;

import org.apache.commons.configuration2.SubnodeConfiguration;

/**
 * Encapsulates the configuration information associated with the popup tag.
 *
 */
public class PopupConfiguration {

  // -------------------------------------Literals---------------------------------
  public static final String POPUP_CONFIG_KEY = "popup-config";

  // Control types
  public static final String CONTROL_TEXTUNDERLINE = "textunderline";
  public static final String CONTROL_TEXTFIELD = "textinput";
  public static final String CONTROL_TEXTAREA = "textarea";

  // Insert modes (i.e. where the display label should be placed inside the value)
  public static final String CONTROL_IM_INSERT = "insert";
  public static final String CONTROL_IM_OVERWRITE = "overwrite";
  public static final String CONTROL_IM_APPEND = "append";

  // ------------------------------Member Variables --------------------------------
  /** Unique Logical ID */
  private final String pageID;
  /** Domain name associated with the popup */
  private final String domainName;
  /** Display control type */
  private String controlType;
  /** Is the control editable */
  private boolean controlEditable;

  /** Control embedding mode */
  private final String controlInsertMode;

  /** The Create popup page (optional) */
  private final String createPopupPageID;
  /** The Create popup image (optional) */
  private final String createPopupImage;
  /** The Create popup label (optional) */
  private final String createPopupLabel;

  /** The Create label property */
  private final String createLabelProperty;
  /** The Create image property */
  private final String createImageProperty;

  /** Controls the display of the images for add and update */
  private static boolean displayImages = true;

  /**
   * Constructs a <code>PopupConfiguration</code> based on the values
   * contained in the provided configuration.
   *
   * @param popupConfig
   *          configuration object containing domain add and update information
   */
  public PopupConfiguration(SubnodeConfiguration popupConfig) {
    // PAGE_ID, CREATE_PAGE_ID, CONTROL_TYPE, CONTROL_INSERT_MODE and CONTROL_EDITABLE are read as
    // attributes of the subnode's root element. DOMAIN and the CREATE_IMAGE/LABEL keys further
    // down are read through getString instead, so moving a setting between the groups changes
    // where it must appear in the configuration.
    pageID = getAttribute(popupConfig, "PAGE_ID");
    createPopupPageID = getAttribute(popupConfig, "CREATE_PAGE_ID");
    controlType = getAttribute(popupConfig, "CONTROL_TYPE");
    // A missing CONTROL_TYPE falls back to textunderline, so instances built here never report a
    // null control type.
    if (controlType == null) {
      controlType = CONTROL_TEXTUNDERLINE;
    }
    // Insert mode has no default and stays null when the attribute is absent.
    controlInsertMode = getAttribute(popupConfig, "CONTROL_INSERT_MODE");
    String strBoolean = getAttribute(popupConfig, "CONTROL_EDITABLE");
    // An absent CONTROL_EDITABLE means read-only.
    if (strBoolean == null) {
      controlEditable = false;
    } else {
      // Boolean.valueOf is true only for "true" in any letter case, so any other text, e.g. "yes",
      // also gives false.
      controlEditable = Boolean.valueOf(strBoolean).booleanValue();
    }
    domainName = popupConfig.getString("DOMAIN");
    createPopupImage = popupConfig.getString("CREATE_IMAGE");
    createPopupLabel = popupConfig.getString("CREATE_LABEL");
    createLabelProperty = popupConfig.getString("CREATE_LABEL_PROPERTY");
    createImageProperty = popupConfig.getString("CREATE_IMAGE_PROPERTY");
  }

  /**
   * Retrieves the requested value from the attributes supplied in the provided
   * configuration object.
   * 
   * @param popupConfig
   *          containing the attributes
   * @param attributeName
   *          of interest
   *
   * @return {@link String} value of the attribute or null if not present.
   *
   */
  private String getAttribute(SubnodeConfiguration popupConfig, String attributeName) {

    // Only the root element's own attributes are consulted, never child elements.
    Map<String, Object> attribs = popupConfig.getNodeModel()
      .getRootNode().getAttributes();

    // An empty map and a name missing from a non-empty map both yield null. A non-String attribute
    // value fails the cast with ClassCastException.
    if (!attribs.isEmpty()) {
      return (String)attribs.get(attributeName);
    }

    return null;
  }

  /**
   * Getter method for page id.
   *
   * @return pageID value
   */
  public String getPageID() {
    return pageID;
  }

  /**
   * Getter method for createPopupPageID.
   *
   * @return createPopupPageID value
   */
  public String getCreatePopupPageID() {
    return createPopupPageID;
  }

  /**
   * Getter method for createPopupImage.
   *
   * @return createPopupImage value
   */
  public String getCreatePopupImage() {
    return createPopupImage;
  }

  /**
   * Getter method for createPopupLabel.
   *
   * @return createPopupLabel value
   */
  public String getCreatePopupLabel() {
    return createPopupLabel;
  }

  /**
   * Getter method for createLabelProperty.
   *
   * @return createLabelProperty value
   */
  public String getCreateLabelProperty() {
    return createLabelProperty;
  }

  /**
   * Getter method for createImageProperty.
   *
   * @return createImageProperty value
   */
  public String getCreateImageProperty() {
    return createImageProperty;
  }

  /**
   * Getter method for domain name.
   *
   * @return domainName value
   */
  public String getDomainName() {
    return domainName;
  }

  /**
   * Getter method for controlType.
   *
   * @return controlType value
   */
  public String getControlType() {
    return controlType;
  }

  @Override
  public String toString() {
    return "PopupConfiguration: " + "pageID(" + pageID + ")" + "controlType("
      + controlType + ")" + "controlInsertMode(" + controlInsertMode + ")"
      + "controlEditable(" + controlEditable + ")" + "domainName(" + domainName
      + ")" + "createPopupPageID(" + createPopupPageID + ")"
      + "createPopupImage(" + createPopupImage + ")" + "createPopupLabel("
      + createPopupLabel + ")" + "displayImages(" + displayImages + ")";
  }

  /**
   * Sets the displayImages field with the provide value.
   *
   * @param display
   *          flag indicating whether to display images such as for add and
   *          update.
   */
  public static void setDisplayImages(boolean display) {
    // This flag is static, so the setting applies to every popup configuration in the JVM, and
    // toString reports the shared value.
    displayImages = display;
  }

  /**
   * Returns the state of the displayImages field.
   *
   * @return displayImages flag
   */
  public static boolean getDisplayImages() {
    return displayImages;
  }

  /**
   * Getter method for controlInsertMode.
   * 
   * @return controlInsertMode value
   */
  public String getControlInsertMode() {
    return controlInsertMode;
  }

  /**
   * Getter method for controlEditable.
   * 
   * @return controlEditable value
   */
  public boolean isControlEditable() {
    return controlEditable;
  }
}
