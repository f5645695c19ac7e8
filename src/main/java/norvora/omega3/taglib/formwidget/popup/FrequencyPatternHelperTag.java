package norvora.omega3.taglib.formwidget.popup;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.formwidget.HiddenFieldTag;
import norvora.omega3.util.CDEJResources;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * This is the tag class for the frequency pattern helper element.
 */
public class FrequencyPatternHelperTag extends OpenPopupTag {

  /** Generated <code>serialVersionUID</code> value. */
  private static final long serialVersionUID = 1L;

  /** Name of the mapping to initialise the frequency pattern editor. */
  private static final String FREQ_EDITOR_INIT_PATTERN = "initFreq";

  /** Name of the popup result holding the frequency pattern data. */
  private static final String FREQ_EDITOR_DATA_RESULT = "freq_data";

  /** Name of the popup result holding the frequency pattern description. */
  private static final String FREQ_EDITOR_TEXT_RESULT = "freq_text";

  /** The bundle containing the properties for the frequency field */
  private static final String RESOURCE_BUNDLE = "norvora.omega3.i18n.FrequencyPatternSelector"; //$NON-NLS-1$

  /** The image used for the frequency pattern popup button. */
  private static final String IMAGE_PROP = "frequencyPatternHelper.image"; //$NON-NLS-1$

  /** The image used for the frequency pattern popup button hover state. */
  private static final String IMAGE_HOVER_PROP = "frequencyPatternHelper.image.hover"; //$NON-NLS-1$

  /** The text used for the frequency pattern popup button. */
  private static final String TEXT_PROP = "frequencyPatternHelper.text"; //$NON-NLS-1$

  /** The cached image used for the popup button. */
  private static String editorImage;

  /** The cached image used for the popup button hover state. */
  private static String editorHoverImage;

  /** The cached title used for the popup button. */
  private static String editorText;

  /**
   * Creates a new tag object.
   */
  public FrequencyPatternHelperTag() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int doEndTag() throws JspException {

    JspWriter out = pageContext.getOut();
    String popupFieldID = this.getPopupFieldID();

    // Without a valid target bean and field nothing is written, not even the wrapper span, and the
    // page carries on.
    if (!isValidField(getTargetBean(), getTargetField())) {

      return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
    }

    // Every element ID below derives from this name. For example, bean "b" and field "f" give
    // "b$f", then "b$f_desc" and "b$f_value".
    setName(getTargetBean() + "$" + getTargetField());
    setWidgetName(getName());

    try {

      out.print("<span class=\"popup-field bx--popup-field bx--popup-field--sm\" id=\""
          + popupFieldID + "\"");

      String widthStyle = getWidthStyle();

      if (widthStyle != null) {
        out.print(" style=\"" + widthStyle + "\"");
      }

      out.print(">");

      // The listener finds the span by the same ID written above.
      out.print("<script type=\"text/javascript\">require([\"norvora/util\"],function(){norvora.util.addPopupFieldListener('"
          + popupFieldID + "');});</script>");

      StaticPopupTextTag st = new StaticPopupTextTag();

      st.setWidgetName(this.getName());
      st.setValue(getSourceValue());
      st.setBodyContent(bodyContent);
      st.setDomain(getDomain());
      st.setUseDomainDefault(getUseDomainDefault());
      st.setElementID(getWidgetName() + "_desc");
      st.setOnblur(getOnblur());
      st.setOnchange(getOnchange());
      st.setOnclick(getOnclick());
      st.setOnfocus(getOnfocus());
      st.setOnkeypress(getOnkeypress());
      st.setOnmouseover(getOnmouseover());
      st.setTitleOverride(getPopupLabelText());
      st.setPageContext(pageContext);
      out.print(st.getHTMLString());

      // Output a hidden field used to store the value for the field.
      HiddenFieldTag hiddenField = new HiddenFieldTag();

      // If the source bean or field is invalid, the hidden field is written with no value.
      if (isValidField(getSourceBean(), getSourceField())) {

        hiddenField.setValue((String) getRawFieldValue(getSourceBean(),
          getSourceField()));
      }

      hiddenField.setTargetBean(getTargetBean());
      hiddenField.setTargetField(getTargetField());
      hiddenField.setElementID(getWidgetName() + "_value");
      hiddenField.setPageContext(pageContext);
      out.print(hiddenField.getHTMLString());

      // Set the properties needed to render the popup button.
      setPopupImageOut(getEditorImage());
      setPopupImageHoverOut(getEditorHoverImage());
      setPopupImageAltOut(getEditorText());

      setBaseDomain("FREQUENCY_PATTERN");

      // The "_value" and "_desc" suffixes here must match the IDs given to the hidden field and
      // the text widget, or the popup cannot read or fill them.
      addMapping("storePopupInputFromWidget('" + FREQ_EDITOR_INIT_PATTERN
          + "','" + getElementID() + "_value');");
      addMapping("addPopupMapping('" + getElementID() + "','"
          + FREQ_EDITOR_DATA_RESULT + "','" + getElementID() + "_value');");
      addMapping("addPopupMapping('" + getElementID() + "','"
          + FREQ_EDITOR_TEXT_RESULT + "','" + getElementID() + "_desc');");
      addMapping("addPopupMapping('" + getElementID() + "','"
          + FREQ_EDITOR_TEXT_RESULT + "','" + getElementID() + "_deschf');");

      // The body was already handed to the text widget, so it is emptied before the parent tag
      // runs.
      if (bodyContent != null) {
        bodyContent.clearBody();
      }

      // The parent renders the popup button from the images, domain and mappings set above, so it
      // must run after them and before the span is closed. Its return value is ignored.
      super.doEndTag();
      out.print("</span>");
    } catch (IOException e) {

      throw new ClientTagException(
        -111013,
        getClass().getName(), e);
    }

    return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
  }

  /**
   * Gets the image to use for the popup button.
   *
   * @return The frequency pattern editor image.
   */
  private String getEditorImage() {

    // The cache is static and shared by every tag instance. A property missing from the bundle
    // stays null, so it is looked up again on each call.
    if (editorImage == null) {

      editorImage = CDEJResources.getProperty(RESOURCE_BUNDLE, IMAGE_PROP);
    }

    return editorImage;
  }

  /**
   * Gets the hover image to use for the popup button.
   *
   * @return The frequency pattern editor hover image.
   */
  private String getEditorHoverImage() {

    if (editorHoverImage == null) {

      editorHoverImage = CDEJResources.getProperty(RESOURCE_BUNDLE,
        IMAGE_HOVER_PROP);

      // If neither property exists this stays null, and both lookups are retried on the next call.
      if (editorHoverImage == null) {

        // Revert to image property if hover image property absent
        editorHoverImage = getEditorImage();
      }
    }

    return editorHoverImage;
  }

  /**
   * Gets the text to use for the popup button.
   *
   * @return The frequency pattern editor text.
   */
  private String getEditorText() {

    if (editorText == null) {

      editorText = CDEJResources.getProperty(RESOURCE_BUNDLE, TEXT_PROP);
    }

    return editorText;
  }

}
