package norvora.omega3.taglib.formwidget;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.util.CDEJResources;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * An HTML form widget used to provide upload functionality for files.
 */
public class FileUploadTag extends FormTagSupport {

  /** Property file entry title for file upload button. */
  public static final String PROP_FILE_UPLOAD_BUTTON_TITLE =
      "file.upload.button.title";

  /** Property file entry text for file upload button. */
  public static final String PROP_FILE_UPLOAD_BUTTON_TEXT =
      "file.upload.button.text";

  /** Java serialization version id. */
  private static final long serialVersionUID = 1L;

  /** The bean containing the file name source field. */
  private String fileNameSourceBean;

  /** The field to for the file name source */
  private String fileNameSourceField;

  /** The bean to receive the file name (can be null). */
  private String fileNameTargetBean;

  /** The field to receive the file name (can be null). */
  private String fileNameTargetField;

  /** The bean to receive the file content. */
  private String contentTargetBean;

  /** The field to receive the file content. */
  private String contentTargetField;

  /** The bean to receive the content type (can be null). */
  private String contentTypeTargetBean;

  /** The field to receive the content type (can be null). */
  private String contentTypeTargetField;

  /** Content types accepted by the file chooser. */
  private String acceptContentTypes;

  /**
   * Start of the tag.
   */
  @Override
  public int doStartTag() throws JspException {

    // The body is buffered because addCommonAttributes uses it as the title of the file input.
    super.doStartTag();

    // Ensure body of tag is evaluated
    return EVAL_BODY_BUFFERED;
  }

  /**
   * End of the Tag
   */
  @Override
  public int doEndTag() throws JspException {

    // Check that the target has been set otherwise error
    if (!isValidField(getContentTargetBean(), getContentTargetField())) {
      // The content target is checked before anything is printed, so an invalid tag writes no
      // partial HTML.
      throw new ClientTagException(-111019,
          this.getClass().getName());
    }

    // Write the generated HTML to the response.
    try {
      pageContext.getOut().print(getHTMLString());
    } catch (IOException e) {
      throw new ClientTagException(-111013,
          this.getClass().getName(), e);
    }

    return EVAL_PAGE;
  }


  @Override
  public String getHTMLString() throws ClientTagException {

    // The file input itself is hidden. The user works with the button and the read-only name box
    // that follow it.
    return "<input " + getAttributes() + " hidden />"
        + createCrossBrowserButtonHTMLString();

  }

  /**
   * Creates a button
   *
   * @return html string representation of the button
   */
  public String createCrossBrowserButtonHTMLString() {
    // NOTE: the disabled input with id "selectedFile_..." shows the name of
    // the selected file.
    String selectedFileID = "selectedFile_" + getElementID();
    // The span has tabindex 0 and its keypress handler opens the file browser for keyboard users.
    // The disabled "selectedFile_" input only displays the chosen name. In the script, the Java
    // literal '\\\\' becomes the JavaScript literal '\\', a single backslash, so
    // "C:\fakepath\a.pdf" shows as "a.pdf".
    return "<label for=\"" + getElementID() + "\" title=\""
        + CDEJResources.getProperty(PROP_FILE_UPLOAD_BUTTON_TITLE)
        + "\" ><span role=\"button\" tabindex=\"0\" aria-controls=\""
        + selectedFileID + "\"onkeypress=\"norvora.util.fileUploadOpenFileBrowser(event, '" + getElementID() + "')\""
        + " class=\"fileUploadButton\" >"
        + CDEJResources.getProperty(PROP_FILE_UPLOAD_BUTTON_TEXT)
        + "</span></label><input class=\"selectedFile\""
        + " onkeypress=\"return norvora.validation.preventKeyPress(event);\" id=\""
        + selectedFileID + "\" disabled" + " /><script>"

        + "document.getElementById(\""
        + getElementID()
        + "\")."
        // The value of the file input may be prefixed with a fake path such
        // as "C:\fakepath\", so only the part after the last backslash is
        // shown.
        + "onchange = function () {" + "document.getElementById(\""
        + selectedFileID + "\").value = this.value.split('\\\\').pop();" + "};"
        + "</script>";
  }

  /**
   * Returns the field name that contains the original file name.
   */
  private String getInitialFileName() throws ClientTagException {

    // The file name source is optional. When it is not valid, the value attribute is empty.
    if (isValidField(getFileNameSourceBean(), getFileNameSourceField())) {

      return getFieldValue(getFileNameSourceBean(), getFileNameSourceField());
    }

    return "";
  }

  @Override
  public String getAttributes() throws ClientTagException {

    // Set up the attributes and add the current field value
    StringBuffer html = new StringBuffer(100);

    // Add the common form attributes.
    super.addCommonAttributes(html);

    // Add the required attributes for the hidden input
    addAttribute("type", "file", html);
    addAttribute("name", createWidgetName(), html);
    addAttribute("accept", getAcceptContentTypes(), html);
    addAttribute("value", getInitialFileName(), html);
    addAttribute("maxlength", getMaxLength(), html);
    addAttribute("class", "fileUpload", html);
    // Takes the hidden input out of the tab order, so keyboard focus goes to the button span
    // instead.
    addAttribute("tabindex", "-1", html);
    // Blocks typing into the input.
    addAttribute("onkeypress",
        "return norvora.validation.preventKeyPress(event);", html);

    return html.toString();
  }

  /**
   * Added as upload field is not required to be usable by user.
   */
  @Override
  public void addCommonAttributes(StringBuffer attributes) {

    // This replaces the superclass version entirely and adds only title, id, scripts and disabled.
    // The id is always "txtDocumentFileName", whatever element id the tag has.
    if (bodyContent != null) {
      addAttributeNoEscape("title", bodyContent.getString(), attributes);
    }
    addAttribute("id", "txtDocumentFileName", attributes);
    addScripts(attributes);
    // "true" disables the input in any letter case.
    if ((getDisabled() != null) && (getDisabled().equalsIgnoreCase("true"))) {
      addAttribute("disabled", "disabled", attributes);
    }
  }


  /**
   * Returns the field name to be used for the widget created by this tag.
   *
   * @return The name value.
   */
  @Override
  public String createWidgetName() {

    // Get the widget name set explicitly
    if (getWidgetName() != null) {
      // An explicit widget name always wins. A generated name is stored below, so later calls
      // return it unchanged.
      return getWidgetName();
    }

    StringBuffer paramName = new StringBuffer(200);

    if (isValidField(getContentTargetBean(), getContentTargetField())) {

      // The optional getters return "" instead of null, so unset parts leave empty segments. For
      // example, content target doc.data with nothing else set gives "__o3fuwp.doc.data....".
      paramName.append("__o3fuwp");
      paramName.append(".");
      paramName.append(getContentTargetBean());
      paramName.append(".");
      paramName.append(getContentTargetField());
      paramName.append(".");
      paramName.append(getContentTypeTargetBean());
      paramName.append(".");
      paramName.append(getContentTypeTargetField());
      paramName.append(".");
      paramName.append(getFileNameTargetBean());
      paramName.append(".");
      paramName.append(getFileNameTargetField());
    } else {
      paramName.append("InvalidFormWidget");
    }

    // Stored so that repeat calls return the same name, even if the target attributes change
    // later.
    setWidgetName(paramName.toString());

    return getWidgetName();
  }

  /**
   * Gets the name of the field that will receive information about the content
   * type of the document being uploaded or an empty string (default).
   *
   * @return The name of the Field or empty string.  Cannot be null.
   */
  public String getContentTypeTargetField() {

    // The content type target field is optional. If not set then return
    // empty string
    if (contentTypeTargetField == null) {

      return "";
    } else {

      return contentTypeTargetField;
    }
  }

  /**
   * Gets the name of the bean that contains the field to use for the File
   * Name Source field.
   *
   * @return The bean name.
   */
  public String getFileNameSourceBean() {

    return fileNameSourceBean;
  }

  /**
   * Gets the name of the field to use for the File Name Source field.
   * Represents the original desktop file name of the uploaded file.
   *
   * @return The field name.
   */
  public String getFileNameSourceField() {

    return fileNameSourceField;
  }

  /**
   * Gets the name of the bean that contains the field that will receive
   * information about the uploaded file's name.
   *
   * @return The bean name, can be empty.
   */
  public String getFileNameTargetBean() {

    // The filename target bean is optional, if not set, default to empty string
    if (fileNameTargetBean == null) {

      return "";
    } else {

      return fileNameTargetBean;
    }
  }

  /**
   * Gets the name of the field that will receive information about the name of
   * the file being uploaded or an empty string.
   *
   * @return The name of the Field or an empty string.  Cannot be null.
   */
  private String getFileNameTargetField() {

    // The filename target field is optional. If not set then return
    // empty string
    if (fileNameTargetField == null) {

      return "";
    } else {

      return fileNameTargetField;
    }
  }

  /**
   * Gets the name of the bean that contains the field that will receive
   * the uploaded file.
   *
   * @return The bean name.
   */
  private String getContentTargetBean() {

    return contentTargetBean;
  }

  /**
   * Gets the name of the field that will receive the uploaded file.
   *
   * @return The field name.
   */
  private String getContentTargetField() {

    return contentTargetField;
  }

  /**
   * Gets the name of the bean that contains the field used to hold the uploaded
   * file content type.
   *
   * @return The name of the Bean or an empty string if not set.
   */
  private String getContentTypeTargetBean() {

    return contentTypeTargetBean == null ? "" : contentTypeTargetBean;
  }

  /**
   * Sets the name of the field used to hold the uploaded file content type.
   *
   * @param contentTypeTarget The name of the Field
   */
  public void setContentTypeTargetField(String contentTypeTarget) {

    this.contentTypeTargetField = contentTypeTarget;
  }

  /**
   * Sets the name of the Bean that contains the field to use for the File
   * Name Source field.
   *
   * @param fileNameSource The name of the Bean.
   */
  public void setFileNameSourceBean(String fileNameSource) {

    this.fileNameSourceBean = fileNameSource;
  }

  /**
   * Sets the name of the field to use for the File Name Source field.
   *
   * @param fileNameSource The name of the Field.
   */
  public void setFileNameSourceField(String fileNameSource) {

    this.fileNameSourceField = fileNameSource;
  }

  /**
   * Sets the name of the bean that contains the field to use to hold the file
   * name.
   *
   * @param fileNameTarget The name of the Bean.
   */
  public void setFileNameTargetBean(String fileNameTarget) {

    this.fileNameTargetBean = fileNameTarget;
  }

  /**
   * Sets the name of the field used to hold the uploaded file name.
   *
   * @param fileNameTarget The name of the field.
   */
  public void setFileNameTargetField(String fileNameTarget) {

    this.fileNameTargetField = fileNameTarget;
  }

  /**
   * Sets the name of the bean that contains the field to use to hold the
   * uploaded file.
   *
   * @param targetBean The name of the Bean.
   */
  public void setContentTargetBean(String targetBean) {

    this.contentTargetBean = targetBean;
  }

  /**
   * Sets the name of the field used to hold the uploaded file content.
   *
   * @param targetField The name of the Field.
   */
  public void setContentTargetField(String targetField) {

    this.contentTargetField = targetField;
  }

  /**
   * Sets the name of the bean that contains the field to use to hold the
   * uploaded file content type.
   *
   * @param contentTypeTargetBean The name of the Bean or null.
   */
  public void setContentTypeTargetBean(String contentTypeTargetBean) {

    this.contentTypeTargetBean = contentTypeTargetBean;
  }

  /**
   * Gets acceptContentTypes, should contain a comma-separated list of media
   * types, file extensions or 'audio/*', 'video/*', 'image/*'.
   * @return The accepted content types.
   */
  public String getAcceptContentTypes() {

    return acceptContentTypes;
  }

  /**
   * Sets accepted content types. For example "image/*, .pdf"
   *
   * @param acceptContentTypes
   *          a comma-separated list of media types, file extensions or
   *          'audio/*', 'video/*', 'image/*'.
   *
   */
  public void setAcceptContentTypes(String acceptContentTypes) {

    this.acceptContentTypes = acceptContentTypes;
  }

}
