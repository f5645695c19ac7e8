package norvora.omega3.taglib.formwidget.popup;

import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestUtils;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.formwidget.FormTagSupport;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.util.DataTestIDUtils;
import norvora.util.common.util.StringUtils;
import norvora.util.common.util.xml.XMLEscaper;
import norvora.util.resources.StringUtil;

import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Tag used to generate the HTML code to display a widget representing the search and clear functionality
 * of a popup field. 
 * 
 * <p>This widget will have a button to invoke the search popup when clicked upon. There is also an
 * optional button to clear the value of a field if a value has been selected. The button will by default display
 * an image, but it can also display a text label if certain properties are set. Additionally, some popups
 * will display a link to create a new reference data value in the application.</p>
 * 
 * <p>If the tag has the useCTCode property set to true, the openPopupFromCTCode function will be called with 
 * the following arguments:</p>
 * 1. Instance name of the popup into which the selected value is populated. For example: 
 * participant_pfID0_popup<br/>
 * 2. ID of the HTML element that would have the value populated in it: participant_pfID0_identifier<br/>
 * 3. The button element that was clicked<br/>
 * 4. URL parameters: relatedID=relatedid&ofID=mycodetable
 * 
 * <p>If the tag has the useCTCode property set to false or not set, the openPopupFromDomain function will be called with 
 * the following arguments:</p>
 * 1. Instance name of the popup into which the selected value is populated. For example: 
 * participant_pfID0_popup<br/>
 * 2. ID of the HTML element that would have the value populated in it: participant_pfID0_identifier<br/>
 * 3. Domain property of a popup field<br/>
 * 4. URL parameters: relatedID=relatedid&ofID=mycodetable
 * 
 * 5. Boolean flag that indicates if the popup that shows up allows user to create or search:
 * "true" - Create, "false" - Search
 * 
 * <p>This tag also requires certain client properties to be set for its operation.</p>
 */
public class OpenPopupTag extends FormTagSupport {

  // ___________________________________________________________________________
  /**
   * Serial version id for this class
   */
  private static final long serialVersionUID = 1L;

  // ___________________________________________________________________________
  /**
   * The default icon for the clear popup icon
   */
  private static final String DEFAULT_ICON = "themes/norvora/images/close--16-enabled.svg";

  // ___________________________________________________________________________
  /**
   * The default icon for the clear popup hover icon
   */
  private static final String DEFAULT_HOVER_ICON = "themes/norvora/images/close--16-enabled.svg";

  // ___________________________________________________________________________
  /**
   * The icon property that defines the image for the clear popup.
   */
  private static final String ICON_PROP = "clearPopup.image";

  // ___________________________________________________________________________
  /**
   * The icon property that defines the image for when hovering over the clear popup
   */
  private static final String ICON_HOVER_PROP = "clearPopupHover.image";

  // ___________________________________________________________________________
  /**
   * The clear icon hover property for a high contrast image.
   */

  private static final String HIGH_CONTRAST_CLEAR_ICON = "clear.high.contrast.image";

  // ___________________________________________________________________________
  /**
   * The search icon hover property for a high contrast image.
   */

  private static final String HIGH_CONTRAST_SEARCH_ICON = "search.high.contrast.image";

  // ___________________________________________________________________________
  /**
   * The frequency icon hover property for a high contrast image.
   */

  private static final String HIGH_CONTRAST_FREQUENCY_ICON = "frequency.high.contrast.image";

  // ___________________________________________________________________________
  /**
   * The default text for the clear popup alt text
   */
  private static final String DEFAULT_TEXT = "Clear the selected value";

  // ___________________________________________________________________________
  /**
   * The text property that defines the alt text for the clear popup icon.
   */
  private static final String TEXT_PROP = "clearPopup.text";

  // ___________________________________________________________________________
  /**
   * The text property that defines the label and alt text for the clear popup icon.
   */
  private static final String LABEL_PROP = "clearPopup.label";

  // ___________________________________________________________________________
  /**
   * The text property that defines the search accessibility postfix
   */
  private static final String LABEL_PROP_SEARCH_ACCESSIBILITY = "searchPopupAccessibilityPostfix.label";

  // ___________________________________________________________________________
  /**
   * The text property that defines the text marking a field as mandatory
   */
  private static final String LABEL_PROP_MANDATORY = "Text.MandatoryField";

  // ___________________________________________________________________________
  /**
   * Default value for the clear popup icon setting
   */
  private static String defaultClearPopupIcon;

  // ___________________________________________________________________________
  /**
   * Default value for the clear popup icon hover setting
   */
  private static String defaultClearPopupHoverIcon;

  // ___________________________________________________________________________
  /**
   * Default value for the clear popup text setting
   */
  private static String clearPopupText;

  // ___________________________________________________________________________
  /**
   * A unique id for each popup field. It starts from zero, runs up to
   * Integer.MAX_VALUE and then returns to 0.
   */
  private static int fieldIDSeed = 0;

  // ___________________________________________________________________________
  /**
   * This is the icon used to clear the popup field.
   */
  private String clearPopupIcon;

  // ___________________________________________________________________________
  /**
   * The hover icon used to clear the popup field.
   */
  private String clearPopupHoverIcon;

  // ___________________________________________________________________________
  /**
   * Used to keep track if the called page is using CT code or not.
   */
  private String useCTCode = "false";

  // ___________________________________________________________________________
  /**
   * The location of the search image URL
   */
  private String popupImage = "";

  // ___________________________________________________________________________
  /**
   * The location of the hover over search image URL
   */
  private String popupImageHover = "";

  // ___________________________________________________________________________
  /**
   * The location of the search image URL when high contrast is turned on
   */
  private String popupHighContrastImage = "";

  // ___________________________________________________________________________
  /**
   * The location of the alt text for the search image
   */
  private String popupImageAlt = "";

  // ___________________________________________________________________________
  /**
   * The location of the label text for the search image
   */
  private String popupLabelText = "";

  // ___________________________________________________________________________
  /**
   * Property used to build the data-testid values of the buttons
   */
  private String popupLabelTextProp;

  // ___________________________________________________________________________
  /**
   * The location of the search image URL using the properties xml
   */
  private String popupImageProperty = "";

  // ___________________________________________________________________________
  /**
   * The location of the search image URL using the properties xml
   */
  private String popupHighContrastImageProperty = "";

  // ___________________________________________________________________________
  /**
   * The location of the search image alt text for the search image
   */
  private String popupImageAltProperty = "";

  // ___________________________________________________________________________
  /**
   * The prefix used when building data-testid values
   */
  private String dataTestidComponentPrefix;

  // ___________________________________________________________________________
  /**
   * The location of the out image URL (already escaped)
   */
  private String popupImageOut;

  // ___________________________________________________________________________
  /**
   * The location of the out image URL (already escaped)
   */
  private String popupImageHoverOut;

  // ___________________________________________________________________________
  /**
   * The location of the out image alt text for the search image
   */
  private String popupImageAltOut;

  // ___________________________________________________________________________
  /**
   * The list of mappings that have to be passed to the popup
   */
  private String mappings = "";

  // ___________________________________________________________________________
  /**
   * The list of parameters that have to be passed to the popup
   */
  private String params = "";

  // ___________________________________________________________________________
  /**
   * Variable to keep track whether the button is mandatory
   */
  private String mandatory = "false";

  // ___________________________________________________________________________
  /**
   * Adds a parameter to the URL that will be built when the popup is called
   * 
   * This method takes two arguments:
   * <ul>
   * <li>The name of the parameter, which will be passed as a part of URL</li>
   * <li>The value of the parameter; null is treated as an empty value</li>
   * </ul>
   */
  public void addParameter(String name, String value) throws RequestException {
    String temp = value;

    if (temp == null) {
      temp = "";
    }

    if (!params.equals("")) {
      // The separator is written as "&amp;" because params ends up inside an HTML onclick
      // attribute. The same string is also hashed in buildOpenPopupString, so the hash input
      // carries "&amp;" too.
      params += "&amp;";
    }

    // Only the value is URL-escaped, not the name. A null value still adds the pair, so
    // addParameter("a","x") followed by addParameter("b",null) gives "a=x&amp;b=".
    params += name + "=" + RequestUtils.escapeURL(temp);
  }

  // ___________________________________________________________________________
  /**
   * Creates a mapping between the id of the field in the parent window and the
   * corresponding resource name
   */
  public void addMapping(String mapping) {
    if (mapping != null && !mapping.equals("")) {
      // Mappings are joined with no separator and placed in front of the open call inside onclick,
      // so each mapping has to be script that can be directly followed by more script. Null and
      // empty values are ignored.
      mappings += mapping;
    }
  }

  // ___________________________________________________________________________
  /**
   * Prints the clear, search and create actions of the popup field.
   * 
   * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
   */
  public int doEndTag() throws JspException {
    try {
      pageContext.getOut().print("<span class=\"popup-actions\">");
      printClearButton();
      printSearchPageLink();
      printCreatePageLink();
      pageContext.getOut().print("</span>");
    } catch (IOException e) {
      // I/O failures are reported as a ClientTagException carrying code -111013 and this class
      // name.
      throw new ClientTagException(-111013, this.getClass().getName(), e);
    }
    // The element ID is cleared after output, so the next use of this handler has to set its own
    // ID.
    setElementID(null);
    return EVAL_PAGE;
  }

  // ___________________________________________________________________________
  /**
   * This method generates the HTML code for the anchor tag that will load the
   * popup page.
   * 
   * @throws IOException
   */
  private void printSearchPageLink() throws IOException {
    BodyContent body = getBodyContent();
    String puImage = null;
    String puHoverImage = null;
    String puImageAlt = null;
    String anchorName = null;
    String openPopup = null;
    String visibleLink = null;
    // Check whether popup should be rendered at all
    @SuppressWarnings("unchecked")
    Map<String, PopupConfiguration> popupConfigs = (Map<String, PopupConfiguration>) pageContext
        .getAttribute("popup-config", PageContext.APPLICATION_SCOPE);
    if (popupConfigs != null) {
      PopupConfiguration pc = popupConfigs.get(getDomain());
      if (pc != null) {
        // An entry with an empty page ID suppresses the whole search button, and the buffered body
        // content as well, because this return comes before the body is written. A missing map or
        // a missing entry lets rendering go on.
        if (pc.getPageID() == null || pc.getPageID().equals("")) {
          // no popup for this domain
          return;
        }
      }
    }

    // Output what the body content has gathered
    if (body != null) {
      // The buffered body is written before the button, so its output appears ahead of the search
      // action inside the span.
      body.writeOut(body.getEnclosingWriter());
    }

    // Find correct image
    if (popupImageOut == null) {
      puImage = getPopupImage();

      // If property not null and not empty then overwrite the image
      if (!StringUtil.isNullOrEmpty(popupImageProperty)) {
        puImage = CDEJResources.getProperty(popupImageProperty);
      }
    }
    // If out image is available, then use it
    else {
      puImage = getPopupImageOut();
    }

    String imgHoverAttributes = "";
    String anchorHoverAttributes = "";

    if (popupImageHoverOut == null) {
      puHoverImage = getPopupImageHover();

    }

    else {
      puHoverImage = getPopupImageHoverOut();

    }

    // Set the hover image to the default if there is no specific
    // hover image specified

    if (StringUtil.isNullOrEmpty(puHoverImage)) {
      // Without a separate hover image, the mouse and focus handlers swap to the same image, so
      // the icon does not change.
      puHoverImage = puImage;

    }

    imgHoverAttributes = buildImageHoverAttributes(puImage, puHoverImage);
    anchorHoverAttributes = buildAnchorHoverAttributes(puImage, puHoverImage);

    // Find correct alt text
    if (popupImageAltOut == null) {
      // The label and the alt text are joined with one space, so "Participant" and "Search" give
      // "Participant Search". An empty label leaves a leading space.
      puImageAlt = popupLabelText + " " + getPopupImageAlt();

      // If property not null and not empty then overwrite the alt text
      if (!StringUtil.isNullOrEmpty(popupImageAltProperty)) {
        puImageAlt = popupLabelText + " "
            + XMLEscaper.escapeXML(CDEJResources.getProperty(popupImageAltProperty));
      }
    }
    // If out alt text is available, then use it
    else {
      puImageAlt = popupLabelText + " " + getPopupImageAltOut();
    }

    // With CT code the accessibility postfix is added before the mandatory label, so the mandatory
    // label stays last.
    if (useCTCode != null && useCTCode.equals("true")) {
      puImageAlt += ", " + XMLEscaper
          .escapeXML(CDEJResources.getProperty(LABEL_PROP_SEARCH_ACCESSIBILITY));
    }

    if (!StringUtils.isNullOrEmpty(puImageAlt)) {
      puImageAlt = getMandatoryAltText(puImageAlt);
    }

    // Generate anchor name - field ID + _a_ + a random number
    int randomNumber = new Random().nextInt() & Integer.MAX_VALUE;
    anchorName = getElementID() + "_a_" + randomNumber;
    openPopup = buildOpenPopupString(anchorName, false);

    // In text mode the alt text is the visible link text. In image mode it goes into a hidden
    // span, and the img gets an empty alt so it is not announced twice.
    if (!isCDEJPopup() && !PopupConfiguration.getDisplayImages()) {
      visibleLink = XMLEscaper.escapeXML(puImageAlt);
    } else {
      visibleLink = "<span class=\"hidden\">" + XMLEscaper.escapeXML(puImageAlt) + "</span>" +
              "<img class=\"popup-action__img\" src=\"" + getWebUrl() + "/" + XMLEscaper.escapeXML(puImage) + "\"" + imgHoverAttributes + " alt=\"\"/>";
    }

    // Print out the search button, adding the test ID if available

    String dataTestIDProperty = "search-icon_" + popupLabelTextProp;

    String dataTestID = null;
    // If building the test ID fails, the trace is printed and the button is rendered without a
    // data-testid attribute.
    try {
      dataTestID = DataTestIDUtils.createDataTestID(pageContext,
          getDataTestidComponentPrefix(), dataTestIDProperty);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (dataTestID != null) {
      final String dataTestIDAttr = "data-testid=\"" + dataTestID + "\" ";
      pageContext.getOut()
          .print("<button class=\"popup-action bx--search-button\" title=\""
                  + puImageAlt + "\" " + dataTestIDAttr + "onclick=\"" + mappings
                  + openPopup + ";return false;\"" + anchorHoverAttributes
                  + " name=\"" + anchorName + "\" id=\"" + anchorName + "\" >"
                  + visibleLink + "</button>");
    } else {
      pageContext.getOut()
      .print("<button class=\"popup-action bx--search-button\" title=\""
              + puImageAlt + "\" onclick=\"" + mappings
              + openPopup + ";return false;\"" + anchorHoverAttributes
              + " name=\"" + anchorName + "\" id=\"" + anchorName + "\" >"
              + visibleLink + "</button>");
    }


    // If using image dont display separators
    if (!isCDEJPopup() && !PopupConfiguration.getDisplayImages()) {
      pageContext.getOut().print("|");
    }

  }

  /**
   * Returns the alt text value. Uses the values set in the loaded
   * bundle, unless otherwise originally set in the popup field. 
   * @return Alt text value that will be used on the popup field
   */
  protected String getAltTextValue() {
    // This repeats the alt-text steps of printSearchPageLink in the same order, so the two need to
    // be changed together to produce the same text.
    String puImageAlt = null;
    // Find correct alt text
    if (popupImageAltOut == null) {
      puImageAlt = popupLabelText + " " + getPopupImageAlt();

      // If property not null and not empty then overwrite the alt text
      if (!StringUtil.isNullOrEmpty(popupImageAltProperty)) {
        puImageAlt = popupLabelText + " "
            + XMLEscaper.escapeXML(CDEJResources.getProperty(popupImageAltProperty));
      }
    }
    // If out alt text is available, then use it
    else {
      puImageAlt = popupLabelText + " " + getPopupImageAltOut();
    }

    if (useCTCode != null && useCTCode.equals("true")) {
      puImageAlt += ", " + XMLEscaper
          .escapeXML(CDEJResources.getProperty(LABEL_PROP_SEARCH_ACCESSIBILITY));
    }
    if (!StringUtils.isNullOrEmpty(puImageAlt)) {
      puImageAlt = getMandatoryAltText(puImageAlt);
    }
    return puImageAlt;

  }

  /**
   * Check if current domain does not use image and separators flag. These
   * include Frequency and CDEJ date/datetime
   * @return Returns true if the domain does not use separators or use images, 
   * false otherwise.
   */
  protected boolean isCDEJPopup() {
    // A null domain yields false without calling getBaseDomain. FREQUENCY_PATTERN is matched on
    // the domain itself, and the date types on the base domain.
    return (getDomain() != null && (getDomain().equals("FREQUENCY_PATTERN")
        || getBaseDomain().equals("SVR_DATE")
        || getBaseDomain().equals("SVR_DATETIME")));
  }

  // ___________________________________________________________________________
  /**
   * This method generates the HTML code for the anchor tag that will load the
   * popup page to create.
   * 
   * @throws IOException
   */
  private void printCreatePageLink() throws IOException {
    String tmpDomain = getDomain();
    String anchorName = getElementID() + "_acp";
    // No need to provide create page link if use in CT code, just return.
    if (useCTCode != null && useCTCode.equals("true")) {
      return;
    }
    if (getDomain() != null && !isCDEJPopup()) {
      // Check whether popup should be rendered at all
      @SuppressWarnings("unchecked")
      Map<String, PopupConfiguration> popupConfigs = (Map<String, PopupConfiguration>) pageContext
          .getAttribute("popup-config", PageContext.APPLICATION_SCOPE);
      // The create link needs a config entry for the domain with a non-empty create page ID;
      // otherwise nothing is printed.
      PopupConfiguration pc = popupConfigs.get(tmpDomain);
      if (pc != null) {
        if (pc.getCreatePopupPageID() == null
            || pc.getCreatePopupPageID().equals("")) {
          // no create popup for this domain
          return;
        }
      } else {
        // do nothing if no pc configs
        return;
      }

      String label = pc.getCreatePopupLabel();
      String image = pc.getCreatePopupImage();
      // The resource properties override the label and image configured directly.
      if (!StringUtil.isNullOrEmpty(pc.getCreateLabelProperty())) {
        label = CDEJResources.getProperty(pc.getCreateLabelProperty());
      }
      if (!StringUtil.isNullOrEmpty(pc.getCreateImageProperty())) {
        image = CDEJResources.getProperty(pc.getCreateImageProperty());
      }

      String visibleLink = "";
      if (PopupConfiguration.getDisplayImages()) {
        String altText = popupLabelText + " "
            + XMLEscaper.escapeXML(label);
        visibleLink = "<img src=\"" + getWebUrl() + "/"
            + XMLEscaper.escapeXML(image) + "\" alt=\""
            + altText + "\"/>";
      } else {
        visibleLink = XMLEscaper.escapeXML(label);
        // The "New" text is used only when the escaped label comes back null.
        if(visibleLink==null) {
          visibleLink = "New";
        }

      }

      String openPopup = null;
      // The create anchor uses the fixed suffix "_acp" instead of a random number, and it passes
      // true so the popup opens in create mode.
      openPopup = buildOpenPopupString(anchorName, true);

      pageContext.getOut()
          .print("<a href=\"#\" class=\"popup-action\" onclick=\"" + mappings
              + openPopup + ";return false;\"" + " name=\""
              + anchorName + "\" id=\"" + anchorName + "\" >"
              + visibleLink + "</a>");
      if (!PopupConfiguration.getDisplayImages()) {
        pageContext.getOut().print("|");
      }
    }
  }

  // ___________________________________________________________________________
  /**
   * This method generates the alt text value for Mandatory Fields
   * 
   * @param puImageAlt - Alt text used by the popup picker.
   * @returns String - Alt text with the mandatory field label if applicable.
   */
  private String getMandatoryAltText(String puImageAlt) {
    StringBuilder textImageAlt = new StringBuilder(puImageAlt);
    // When mandatory is "true", the label is always appended. Otherwise any occurrence of the
    // label is removed and it is appended once at the end, so the text keeps at most one copy,
    // placed last.
    if ("true".equals(getMandatory())) {
      textImageAlt.append(", "
          + XMLEscaper.escapeXML(CDEJResources.getProperty(LABEL_PROP_MANDATORY)));
    } else {
      if (puImageAlt.contains(XMLEscaper.escapeXML(CDEJResources.getProperty(LABEL_PROP_MANDATORY)))) {
        // The escaped label is compiled as a regular expression, so any characters with regex
        // meaning in it are treated as pattern syntax, not literal text.
        textImageAlt = new StringBuilder(Pattern.compile(XMLEscaper.escapeXML(CDEJResources.getProperty(LABEL_PROP_MANDATORY)))
            .matcher(textImageAlt).replaceAll(""));
        textImageAlt.append(", "
            + XMLEscaper.escapeXML(CDEJResources.getProperty(LABEL_PROP_MANDATORY)));
      }
    }
    return textImageAlt.toString();
  }

  // ___________________________________________________________________________
  /**
   * This method generates the HTML code to display the button that Clears out
   * the values in the target field.
   * 
   * If the button is rendered it will have onmouseover, onmouseout and
   * onmouseup events that will switch the image to the hover image or the
   * default image for the popup.
   * 
   * @throws IOException
   */
  private void printClearButton() throws IOException {

    // Determine if the clear link should be displayed
    // Only certain types of fields can have this functionality enabled
    if (getBaseDomain() == null) {
      return;
    }

    // Load the user preferences for the session
    UserPreferencesFactory.getUserPreferences(pageContext.getSession());

    // Get the text to use in the alt tag for the image
    String clearText = getClearPopupText();
    String altText = popupLabelText + " " + clearText;

    // Get the correct icon to use
    String clearIcon = getClearPopupIcon();
    String clearHoverIcon = getClearPopupHoverIcon();

    // A per-tag icon wins. Otherwise the resource default is used, and it falls back to the
    // built-in path if the lookup throws.
    if (clearIcon == null || clearIcon.equals("")) {
      clearIcon = getDefaultClearPopupIcon();
    }

    if (clearHoverIcon == null || clearHoverIcon.equals("")) {
      clearHoverIcon = getDefaultClearPopupHoverIcon();
    }

    String visibleLink = "";
    // The date and frequency fields always use images, whatever the global display setting.
    if (isCDEJPopup() || PopupConfiguration.getDisplayImages()) {
      final String imgHoverAttributes = buildImageHoverAttributes(clearIcon,
          clearHoverIcon);

      visibleLink = "<span class=\"hidden\">" + clearText + "</span>" +
              "<img class=\"popup-action__img\" src=\"" + getWebUrl() + "/" + clearIcon +  "\" "+ imgHoverAttributes + "alt=\"\"/>";

    } else {
      visibleLink = "Clear";
      try {
        // A missing or empty label property, or a failure reading it, leaves the text "Clear".
        if (!(CDEJResources.getProperty(LABEL_PROP) == null
            || "".equals(CDEJResources.getProperty(LABEL_PROP)))) {
          visibleLink = XMLEscaper.escapeXML(CDEJResources.getProperty(LABEL_PROP));
        }
      } catch (Exception e) {
        // Do nothing. Use the default value of visibleLink.
      }
    }

    final String anchorHoverAttributes = buildAnchorHoverAttributes(clearIcon,
        clearHoverIcon);

    // The markup is still built for date fields, but nothing is printed for them.
    if (getBaseDomain().equals("SVR_DATE")
        || getBaseDomain().equals("SVR_DATETIME")) {
      // Don't generate clear on CDEJ datefields
    } else {
      String classNames = "";
      // A field without a value starts with its clear button hidden.
      if ((getValue() == null)) {
        classNames += "bx--search-close--hidden";
      }

      // Adding TestID
      String dataTestIDProperty = "clear-icon_" + popupLabelTextProp;
      String dataTestID = null;
      try {
        dataTestID = DataTestIDUtils.createDataTestID(pageContext,
            getDataTestidComponentPrefix(), dataTestIDProperty);
      } catch (Exception e) {
        e.printStackTrace();
      }

      String anchor;
      if (dataTestID != null) {
        final String dataTestIDAttr = "data-testid=\"" + dataTestID + "\" ";

        // The id is derived from getName(), not the element ID, so it stays the same across
        // renders of the same field.
        anchor = "<button "+dataTestIDAttr+" class=\"popup-action bx--search-close " + classNames+"\" " + "title=\"" + altText
            + "\" " + "onclick=\"return clearPopup(this,arguments[0])\"" + anchorHoverAttributes
            + " id=\"" + getName() + "_clear\">" + visibleLink + "</button>";
      }else {
        anchor = "<button class=\"popup-action bx--search-close " + classNames+"\" " + "title=\"" + altText
            + "\" " + "onclick=\"return clearPopup(this,arguments[0])\"" + anchorHoverAttributes
            + " id=\"" + getName() + "_clear\">" + visibleLink + "</button>";
      }
      pageContext.getOut().print(anchor);
    }
  }

  // ___________________________________________________________________________
  /**
   * This method builds the image hover attributes for the popup buttons.
   * 
   * @return String that contains the correct elements and attributes and needs
   * to be placed before the &gt; token.
   */
  private String buildImageHoverAttributes(String defaultImage,
      String hoverImage) {
    StringBuffer attributeString = new StringBuffer();

    // onmouseover
    attributeString.append(" onmouseover=\"");
    // The image paths sit inside single quotes within a double-quoted attribute, so a path
    // containing either quote would end the script or the attribute early. The returned text
    // begins with a space so it can follow other attributes directly.
    attributeString.append("this.src = '" + getWebUrl() + "/" + hoverImage + "';\"");

    // onmouseout
    attributeString.append(" onmouseout=\"");
    attributeString.append("this.src = '" + getWebUrl() + "/" + defaultImage + "';\"");

    // onmouseup
    attributeString.append(" onmouseup=\"");
    attributeString.append("this.src = '" + getWebUrl() + "/" + defaultImage + "';\"");

    // aria-hidden
    attributeString.append(" aria-hidden=\"true\"");
    return attributeString.toString();
  }
  
  
  // ___________________________________________________________________________
  /**
   * This method builds the anchor hover attributes for the popup buttons.
   * 
   * @return String that contains the correct elements and attributes and needs
   * to be placed before the &gt; token.
   */
  private String buildAnchorHoverAttributes(String defaultImage,
      String hoverImage) {
    StringBuffer attributeString = new StringBuffer();

    // onblur
    attributeString.append(" onblur=\"");
    // Focus and blur give keyboard users the same image swap that mouse hover gives. The handlers
    // target the element's first child element.
    attributeString.append("this.children[0].src = '" + getWebUrl() + "/" + defaultImage + "';\"");

    // onfocus
    attributeString.append(" onfocus=\"");
    attributeString.append("this.children[0].src = '" + getWebUrl() + "/" + hoverImage + "';\"");

    return attributeString.toString();
  }

  // ___________________________________________________________________________
  /**
   * This method builds the openPopupString for link or button element The
   * arguments are:
   * <ol>
   * <li>anchorName - name id for the link element</li>
   * <li>forCreatePage - create or search page</li>
   * </ol>
   */
  private String buildOpenPopupString(String anchorName,
      boolean forCreatePage) {

    @SuppressWarnings("unchecked")
    Map<String, PopupConfiguration> popupConfigs = (Map<String, PopupConfiguration>) pageContext
        .getAttribute("popup-config", PageContext.APPLICATION_SCOPE);

    PopupConfiguration pc = popupConfigs.get(getDomain());

    String pageURLHash = "";
    String createPopupPageURLHash = "";

    // Prepare popup page URL hash.
    if (params.length() > 0 && pc != null && RequestUtils.isSecureURLsSolutionEnabled()) {
      if (pc.getPageID() != null) {
        pageURLHash = RequestUtils.getHashOfURL(pc.getPageID() + "Page.do" + "?"
            + params, (String)pageContext.getSession().getAttribute("secureURLsUsernameInfo"));
      }

      if (pc.getCreatePopupPageID() != null) {
        createPopupPageURLHash = RequestUtils.getHashOfURL(
            pc.getCreatePopupPageID() + "Page.do" + "?" + params, (String)pageContext.getSession()
            .getAttribute("secureURLsUsernameInfo"));
      }
    }

    String openPopup = null;
    // Support popup field options for CT tag usage.
    if (useCTCode != null && useCTCode.equals("true")) {
      // The CT call has no domain and no create flag, and takes the clicked element as its third
      // argument.
      openPopup = "openPopupFromCTCode('" + anchorName + "','" + getElementID()
          + "',this,'" + params + "','" + pageURLHash + "','"
          + createPopupPageURLHash + "');";
    } else if (getDomain() != null) {
      String tmpDomain = getDomain();
      if (getBaseDomain().equals("SVR_DATE")
          || getBaseDomain().equals("SVR_DATETIME")) {
        // Date fields open the popup for their base type, not for their own domain.
        tmpDomain = getBaseDomain();
      }
      openPopup = "openPopupFromDomain('" + anchorName + "','" + getElementID()
          + "','" + tmpDomain + "','" + params + "'," + forCreatePage
          + ",'" + pageURLHash + "','" + createPopupPageURLHash + "');";
    }

    // Null when not using CT code and the domain is null.
    return openPopup;
  }

  // ___________________________________________________________________________
  /**
   * Sets the tag handler with some initial parameters
   * 
   * @see norvora.omega3.taglib.formwidget.FormTagSupport#doStartTag()
   */
  @Override
  public int doStartTag() throws JspException {
    super.doStartTag();

    // Per-tag state is cleared at the start of each tag, so a reused handler does not carry over
    // an out image, mappings or params from the previous use.
    setPopupImageOut(null);
    setPopupImageAltOut(null);
    mappings = "";
    params = "";
    // The cached static defaults are cleared as well, so resources are read again at least once
    // for each tag.
    defaultClearPopupIcon = null;
    defaultClearPopupHoverIcon = null;
    clearPopupText = null;

    // Buffering the body is what makes getBodyContent available to printSearchPageLink.
    return EVAL_BODY_BUFFERED;
  }

  public String getPopupImage() {
    return popupImage;
  }

  public String getPopupImageHover() {
    return popupImageHover;
  }

  public String getpopupHighContrastImage() {
    return popupHighContrastImage;
  }

  public String getpopupHighContrastImageProperty() {
    return popupHighContrastImageProperty;
  }

  public String getUseCTCode() {
    return useCTCode;
  }

  public void setUseCTCode(String useCTCode) {
    this.useCTCode = useCTCode;
  }

  // ___________________________________________________________________________
  /**
   * @see norvora.omega3.taglib.formwidget.FormTagSupport#getAttributes()
   */
  @Override
  public String getAttributes() throws ClientTagException {
    // This tag adds no extra attributes of its own.
    return "";
  }

  public String getPopupImageAlt() {
    return popupImageAlt;
  }

  public String getPopupLabelText() {
    return popupLabelText;
  }

  public void setPopupImage(String popupImage) {
    this.popupImage = popupImage;
  }

  public void setPopupImageHover(String popupImageHover) {
    this.popupImageHover = popupImageHover;
  }

  public void setPopupImageAlt(String popupImageAlt) {
    this.popupImageAlt = popupImageAlt;
  }

  public void setPopupImageProperty(String popupImageProperty) {
    this.popupImageProperty = popupImageProperty;
  }

  public void setpopupHighContrastImage(String popupHighContrastImage) {
    this.popupHighContrastImage = popupHighContrastImage;
  }

  public void setpopupHighContrastImageProperty(
      String popupHighContrastImageProperty) {
    this.popupHighContrastImageProperty = popupHighContrastImageProperty;
  }

  public void setPopupImageAltProperty(String popupImageAltProperty) {
    this.popupImageAltProperty = popupImageAltProperty;
  }

  public String getClearPopupIcon() {
    return clearPopupIcon;
  }

  public void setClearPopupIcon(String icon) {

    this.clearPopupIcon = icon;
  }

  public String getClearPopupHoverIcon() {
    return clearPopupHoverIcon;
  }

  public void setClearPopupHoverIcon(String clearPopupHoverIcon) {
    this.clearPopupHoverIcon = clearPopupHoverIcon;
  }

  private String getClearPopupText() {
    // The text is read once and cached until the next doStartTag; a failed lookup caches
    // DEFAULT_TEXT.
    if (clearPopupText == null) {
      try {
        clearPopupText = XMLEscaper.escapeXML(CDEJResources.getProperty(TEXT_PROP));
      } catch (Exception e) {
        clearPopupText = DEFAULT_TEXT;
      }
    }

    return clearPopupText;
  }

  private String getDefaultClearPopupIcon() {

    if (defaultClearPopupIcon == null) {
      try {
        defaultClearPopupIcon = XMLEscaper.escapeXML(CDEJResources.getProperty(ICON_PROP));
      } catch (Exception e) {
        defaultClearPopupIcon = DEFAULT_ICON;
      }
    }

    return defaultClearPopupIcon;
  }

  private String getDefaultClearPopupHoverIcon() {

    if (defaultClearPopupHoverIcon == null) {
      try {
        defaultClearPopupHoverIcon = XMLEscaper.escapeXML(CDEJResources.getProperty(ICON_HOVER_PROP));
      } catch (Exception e) {
        defaultClearPopupHoverIcon = DEFAULT_HOVER_ICON;
      }
    }

    return defaultClearPopupHoverIcon;
  }

  public String getPopupImageAltOut() {
    return popupImageAltOut;
  }

  public String getPopupImageOut() {
    return popupImageOut;
  }

  public String getPopupImageHoverOut() {
    return popupImageHoverOut;
  }

  public void setPopupImageAltOut(String popupImageAltOut) {
    this.popupImageAltOut = popupImageAltOut;
  }

  public void setPopupLabelText(String popupLabelText) {
    this.popupLabelText = popupLabelText;
  }

  public void setPopupImageOut(String popupImageOut) {
    this.popupImageOut = popupImageOut;
  }

  public void setPopupImageHoverOut(String popupImageHoverOut) {
    this.popupImageHoverOut =  popupImageHoverOut;
  }

  public String getWebUrl() {
    return NorvoraConfig.getInstance().getStaticContentServer().getUrl();
  }

  protected static String getPopupFieldID() {
    // The counter goes back to 0 before the increment, so it never overflows. IDs run from pfID0
    // to pfID2147483646 and then repeat.
    if (fieldIDSeed == Integer.MAX_VALUE) {
      fieldIDSeed = 0;
    }
    return "pfID" + fieldIDSeed++;
  }

  public String getMandatory() {
    return mandatory;
  }

  public void setMandatory(String mandatory) {
    this.mandatory = mandatory;
  }

  public String getDataTestidComponentPrefix() {
    return dataTestidComponentPrefix;
  }

  public void setDataTestidComponentPrefix(String dataTestidComponentPrefix) {
    this.dataTestidComponentPrefix = dataTestidComponentPrefix;
  }

  public String getPopupLabelTextProp() {
    return popupLabelTextProp;
  }

  public void setPopupLabelTextProp(String popupLabelTextProp) {
    this.popupLabelTextProp = popupLabelTextProp;
  }

}
