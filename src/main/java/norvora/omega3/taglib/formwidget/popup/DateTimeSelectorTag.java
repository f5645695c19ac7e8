package norvora.omega3.taglib.formwidget.popup;

import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.formwidget.TextInputTag;
import norvora.omega3.taglib.formwidget.TimeSelectorTag;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.domain.convert.DomainConverter;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.DateTimeUtils;
import norvora.util.common.domain.DomainException;
import norvora.util.type.DateTime;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * This class generates the functionality to create the date time selector
 * widget on the client pages.
 *
 */
public class DateTimeSelectorTag extends OpenPopupTag {

  /**
   * This is the constant name for the date field part of a date time widget.
   */
  public static final String ELEMENT_NAME_DATE = "DATE";

  /**
   * Serial Version UID
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constant values
   */
  private static final String RESOURCE_BUNDLE = "norvora.omega3.i18n.DateTimeSelector";

  private static final String DATE_SELECTOR_RESULT = "return_date";

  private static final String DATE_SELECTOR_INIT_DATE = "dateSelectorInitDate";

  /**
   * This is the value that the Resource Bundle will reference so that it can
   * retrieve the image/link from the properties file.
   */
  private static final String IMAGE_PROP = "dateTimeSelector.image";

  /**
   * The value that is referenced by the Resource Bundle in order to retrieve
   * the image/link from the properties file.
   */
  private static final String IMAGE_HOVER_PROP = "dateTimeSelector.image.hover";

  /**
   * The value that is referenced by the Resource Bundle in order to retrieve
   * the image/link text from the properties file
   */
  private static final String TEXT_PROP = "dateTimeSelector.text";

  /**
   * Static caches shared by all instances. doStartTag clears the image and the text so they are
   * read from the bundle again; the hover image is not cleared there.
   */
  private static String editorImage;

  private static String editorHoverImage;

  private static String editorText;

  @Override
  public int doStartTag() throws JspException {

    // Reset the following static values;
    editorImage = null;
    // Cleared on every start tag, so the next doEndTag reads these from the bundle again.
    editorText = null;

    // begin processing the normal way
    int returnValue = super.doStartTag();
    // Now create the widget name
    createWidgetName();
    return returnValue;
  }

  /** The processing at the tag close */
  @Override
  public int doEndTag() throws JspException {

    // Get the JspWriter
    JspWriter out = pageContext.getOut();

    // Read before the body is cleared below; the time selector uses it as its title override.
    String titleOverride = bodyContent != null ? bodyContent.getString() : null;

    // Create the DateField and TimeSelector objects which will render the
    // HTML for the Date and Time fields respectively
    DateTimeTextInputTag tf = null;
    TimeSelectorTag time = null;

    // Set the name to a default value based on the target bean and field
    setWidgetName(
      "__o3dt." + getTargetBean() + "." + getTargetField());

    // This always overwrites any widget name set on the tag. For example, target bean "emp" and
    // field "start" give "__o3dt.emp.start", and the element id is the same string.
    setElementID(getWidgetName());

    // Set the base domain for the Text Field
    setBaseDomain("SVR_DATETIME");

    // Value precedence, from lowest to highest: the source field, then the domain default when the
    // source field gives nothing and useDomainDefault is "true", then a value posted under this
    // widget name.
    String value = null;

    // Retrieve the value of the field from the source field
    if (getSourceBean() != null && !getSourceField().equals("")) {
      value = getFieldValue(getSourceBean(), getSourceField());
    }

    if ((value == null || "".equals(value))
        && "true".equals(getUseDomainDefault())) {
      value = getDomainDefaultValue();
    }

    if (value != null && !"".equals(value)) {
      // Null or empty results are not stored, so a value already set on the tag is kept.
      setValue(value);
    }

    try {

      // fetch the value from the request repository, initialize the
      // value-attribute
      setValueFromRequest();

      // Create a span round the date and time fields
      // as we would like to position them next to each other.
      out.print("<span class=\"date-time " + "\">");

      // Set up the reference to the text field with the appropriate
      // attributes. So that when we render the text field the appropriate
      // properties will be referenced.
      tf = new DateTimeTextInputTag();

      // The css class is applied to the date field text box only
      tf.setCssClass("date");

      tf.setBodyContent(bodyContent);

      if (getWidgetName() != null && !getWidgetName().equals("")) {

        // For example, "__o3dt.emp.start.DATE"; the time selector uses the name without the
        // suffix.
        tf.setWidgetName(getWidgetName() + "." + ELEMENT_NAME_DATE);

      }

      // init the date field with the level one attributes
      initDateField(tf);

      // Render the text field
      out.print(tf.getHTMLString());

      // Set the open tag popup specific properties
      setPopupImageOut(getEditorImage());
      setPopupImageHoverOut(getEditorHoverImage());
      setPopupImageAltOut(getEditorText());

      // Set the html mappings that will occur when the watcher detects a
      // user
      // selecting a year data
      addMapping("storePopupInputFromWidget('" + DATE_SELECTOR_INIT_DATE
        + "','" + tf.getElementID() + "');");
      addMapping("addPopupMapping('" + tf.getElementID() + "','"
        + DATE_SELECTOR_RESULT + "','" + tf.getElementID() + "');");

      // Clear the body
      if (bodyContent != null) {
        // Cleared only after it has been passed to the date field and read into titleOverride.
        bodyContent.clearBody();
      }

      // Render the popup icon image
      super.doEndTag();

      // Render the time selector
      time = new TimeSelectorTag();

      // Uses the body text captured before clearBody.
      time.setTitleOverride(titleOverride);

      // init with level one attributes
      initTimeField(time);

      // initiate render and end of tag
      time.doStartTag();

      // Run through its own start and end tag methods, so it renders as a separate tag on the same
      // page.
      time.doEndTag();

      // End the surrounding span
      out.print("</span>");

    } catch (ClientTagException cte) {

      // Rethrown unchanged so a tag exception is not wrapped a second time.
      throw cte;

    } catch (Exception e) {

      throw new ClientTagException(
        -111013, this
          .getClass().getName(), e);
    }

    return EVAL_PAGE;
  }

  /**
   * Retrieves the value from the request repository and sets it as the
   * current value if one is found within the request.
   */
  private void setValueFromRequest() throws RequestException {

    RequestHandler rh = RequestHandlerFactory
      .getRequestHandler(pageContext.getRequest());

    RequestItem ri = rh.getRequestItem(getWidgetName());
    // Any posted value, even an empty one, replaces the value taken from the bean or the domain
    // default.
    String date = ((ri != null) ? ri.getValue() : null);

    if (date != null) {
      setValue(date);
    }
  }

  /**
   * Initializes the time field with it's level one attributes.
   *
   * @param time
   *          the time field
   */
  private void initTimeField(TimeSelectorTag time) {

    time.setPageContext(pageContext);
    time.setSourceBean(getSourceBean());
    time.setSourceField(getSourceField());
    time.setSourceParameter(getSourceParameter());

    time.setTargetBean(getTargetBean());
    time.setTargetField(getTargetField());
    time.setDomain(getDomain());
    time.setUseDomainDefault(getUseDomainDefault());
    time.setPageContext(pageContext);

    time.setOnblur(getOnblur());
    time.setOnchange(getOnchange());
    time.setOnclick(getOnclick());
    time.setOnfocus(getOnfocus());
    time.setOnkeypress(getOnkeypress());
    time.setOnmouseover(getOnmouseover());

    // Both the widget name and the name get the base name, without the DATE suffix.
    time.setWidgetName(getWidgetName());
    time.setName(getWidgetName());
  }

  /**
   * Initializes the text field with it's level one attributes.
   *
   * @param textField
   *          the text field
   */
  private void initDateField(TextInputTag textField) {

    textField.setSourceBean(getSourceBean());
    textField.setSourceField(getSourceField());
    textField.setSourceParameter(getSourceParameter());

    textField.setTargetBean(getTargetBean());
    textField.setTargetField(getTargetField());
    textField.setDomain(getDomain());
    textField.setUseDomainDefault(getUseDomainDefault());
    textField.setPageContext(pageContext);

    textField.setOnblur(getOnblur());
    textField.setOnchange(getOnchange());
    textField.setOnclick(getOnclick());
    textField.setOnfocus(getOnfocus());
    textField.setOnkeypress(getOnkeypress());
    textField.setOnmouseover(getOnmouseover());

    // The text field shows only the date part of the value
    textField.setTextFieldValue(getDateValue());

    // Set to the name without the suffix, which is the same as this tag's own element id.
    textField.setElementID(getWidgetName());
  }

  /**
   * Returns the date data from getValue w/o the time.
   *
   * @return the date
   */
  private String getDateValue() {

    // Null and empty values pass through unchanged. Anything else is parsed as SVR_DATETIME and
    // reformatted as a date only, using the page locale and the converter's time zone; a value
    // that cannot be parsed gives null.
    if (getValue() == null) {
      return null;
    } else if ("".equals(getValue())) {
      return "";
    }

    try {

      DomainConverter converter = ClientDomains
        .getClientDomain("SVR_DATETIME").getConverter();

      return DateTimeUtils.formatDate(
        (DateTime) converter.parse(getValue()), // Date
          getLocale(), // Locale
        converter.getTimeZone()); // time zone

    } catch (DomainException e) {

      // the value could not be parsed
      return null;
    }

  }

  /**
   * This method retrieves the date time selector image from the properties
   * file
   *
   * @return The date time selector image
   */
  private String getEditorImage() {

    if (editorImage == null) {
      editorImage = CDEJResources.getProperty(RESOURCE_BUNDLE,
        IMAGE_PROP);
    }

    return editorImage;
  }

  /**
   * This method retrieves the date time selector hover image from the
   * properties file
   *
   * @return The date time hover selector image
   */
  private String getEditorHoverImage() {

    if (editorHoverImage == null) {
      editorHoverImage = CDEJResources.getProperty(RESOURCE_BUNDLE,
        IMAGE_HOVER_PROP);
      if (editorHoverImage == null) {
        editorHoverImage = getEditorImage();
      }
    }

    return editorHoverImage;
  }

  /**
   * This method retrieves the date time selector text from the properties
   * file
   *
   * @return The date time selector text
   */
  private String getEditorText() {

    if (editorText == null) {

      editorText = CDEJResources.getProperty(RESOURCE_BUNDLE, TEXT_PROP);
    }

    return editorText;
  }

}
