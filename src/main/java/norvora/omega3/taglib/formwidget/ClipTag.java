package norvora.omega3.taglib.formwidget;

import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.util.common.util.StringUtils;
import norvora.util.common.util.xml.XMLEscaper;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Creates a link which copies the selected field's data to the clipboard.
 */
public class ClipTag extends FormTagSupport {

  /** Java serialization version id. */
  private static final long serialVersionUID = 1L;

  /**
   * Prefix for the word parameter used to clip a word instead of a value.
   */
  private static final String PREFIX_WORD_SEARCH = "__o3wrd";
  
  /** The value */
  private String value;

  /** The image to be attached to the link */
  private String image;

  /** The label of the link */
  private String label;

  /** The style of the link */
  private String style;

  @Override
  public int doStartTag() throws JspException {
    // Read before super.doStartTag and written back after it when not blank, so the tag's own
    // value is the one held during rendering.
    String value = getValue();

    // Make sure all of the common form attributes are populated
    super.doStartTag();

    // Set the value in the form tag
    if (!StringUtils.isBlank(value)) {
      setValue(value);
    }

    // Write the generated HTML to the response.
    try {
      // All output is written at the start because the body is skipped.
      pageContext.getOut().print(getHTMLString());
    } catch (IOException e) {
      throw new ClientTagException(-111013,
          this.getClass().getName(), e);
    }

    // The wrapped content is never included in the output
    return SKIP_BODY;
  }

  @Override
  public String getHTMLString() throws ClientTagException {
    String valueToCopy = null;
    StringBuffer tagContents = null;
    // Escaped once here and used both as the image alt text and as the link text.
    String label = XMLEscaper.escapeXML(getLabel());
    boolean clipToWord = false;
    // An empty image string is treated like no image and gives a text link.
    boolean outputAsImage = ((getImage() != null) && (!getImage().equals("")));

    RequestHandler rh;
    try {
      // Word mode is on only when the request holds an item under the prefix. A RequestException
      // is ignored and leaves word mode off.
      rh = RequestHandlerFactory.getRequestHandler(pageContext.getRequest());
      RequestItem ri = rh.getRequestItem(PREFIX_WORD_SEARCH);
      if (ri != null) {
        clipToWord = true;
      }
    } catch (RequestException e) {
    }

    // Create buffer for link/image
    tagContents = new StringBuffer("");

    // Create either a link or an image
    if (outputAsImage) {
      tagContents.append("<img src=\"" + XMLEscaper.escapeXML(getImage())
          + "\" alt=\"" + label + "\" ");
    } else {
      tagContents.append("<a href=\"#\"");
    }

    // Add common link attributes
    tagContents.append(getAttributes());

    // Work out the value to send to the clipboard
    if (getLoopIndex() > -1) {
      // Inside a loop, the entry at the loop index is used instead of the single source value.
      valueToCopy = getSourceValues()[getLoopIndex()];
    } else {
      valueToCopy = getSourceValue();
    }
    // Fallback order: source value, then source parameter value, then tag value. An empty string
    // is used only in word mode.
    if ((valueToCopy == null) && (getSourceParameter() != null)) {
      valueToCopy = getSourceParameterValue();
    }
    if (valueToCopy == null) {
      valueToCopy = getValue();
    }
    if ((valueToCopy == null) && (clipToWord)) {
      valueToCopy = "";
    }

    // Escape the value for use inside the JavaScript string literal
    String scriptValue = valueToCopy == null ? null
        : valueToCopy.replace("\\", "\\\\").replace("'", "\\'")
            .replace("\r", "\\r").replace("\n", "\\n");

    // Escape the value
    valueToCopy = XMLEscaper.escapeXML(valueToCopy);

    // Add the onclick event for the javascript
    tagContents.append(" onclick=\"norvora.util.toClipboard('").append(
        XMLEscaper.escapeXML(scriptValue)).append("');\" ");

    // Add a label or close the link
    if (outputAsImage) {
      // The image form has no aria-label and relies on the alt text.
      tagContents.append("/>");
    } else {
      tagContents.append("aria-label=\"Add '").append(valueToCopy).append(
          "' to document\">").append(label).append("</a>");
    }

    return tagContents.toString();
  }

  @Override
  public String getAttributes() throws ClientTagException {

    StringBuffer attributes = new StringBuffer();
    // Only the class attribute is written. The common form attributes are not added.
    addAttribute("class", getStyle(), attributes);
    return attributes.toString();
  }

  /**
   * Gets the value attribute for the tag.
   *
   * @return The value of the tag.
   */
  @Override
  public String getValue() {

    return value;
  }

  /**
   * Sets the value variable for the tag.
   *
   * @param value The value of the tag.
   */
  @Override
  public void setValue(String value) {

    this.value = value;
  }

  /**
   * Gets the image variable for the tag.
   *
   * @return The image.
   */
  public String getImage() {

    return this.image;
  }

  /**
   * Gets the label string for the tag.
   *
   * @return The label.
   */
  public String getLabel() {

    return this.label;
  }

  /**
   * Sets the image variable for the tag.
   *
   * @param image The image.
   */
  public void setImage(String image) {

    this.image = image;
  }

  /**
   * Sets the label string for the tag.
   *
   * @param label The label.
   */
  public void setLabel(String label) {

    this.label = label;
  }

  /**
   * Gets the style for the tag.
   *
   * @return The style.
   */
  public String getStyle() {

    return this.style;
  }

  /**
   * Sets the style for the tag.
   *
   * @param style The style.
   */
  public void setStyle(String style) {

    this.style = style;
  }
}
