package norvora.omega3.taglib.formwidget;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.flow.LinkTag;
import norvora.omega3.taglib.flow.LoopTag;
import norvora.util.common.util.xml.XMLEscaper;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.Tag;

/**
 * Downloads the file at data source and displays it in a hook (link)
 */
public class FileDownloadTag extends LinkTag {
  /** Java serialization version id. */
  private static final long serialVersionUID = 1L;

  /**
   * The enclosing loop is found once and kept for later calls on this instance.
   */
  private Tag enclosingLoop;

  /**
   * The URI is set before super.doStartTag so the link the superclass builds points at the
   * download servlet. It replaces any uri attribute given.
   */
  @Override
  public int doStartTag() throws JspException {

    // Set up default servlet to download file
    setUri("../servlet/FileDownload");

    // Let superclass handle the rest
    super.doStartTag();
    return EVAL_BODY_BUFFERED;
  }

  @Override
  /**
   * Generates the hook to pass to the server
   */
  protected void writeLinkText(BodyContent body) throws IOException {

    // Get the value for the link text
    String linkText = "";

    // Any lookup failure leaves the link text empty instead of failing the page.
    try {
      if (isValidField(getSourceBean(), getSourceField())) {

        // For a list field, the entry at the enclosing loop's index is shown.
        if (isListField(getSourceBean(), getSourceField())) {

          linkText = getFieldValue(getSourceBean(), getSourceField(),
              findParentLoopIndex());
        } else {

          linkText = getFieldValue(getSourceBean(), getSourceField());
        }
      }
    } catch (ClientTagException e) {

      // Prevent propagation of exception for multiple
      // download fields that are set up.
    }

    // Put the HTML into the body
    body.getEnclosingWriter().print(XMLEscaper.escapeXML(linkText));
  }

  /**
   * Determine if the field is a list type.
   * @param bean
   * @param field
   * @return true if the field is a list
   * @throws ClientTagException
   */
  private boolean isListField(String bean, String field)
      throws ClientTagException {

    // A list ID of 0 means the field is not a list.
    return (getPropertyInfo(bean, field).getListID() != 0);
  }

  /**
   * Finds and returns the index for the looptag that contains this tag.
   *
   * @return The enclosing loop index
   * @throws ClientTagException If no enclosing loop tag is found.
   */
  private int findParentLoopIndex() throws ClientTagException {

    if (enclosingLoop == null) {
      // Walks up the parents until a LoopTag is found. Reaching the top throws.
      do {
        enclosingLoop = (enclosingLoop == null) ? getParent()
            : enclosingLoop.getParent();
      } while (enclosingLoop != null && !(enclosingLoop instanceof LoopTag));
      if (enclosingLoop == null) {
        throw new ClientTagException(-111013,
            this.getClass().getName());
      }
    }
    return ((LoopTag) enclosingLoop).getLoopIndex();
  }

  /**
   * The link is always rendered left to right, whatever the page direction.
   */
  @Override
  protected String generateDirStr() {
    // Displays the link correctly for Right to Left languages
    return " dir=\"ltr\"";
  }

}
