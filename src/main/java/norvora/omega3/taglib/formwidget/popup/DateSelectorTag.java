package norvora.omega3.taglib.formwidget.popup;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.formwidget.TextInputTag;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.domain.util.DateFormatStrings;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * This class generates the functionality to create the date selector widget on
 * the client pages.
 *
 */
public class DateSelectorTag extends OpenPopupTag {

  /**
   * Serial Version UID
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constant values
   */
  private static final String IMAGE_PROP = "dateSelector.image";

  private static final String IMAGE_HOVER_PROP = "dateSelector.image.hover";

  private static final String RESOURCE_BUNDLE = "norvora.omega3.i18n.DateTimeSelector";

  private static final String TEXT_PROP = "dateSelector.text";

  private static final String DATE_SELECTOR_RESULT = "return_date";

  private static final String DATE_SELECTOR_INIT_DATE = "dateSelectorInitDate";

  /**
   * Static caches shared by all instances. Each is loaded from the bundle on first use; a missing
   * property stays null and is looked up again on the next call.
   */
  private static String editorText;

  private static String editorImage;

  private static String editorHoverImage;

  /**
   * The value displayed in the date field.
   */
  private String textFieldValue;

  /** The processing at the tag close */
  @Override
  public int doEndTag() throws JspException {

    // Get the JspWriter
    JspWriter out = pageContext.getOut();

    // The text field which will render the HTML for the date field
    TextInputTag tf = null;

    // We are going to set a default style Class
    String spanClass = null;

    // Retrieve the date format from the Locale
    String dateFormat = DateFormatStrings.getRawFormat();

    // Simple date
    if (dateFormat.equals("d M yyyy")
      || dateFormat
        .equals("M d yyyy")
      || dateFormat
        .equals("yyyy M d")) {

      // The raw format picks the span's CSS class. The order of day, month and year does not
      // matter, only the width of each part: "MM dd yyyy" and "dd MM yyyy" both give short-date.
      spanClass = "simple-date";

    } // Short Date
    else if (dateFormat.equals("dd MM yyyy")
      || dateFormat
        .equals("MM dd yyyy")
      || dateFormat
        .equals("yyyy MM dd")) {

      spanClass = "short-date";

    }

    // Long Date
    else if (dateFormat.equals("d MMMM yyyy")
      || dateFormat
        .equals("MMMM d yyyy")
      || dateFormat
        .equals("yyyy MMMM d")) {

      spanClass = "long-date";
    }
    // Simple Medium Date
    else if (dateFormat
      .equals("d MMM yyyy")
      || dateFormat
        .equals("MMM d yyyy")
      || dateFormat
        .equals("yyyy MMM d")) {

      spanClass = "simple-medium-date";
    }
    // Medium Date
    else if (dateFormat.equals("dd MMM yyyy")
      || dateFormat
        .equals("MMM dd yyyy")
      || dateFormat
        .equals("yyyy MMM dd")) {

      spanClass = "medium-date";
    }

    // Set the base domain for the Text Field
    setBaseDomain("SVR_DATE");

    try {

      // The span opens before the text field and closes only after the popup icon and error
      // indicator, so all of them are grouped.
      out.print("<span class=\"date-time " + spanClass + "\">");

      // Set up the reference to the text field with the appropriate
      // attributes. So that when we render the text field the appropriate
      // properties will be referenced.
      tf = new DateTimeTextInputTag();

      // An empty widget name is treated as unset and is not copied.
      if (getWidgetName() != null && !getWidgetName().equals("")) {
        tf.setWidgetName(getWidgetName());
      }

      // Set the source properties
      tf.setSourceBean(getSourceBean());
      tf.setWidth(getWidth());
      tf.setSourceField(getSourceField());
      tf.setSourceParameter(getSourceParameter());
      tf.setTargetBean(getTargetBean());
      tf.setTargetField(getTargetField());
      tf.setDomain(getDomain());
      tf.setUseDomainDefault(getUseDomainDefault());
      tf.setPageContext(pageContext);

      // Set the html event properties
      tf.setOnblur(getOnblur());
      tf.setOnchange(getOnchange());
      tf.setOnclick(getOnclick());
      tf.setOnfocus(getOnfocus());
      tf.setOnkeypress(getOnkeypress());

      // Set additional properties for the calendar that not required for
      // the DateTimeSelectorTag tag
      tf.setCssClass("date");

      // The body is handed to the text field before it renders and is cleared only after that.
      if (bodyContent != null) {
        tf.setBodyContent(bodyContent);
      }

      if (getTitleOverride() != null) {
        tf.setTitleOverride(getTitleOverride());
      }

      tf.setOnmouseover(getOnmouseover());

      // Overrides the text field's displayed value only when one was set on this tag.
      if (getTextFieldValue() != null) {
        tf.setTextFieldValue(getTextFieldValue());
      }

      // Render the text field
      out.print(tf.getHTMLString());

      // Set the opentag popup specific properties
      setPopupImageOut(getEditorImage());
      // The hover image falls back to the normal image when the bundle has none.
      setPopupImageHoverOut(getEditorHoverImage());
      setPopupImageAltOut(getEditorText());

      // Set the html mappings that will occur when the watcher detects a
      // user
      // selecting a year data
      addMapping("storePopupInputFromWidget('" + DATE_SELECTOR_INIT_DATE
        + "','" + tf.getElementID() + "');");
      // Both mappings name the text field's element id, so the popup's return_date result is
      // mapped onto that same field.
      addMapping("addPopupMapping('" + tf.getElementID() + "','"
        + DATE_SELECTOR_RESULT + "','" + tf.getElementID() + "');");

      // Clear the body
      if (bodyContent != null) {
        bodyContent.clearBody();
      }

      // Render the popup icon image
      super.doEndTag();

      // We have to render the error image after rendering the
      // openPopupTag as it adds to the ErrorInfo string
      if (hasErrorMessage()) {
        out.print(getErrorIndicatorHTML());
      }

      // End the surrounding span
      out.print("</span>");

    } catch (Exception e) {

      // Any failure, including one from the popup tag's own end processing, is wrapped in a tag
      // exception that carries this class name.
      throw new ClientTagException(
        -111013, this
          .getClass().getName(), e);
    }

    return EVAL_PAGE;
  }

  /**
   * The value displayed in the date field
   *
   * @return the value or null
   */
  public String getTextFieldValue() {
    return textFieldValue;
  }

  /**
   * The value displayed in the date field
   *
   * @param fieldValue the value or null
   */
  public void setTextFieldValue(String fieldValue) {

    this.textFieldValue = fieldValue;
  }

  /**
   * This method retrieves the date selector image from the properties file
   *
   * @return The date selector image
   */
  private String getEditorImage() {

    if (editorImage == null) {
      editorImage = CDEJResources.getProperty(RESOURCE_BUNDLE,
        IMAGE_PROP);
    }

    return editorImage;
  }

  /**
   * This method retrieves the date selector hover image from the properties
   * file, falling back to the date selector image
   *
   * @return The date selector hover image
   */
  private String getEditorHoverImage() {

    if (editorHoverImage == null) {
      editorHoverImage = CDEJResources.getProperty(RESOURCE_BUNDLE,
        IMAGE_HOVER_PROP);
      if (editorHoverImage == null) {
        // Uses the normal image only when the hover property is missing.
        editorHoverImage = getEditorImage();
      }
    }

    return editorHoverImage;
  }

  /**
   * This method retrieves the date selector text from the properties file
   *
   * @return The date selector text
   */
  private String getEditorText() {

    if (editorText == null) {

      editorText = CDEJResources.getProperty(RESOURCE_BUNDLE, TEXT_PROP);
    }

    return editorText;
  }

}
