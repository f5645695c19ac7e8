package norvora.omega3.taglib.formwidget;

import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.HTMLAttributesTagSupport;
import norvora.omega3.taglib.HTMLComponent;
import norvora.omega3.taglib.ScreenContext;
import norvora.omega3.taglib.message.Omega3Messages;
import norvora.omega3.user.DomainDefaultsFactory;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.config.FormEventsUtil;
import norvora.util.common.domain.DomainException;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.util.xml.XMLEscaper;

import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

/**
 * Each form field should have a separate tag that derives from this class.
 * Attributes that are common on all tag types should be implemented by this
 * class.
 */
public abstract class FormTagSupport extends HTMLAttributesTagSupport
    implements HTMLComponent {

  /**
   * Width value written as is, with no units and no adjustment for an error icon.
   */
  public static final String AUTO_WIDTH = "auto";

  private static final long serialVersionUID = 1L;

  /**
   * Prefix of the property containing the image to use against the error
   * message. This is prefix followed by the severity of the error.
   */
  private static final String IMAGE_KEY_PREFIX = "messageType.img.";

  private static Logger log = Logger.getLogger("FormTagSupport");

  /**
   * Size of the form field.
   */
  private String size;

  /**
   * Maximum length of the form field.
   */
  private String maxLength;

  /**
   * Used by check boxes and radio buttons. The value should be set if the form
   * field should be selected when it is loaded.
   */
  private String checked;

  /**
   * Number of rows in a text area.
   */
  private String rows;

  /**
   * Number of columns in a text area.
   */
  private String columns;

  /**
   * Attribute specifies the order of positioning the focus on the various
   * elements on a HTML page using the TAB key
   */
  private String tabIndex;

  /**
   * Attribute specifies whether or not to get a default value from domains
   */
  private String useDomainDefault;

  /**
   * Attribute specifies the domain name to use
   */
  private String domain;

  /**
   * The value for this field.
   */
  private String value;

  /**
   * The width for this field. No width is used if it is not set or is '0'.
   */
  private String width;

  private String widthUnits;

  /**
   * Name of the field.
   */
  private String name;

  /**
   * Flag for to determine if we want validation message for the fields
   */
  private String displayValidationMessage = "true";

  private String baseDomain;

  private String errorMessage;

  /**
   * Gets the script block that will register an adapter with NorvoraFormsAPI.
   *
   * An adapter must have a constructor which accepts the element ID and the
   * target field as parameters.
   *
   * @param adapterPath The path to the adaptor being registered.
   * @param adapterName
   *          Name of the javascript file containing the Class definition which
   *          provides the specialized autorecovery behavior.
   * @return String containing a script block which registers the adapter with
   *         NorvoraFormsAPI, or an empty string if the field is not
   *         autorecoverable
   */
  public String getFormEventsRegistrationScript(String adapterPath,
      String adapterName, String targetField, String elementID) {

    // Returns the adapter registration script followed by the counter script. Returns an empty
    // string when the field is not autorecoverable.
    if (isAutorecoverable()) {
      // Autorecovery is enabled.

      // Generate script to register the appropriate specialized adapter, which
      // provides the behavior for actions such as recording and restoring
      // this component with autorecovery.
      String scriptTemplateAdapter =
          "<script type=\"text/javascript\">"
              + "require([\"dojo/ready\", \"%s/%s\"], function(ready, %s){"
              + "ready(function(){"
              + "norvora.util.ui.form.NorvoraFormsAPI"
              + ".registerComponent(new %s('%s', '%s'));"
              + "});});</script>";
      String scriptTemplateCounter =
          "<script type=\"text/javascript\">"
              + "require([\"norvora/util/ui/form/NorvoraFormsAPI\"], "
              + "function(NorvoraFormsAPI){"
              + "NorvoraFormsAPI.incrementExpectedComponentsCount('%s/%s', "
              + "'%s', '%s');"
              + "})</script>";

      // adapterName fills three slots: the module name after adapterPath, the callback parameter
      // and the constructor. For example, path "a/b" and name "X" load "a/b/X" and call new
      // X(elementID, targetField). The counter script takes targetField before elementID, the
      // reverse of the constructor order.
      String scriptAdapter =
          String.format(scriptTemplateAdapter, adapterPath, adapterName,
              adapterName, adapterName, elementID, targetField);
      String scriptCounter =
          String.format(scriptTemplateCounter, adapterPath, adapterName,
              targetField, elementID);
      return scriptAdapter + scriptCounter;

    } else {
      return "";
    }
  }

  /**
   * Returns true if the Norvora forms API is enabled and the current page is a
   * modal that is not within an external application.
   */
  protected boolean isAutorecoverable() {
    // Uses the same modal and external-app bits as FormTag, but is gated by FormEventsUtil instead
    // of the session flag. A missing screen context logs a warning and yields false.
    boolean isAutorecoverable = false;
    if (FormEventsUtil.isNorvoraFormsAPIEnabled()) {

      ScreenContext currentScreenContext =
          (ScreenContext) pageContext.getAttribute("screenContext");

      if (currentScreenContext != null) {
        boolean isModal =
            currentScreenContext
                .hasContextBits(256);
        boolean isExternalApp =
            currentScreenContext
                .hasContextBits(1048576);
        isAutorecoverable = isModal && !isExternalApp;
      } else {
        // Without the screen context autorecovery is not enabled.
        log.log(Level.WARNING,
            "ScreenContext not available, unable to determine if "
                + "autorecoverable. Defaulting to false.");
      }
    }
    return isAutorecoverable;
  }

  /**
   * Clears per-use state before each start, since the container may reuse a tag instance.
   * Otherwise a value, base domain or cached error message from an earlier use would carry over.
   */
  @Override
  public int doStartTag() throws JspException {
    setValue(null);
    setBaseDomain(null);
    setErrorMessage(null);
    return super.doStartTag();
  }

  /**
   * Returns the value of the checked.
   *
   * @return the checked.
   */
  public String getChecked() {
    return checked;
  }

  /**
   * Returns the value of the columns.
   *
   * @return the columns.
   */
  public String getColumns() {
    return columns;
  }

  /**
   * Get a String with all of the attributes set for this item (and ones from
   * its superclasses). This should be a string beginning with a space and
   * containing a concatenated set of HTML attributes, for instance
   * <code> disabled name="Field" </code>.
   *
   * @return The attributes string for all set attributes this tag.
   * @throws ClientTagException
   *           If an attribute could not be obtained for this widget.
   */
  public abstract String getAttributes() throws ClientTagException;

  public String getDisplayValidationMessage() {
    return displayValidationMessage;
  }

  @Override
  public String getHTMLString() throws ClientTagException {
    return null;
  }

  /**
   * Returns the value of the maxLength.
   *
   * @return the maxLength.
   */
  public String getMaxLength() {
    return maxLength;
  }

  /**
   * Returns the value of the name.
   *
   * @return the name.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the value of the rows.
   *
   * @return the rows.
   */
  public String getRows() {
    return rows;
  }

  /**
   * Returns the value of the size.
   *
   * @return the size.
   */
  public String getSize() {
    return size;
  }

  /**
   * Returns the value of the tabIndex.
   *
   * @return the tabIndex.
   */
  public String getTabIndex() {
    return tabIndex;
  }

  /**
   * Implement this functionality to provide validation information for the
   * field. If do not need to provide validation information this method does
   * not need to be implemented.
   *
   * @return The validation information for this field.
   */
  public String getValidationInfo() {
    return "";
  }

  /**
   * Returns the value of the value.
   *
   * @return the value.
   */
  public String getValue() {
    return value;
  }

  /**
   * Sets the checked.
   *
   * @param checked
   *          The checked to set.
   */
  public void setChecked(String checked) {
    this.checked = checked;
  }

  /**
   * Sets the columns.
   *
   * @param columns
   *          The columns to set.
   */
  public void setColumns(String columns) {
    this.columns = columns;
  }

  /**
   * Sets the displayValidationMessage.
   *
   * @param displayValidationMessage
   *          The displayValidationMessage to set.
   */
  public void setDisplayValidationMessage(
      String displayValidationMessage) {
    this.displayValidationMessage = displayValidationMessage;
  }

  /**
   * Sets the maxLength.
   *
   * @param maxLength
   *          The maxLength to set.
   */
  public void setMaxLength(String maxLength) {
    this.maxLength = maxLength;
  }

  /**
   * Sets the name.
   *
   * @param name
   *          The name to set.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Sets the rows.
   *
   * @param rows
   *          The rows to set.
   */
  public void setRows(String rows) {
    this.rows = rows;
  }

  /**
   * Sets the size.
   *
   * @param size
   *          The size to set.
   */
  public void setSize(String size) {
    this.size = size;
  }

  /**
   * Sets the tabIndex.
   *
   * @param tabIndex
   *          The tabIndex to set.
   */
  public void setTabIndex(String tabIndex) {
    this.tabIndex = tabIndex;
  }

  /**
   * Sets the value.
   *
   * @param value
   *          The value to set.
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Returns the value of the domain.
   *
   * @return the domain.
   */
  public String getDomain() {
    return domain;
  }

  public String getUseDomainDefault() {
    return useDomainDefault;
  }

  /**
   * Sets the domain.
   *
   * @param domain
   *          The domain to set.
   */
  public void setDomain(String domain) {
    this.domain = domain;
  }

  /**
   * Sets whether or not to use a default value from Domains.
   *
   * @param useDomainDefaultValue
   *          The useDomainDefaultValue to set.
   */
  public void setUseDomainDefault(String useDomainDefaultValue) {
    this.useDomainDefault = useDomainDefaultValue;
  }

  public String getWidth() {
    return width;
  }

  public void setWidth(String width) {
    this.width = width;
  }

  /**
   * A field common to all widgets which can override the units for the widgit
   * width attribute. Percent is used by default to prevent unexpected results
   *
   *@return the units the width is being expressed in
   */
  public String getWidthUnits() {
    return widthUnits;
  }

  public void setWidthUnits(String widthUnits) {
    this.widthUnits = widthUnits;
  }

  /**
   * If the units override is anything other than percent, the width is
   * treated as a number of characters.
   *
   * @return true if the width should be percent
   */
  public boolean isPercent() {
    if (getWidthUnits() == null || getWidthUnits().equals("")
        || getWidthUnits().equalsIgnoreCase("percent")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   *
   * @return thewidth in HTML format
   * @throws ClientTagException
   */
  public String getWidthString() throws ClientTagException {
    // Returns null for an unset, empty or "0" width. Otherwise appends "%" for percent units or
    // "ch" for character units, and leaves "auto" without units.
    StringBuffer widthString = new StringBuffer(100);
    if (getWidth() == null || getWidth().equals("")
        || getWidth().equals("0")) {
      return null;
    } else {
      String widthValue = getWidth();
      // If there is an error message associated with this
      // field then we must allow room for the error icon
      try {
        // With an error message, room is taken for the error icon. A percent width of 50 becomes
        // "41%"; a character width of 20 becomes 19 before the adjustment below. A non-numeric
        // width other than "auto" fails here as a ClientTagException.
        if (hasErrorMessage() && !widthValue.equals(AUTO_WIDTH)) {
          int width = Integer.parseInt(widthValue);
          if (isPercent()) {
            widthValue = String.valueOf(width - 9);
          } else {
            widthValue = String.valueOf(width - 1);
          }
        }
      } catch (Exception e) {
        throw new ClientTagException(
            -111013,
            getClass().getName(), e);
      }
      // Character widths always get one extra. Width 20 gives "21ch" without an error and "20ch"
      // with one.
      if (isPercent() || widthValue.equals(AUTO_WIDTH)) {
        widthString.append(widthValue);
      } else {
        widthString.append(
            Integer.toString(Integer.valueOf(widthValue).intValue() + 1));
      }
      if (!widthValue.equals(AUTO_WIDTH)) {
        if (isPercent()) {
          widthString.append("%");
        } else {
          widthString.append("ch");
        }
      }
      return widthString.toString();
    }
  }

  /**
   * Percent and auto widths become a width rule, e.g. "width: 41%;". Character widths become a
   * max-width with 2rem added, e.g. "max-width: calc(20ch + 2rem);". Returns null when no width is
   * set.
   */
  public String getWidthStyle() throws ClientTagException {
    StringBuffer widthStyle = null;
    widthStyle = new StringBuffer(100);
    String widthString = getWidthString();
    if (widthString == null) {
      return null;
    }
    if (widthString.equals(AUTO_WIDTH)) {
      widthStyle.append("width").append(": ").append(AUTO_WIDTH)
          .append(";");
    } else if (isPercent()) {
      widthStyle.append("width").append(": ").append(widthString)
          .append(";");
    } else {
      widthStyle.append("max-width").append(": calc(")
          .append(widthString).append(" + 2rem);");
    }
    return widthStyle.toString();
  }

  /**
   * @return the baseDomain
   */
  public String getBaseDomain() {
    return baseDomain;
  }

  /**
   * @param baseDomainValue
   *          the baseDomain to set
   */
  public void setBaseDomain(String baseDomainValue) {
    baseDomain = baseDomainValue;
  }

  /**
   * Retrieves the default value of the domain set by the
   * <code>Domain</code> property.
   *
   * @throws ClientTagException
   *           A wrapper for the <code>DomainException</code> thrown while
   *           getting the domain defaults.
   */
  protected String getDomainDefaultValue() throws ClientTagException {
    try {
      return DomainDefaultsFactory.getDomainDefaults(pageContext.getSession())
          .getDefaultValue(getDomain());
    } catch (DomainException e) {
      throw new ClientTagException(
          -111013,
          getClass().getName(), e);
    }
  }

  /**
   * Uses the type "1" image, matching the severity "1" messages found by
   * getFirstErrorMessageForField. The message is XML-escaped for both title and alt.
   */
  public String getErrorIndicatorHTML() {

    String message = getFirstErrorMessageForField();

    return "<img " + "class=\"errorIndicatorImage\" "
        + " src=\"" + XMLEscaper.escapeXML(getImagePath("1")) + "\""
        + " title=\"" + XMLEscaper.escapeXML(message) + "\"" + " alt=\""
        + XMLEscaper.escapeXML(message) + "\"" + "/>";
  }

  /**
   * Returns the resource bundle stored on the page, if any.
   */
  public ResourceBundle getResourceBundle() {

    try {

      return (ResourceBundle) pageContext
          .getAttribute("o3_pb");

    } catch (MissingResourceException e) {
      // No bundle specified at page level.
      return null;
    }
  }

  /**
   *
   * @return true if one or more error messages exist for this field
   */
  public boolean hasErrorMessage() {
    // Always false unless the configured field error indicator is "true", because no message is
    // looked up otherwise.
    return getFirstErrorMessageForField() != null;
  }

  /**
   * Returns the image path for the message type.
   *
   * @param type
   *          Type of the message. This can be 1 for error, 2 for warning, 3
   *          for information.
   * @return Image
   */
  public String getImagePath(String type) {
    // Joins the static content server URL and the configured image name for the type with "/".
    return NorvoraConfig.getInstance().getStaticContentServer().getUrl()
        + "/"
        + CDEJResources
            .getProperty(IMAGE_KEY_PREFIX + type);
  }

  /**
   *
   * @return true if the application is configured to show the icon-based
   *         error messages
   */
  private boolean isImageIndicatorOn() {
    return NorvoraConfig.getInstance().getFieldErrorIndicator()
        .toLowerCase().equals("true");
  }

  /**
   * Return the first error message for the current field (if any)
   */
  private String getFirstErrorMessageForField() {
    // The first severity "1" message for the target bean and field is cached in errorMessage, so
    // later calls skip the lookup. When none is found, the lookup repeats on each call.
    if (errorMessage == null && isImageIndicatorOn()) {
      Iterator<LocalizedMessage> i =
          Omega3Messages.getSessionMessages(pageContext.getSession())
              .getMessages(getTargetBean(), getTargetField())
              .iterator();

      while (i.hasNext()) {

        LocalizedMessage message = i.next();
        if (message.getSeverity().equals("1")) {
          setErrorMessage(message.getMessage());
          break;
        }
      }
    }
    return errorMessage;
  }

  private void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }
}
