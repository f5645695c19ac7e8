package norvora.omega3.taglib.widget;

import norvora.omega3.request.FileEditRequestItem;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.NorvoraTagSupport;
import norvora.omega3.taglib.HTMLControls;
import norvora.omega3.taglib.TagLibUtil;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.ClientException;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.jdom.Element;

/**
 * Emits the script for the WordFileEdit module and two hidden inputs, one for the document name
 * and one for the details file name. Both input names end in the same generated ID. It then either
 * launches the editor or closes the enclosing modal dialog.
 */
public class FileEditTag extends NorvoraTagSupport {

  /**
   * Generated serial version
   */
  private static final long serialVersionUID = 1L;

  /**
   * Prefix for generated IDs. For example, a random draw of 0.123456789012 gives
   * "WFE_123456789012".
   */
  private static final String ID_PREFIX = "WFE_"; //$NON-NLS-1$

  private static final String WORD_FILE_EDIT_RESOURCES = "norvora.omega3.i18n.WordFileEdit"; //$NON-NLS-1$

  private String detailsSourceBean;

  private String detailsSourceField;

  /**
   * Created lazily by getRandomID and shared by both hidden input names and the launch script
   * within one start tag.
   */
  private String randomID;

  /*
   * (non-Javadoc)
   * 
   * @see norvora.omega3.taglib.NorvoraTagSupport#doStartTag()
   */
  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();
    boolean inLoopBack = false;

    // The ID is cleared because a tag handler instance may be reused across invocations. A new ID
    // is then drawn unless a loop back supplies one.
    setRandomID(null);

    try {
      // Get the details of the request item representing any previous edit.
      RequestHandler rh = RequestHandlerFactory.getRequestHandler(pageContext
          .getRequest());
      // The request item is looked up under the "__o3fe" widget name, which is the same name both
      // hidden inputs are built from.
      RequestItem ri = rh.getRequestItem(createWidgetName());

      // If we have a file edit request item then store its ID and indicate
      // we're running a loop back.
      if (ri != null && ri instanceof FileEditRequestItem) {
        // Reusing the earlier ID keeps the hidden input names identical to those posted by the
        // previous edit.
        setRandomID(((FileEditRequestItem) ri).getID());
        inLoopBack = true;
      }

      // Prepare some JavaScript loading the file edit module.
      StringBuilder code = new StringBuilder();
      // The module is required before its message properties are assigned.
      code.append("require(['norvora/util/WordFileEdit']);"); //$NON-NLS-1$

      // Localise some messages
      code.append("norvora.util.WordFileEdit.cantLoadControlMsg = \""); //$NON-NLS-1$
      code.append(
          CDEJResources.getProperty(WORD_FILE_EDIT_RESOURCES,
              "wfejs.cantloadcontrol.nonie")).append("\";"); //$NON-NLS-1$ //$NON-NLS-2$
      code.append("norvora.util.WordFileEdit.cantLoadControlMsgIE = \""); //$NON-NLS-1$
      code.append(
          CDEJResources.getProperty(WORD_FILE_EDIT_RESOURCES,
              "wfejs.cantloadcontrol.ie")).append("\";"); //$NON-NLS-1$ //$NON-NLS-2$
      code.append("norvora.util.WordFileEdit.cantSubmitMsg = \""); //$NON-NLS-1$
      code.append(
          CDEJResources.getProperty(WORD_FILE_EDIT_RESOURCES,
              "wfejs.cantsubmit")).append("\";"); //$NON-NLS-1$ //$NON-NLS-2$
      code.append("norvora.util.WordFileEdit.noJavaInstalled = \""); //$NON-NLS-1$
      code.append(
          CDEJResources.getProperty(WORD_FILE_EDIT_RESOURCES,
              "wfejs.noJavaInstalled")).append("\";"); //$NON-NLS-1$ //$NON-NLS-2$
      code.append("norvora.util.WordFileEdit.searchWindowTitlePrefix = \""); //$NON-NLS-1$
      code.append(
          CDEJResources.getProperty(WORD_FILE_EDIT_RESOURCES,
              "wfectl.search")).append("\";"); //$NON-NLS-1$ //$NON-NLS-2$
      TagLibUtil.serializeElement(HTMLControls.getJavaScriptScript(code
          .toString()), pageContext.getOut());

      // If we are running a loop back, we are only concerned about the
      // value of the name of either of the hidden form fields. They will
      // hold the names of any new documents and/or details files.
      if (inLoopBack) {
        // On a loop back the inputs are written with empty values; only their names matter here.
        TagLibUtil.serializeElement(HTMLControls.getHiddenInput(
            getDocumentFieldName(), ""), pageContext.getOut()); //$NON-NLS-1$

        TagLibUtil
            .serializeElement(HTMLControls.getHiddenInput(
                getDetailsFieldName(), ""), pageContext.getOut()); //$NON-NLS-1$

      } else { // We're not running a loop-back so serialise hidden inputs
        // for a new edit request item and generate some JavaScript to
        // perform the document edit.

        TagLibUtil
            .serializeElement(HTMLControls.getHiddenInput(
                getDocumentFieldName(), getSourceValue()), pageContext.getOut());

        TagLibUtil.serializeElement(HTMLControls.getHiddenInput(
            getDetailsFieldName(), getFieldValue(getDetailsSourceBean(),
                getDetailsSourceField())), pageContext.getOut());

        // If executing within a modal window, close it, otherwise launch
        // the file editor.
        if (!"modal".equals(pageContext.getRequest().getParameter("o3frame"))) { //$NON-NLS-1$ //$NON-NLS-2$
          // The editor is launched only when the o3frame request parameter is not "modal".
          TagLibUtil.serializeElement(getFileEditScript(), pageContext.getOut());
        } else {
          TagLibUtil.serializeElement(getModalCloseScript(), pageContext
              .getOut());
        }
      }

    } catch (IOException ioe) {
      throw new ClientTagException(-111013, this
          .getClass().getName(), ioe);
    } catch (ClientException ce) {
      throw new ClientTagException(-111013, this
          .getClass().getName(), ce);
    }

    // All output is generated here, so any tag body is skipped.
    return SKIP_BODY;

  }

  /**
   * @return the name of the hidden input responsible for holding the value
   *         of the name of a file details file (if any).
   */
  private String getDetailsFieldName() {

    StringBuilder detailsFieldName = new StringBuilder();

    // For widget name W and ID WFE_123, this gives "W.dtls.WFE_123".
    detailsFieldName.append(createWidgetName()).append(".") //$NON-NLS-1$
        .append("dtls").append(".") //$NON-NLS-1$ //$NON-NLS-2$
        .append(getRandomID());

    return detailsFieldName.toString();

  }

  /**
   * @return the name of the hidden input responsible for holding the value
   *         of the name of the editable document.
   */
  private String getDocumentFieldName() {

    StringBuilder documentFieldName = new StringBuilder();

    // For widget name W and ID WFE_123, this gives "W.doc.WFE_123".
    documentFieldName.append(createWidgetName()).append(".") //$NON-NLS-1$
        .append("doc").append(".") //$NON-NLS-1$ //$NON-NLS-2$
        .append(getRandomID());

    return documentFieldName.toString();

  }

  /*
   * (non-Javadoc)
   * 
   * @see norvora.omega3.taglib.NorvoraTagSupport#createWidgetName()
   */
  @Override
  public String createWidgetName() {

    return createWidgetName("__o3fe"); //$NON-NLS-1$

  }

  /**
   * @return the value of random ID
   */
  private String getRandomID() {

    if (randomID == null) {
      // The value ranges from 0 to 999999999999 and is not guaranteed to be unique.
      randomID = ID_PREFIX + (long) (Math.random() * 1000000000000d);
    }

    return randomID;

  }

  /**
   * @param randomID
   *          the 'randomID' value to set
   */
  private void setRandomID(String randomID) {

    this.randomID = randomID;

  }

  /**
   * @return the XHTML element representing a script tag containing JavaScript
   *         code for launching the file editor.
   */
  private Element getFileEditScript() {

    // The ID and both field names are passed in this order: ID, document field, details field.
    return HTMLControls
        .getJavaScriptScript("norvora.util.WordFileEdit.openWordFileEditWindow(\"" //$NON-NLS-1$
            + getRandomID() + "\", \"" + getDocumentFieldName() + "\", \"" //$NON-NLS-1$ //$NON-NLS-2$
            + getDetailsFieldName() + "\");"); //$NON-NLS-1$

  }

  /**
   * @return the XHTML element representing a script tag closing the modal
   *         dialog.
   */
  private Element getModalCloseScript() {

    return HTMLControls
        .getJavaScriptScript("norvora.dialog.closeDialog(true);"); //$NON-NLS-1$

  }

  /**
   * @return the 'detailsSourceBean' value
   */
  private String getDetailsSourceBean() {

    return detailsSourceBean;

  }

  /**
   * @return the 'detailsSourceField' value
   */
  private String getDetailsSourceField() {

    return detailsSourceField;

  }

  /**
   * @param beanName
   *          the 'detailsSourceBean' value to set
   */
  public void setDetailsSourceBean(String beanName) {

    detailsSourceBean = beanName;

  }

  /**
   * @param fieldName
   *          the 'detailsSourceField' value to set
   */
  public void setDetailsSourceField(String fieldName) {

    detailsSourceField = fieldName;

  }

}
