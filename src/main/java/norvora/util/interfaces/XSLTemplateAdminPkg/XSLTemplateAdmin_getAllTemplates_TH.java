/*
 * Wraps XSLTemplateAdmin.getAllTemplates, which takes no arguments, and turns the returned
 * XSLTemplateDetailsList into fourteen list-valued output properties, one per stored field of
 * XSLTemplateDetails. getStubOutputs sizes the list properties from the number of returned items,
 * allocates one array per property, then fills slot i of every array from item i. With no inputs,
 * setStubInputs and setupInputStructs add nothing of their own.
 */
package norvora.util.interfaces.XSLTemplateAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.XSLTemplateDetails;
import norvora.util.administration.struct.XSLTemplateDetailsList;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.type.DateTime;

import java.rmi.RemoteException;

/**
 *  Invokes XSLTemplateAdmin.getAllTemplates through the client stub.
 *
 *  The Object that will be returned is of type XSLTemplateDetailsList.
 */
public final class XSLTemplateAdmin_getAllTemplates_TH extends TextHelper {

  /** Output property indexes */
  public static final int result$dtls$templateID_idx = 0,
      result$dtls$templateIDCode_idx = 1, result$dtls$locale_idx = 2,
      result$dtls$editable_idx = 3, result$dtls$templateFile_idx = 4,
      result$dtls$templateName_idx = 5, result$dtls$checkedOutTime_idx = 6,
      result$dtls$templateType_idx = 7, result$dtls$latestVersion_idx = 8,
      result$dtls$checkedOutVersion_idx = 9, result$dtls$relatesTo_idx = 10,
      result$dtls$coComment_idx = 11, result$dtls$checkedOut_idx = 12,
      result$dtls$checkedOutBy_idx = 13;

  public XSLTemplateAdmin_getAllTemplates_TH() throws ClientException {
    super();
  }

  /**
   * All fourteen index constants are outputs and equal the positions of the matching entries here,
   * which follow the same order as the constants. Every entry has 2 as its third argument, as
   * outputs do in the single-value helpers, and 1 as its last argument where those helpers use 0.
   * That 1 matches the list level passed to initListProperties.
   */
  private static final PropertyInfo[] pInfo = {
      prop("result$dtls$templateID", "XML_TEMPLATE_ID", 2, false, 1),
      prop("result$dtls$templateIDCode", "XML_TEMPLATE_ID_CODE", 2, false, 1),
      prop("result$dtls$locale", "CT_LANGCOUNTRY", 2, false, 1),
      prop("result$dtls$editable", "XML_TEMPLATE_EDITABLE", 2, false, 1),
      prop("result$dtls$templateFile", "XML_FILE_NAME", 2, false, 1),
      prop("result$dtls$templateName", "XML_DOCUMENT_NAME", 2, false, 1),
      prop("result$dtls$checkedOutTime", "XML_TIME_STAMP", 2, false, 1),
      prop("result$dtls$templateType", "XML_TEMPLATE_TYPE", 2, false, 1),
      prop("result$dtls$latestVersion", "XML_TEMPLATE_VER", 2, false, 1),
      prop("result$dtls$checkedOutVersion", "XML_TEMPLATE_VER", 2, false, 1),
      prop("result$dtls$relatesTo", "XML_TEMPLATE_RELATES_TO", 2, false, 1),
      prop("result$dtls$coComment", "XML_COMMENT", 2, false, 1),
      prop("result$dtls$checkedOut", "XML_CHECKED_OUT", 2, false, 1),
      prop("result$dtls$checkedOutBy", "XML_PROGRAM_USER", 2, false, 1),};

  /**
   * Starts empty so getReturnStruct returns a non-null object before invokeStub assigns the
   * server's list.
   */
  private XSLTemplateDetailsList result = new XSLTemplateDetailsList();

  /**
   * Nothing to copy, because the remote call receives an empty argument array.
   */
  @Override
  protected void setStubInputs() throws ClientException {

  }

  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    result = (XSLTemplateDetailsList) (getStub().invoke(getLocale().toString(),
        "norvora.util.administration.intf.XSLTemplateAdmin.getAllTemplates",
        new Object[] {}));
  }

  @Override
  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  @Override
  public Object getReturnStruct() {
    return result;
  }

  @Override
  protected void getStubOutputs() throws JDEException {
    // Output lengths for this method are assumed to be everywhere the same.
    int length = result.dtls.size();

    // First level list element.
    initListProperties(1, length);

    // Each array's element type matches the value stored for it in the loop, such as Long for
    // templateID and DateTime for checkedOutTime. All arrays are allocated before the loop so the
    // indexed storeAndFormat calls have one slot per item. With 3 templates, each of the fourteen
    // properties gets a 3-element array; with an empty list they get 0-element arrays and the loop
    // does not run.
    setRawProperties(result$dtls$templateID_idx, new Long[length]);
    setRawProperties(result$dtls$templateName_idx, new String[length]);
    setRawProperties(result$dtls$latestVersion_idx, new Integer[length]);
    setRawProperties(result$dtls$checkedOut_idx, new Boolean[length]);

    setRawProperties(result$dtls$checkedOutBy_idx, new String[length]);
    setRawProperties(result$dtls$checkedOutVersion_idx, new Integer[length]);

    setRawProperties(result$dtls$checkedOutTime_idx, new DateTime[length]);
    setRawProperties(result$dtls$coComment_idx, new String[length]);
    setRawProperties(result$dtls$templateFile_idx, new String[length]);

    setRawProperties(result$dtls$templateType_idx, new String[length]);
    setRawProperties(result$dtls$templateIDCode_idx, new String[length]);

    setRawProperties(result$dtls$editable_idx, new Boolean[length]);
    setRawProperties(result$dtls$relatesTo_idx, new String[length]);
    setRawProperties(result$dtls$locale_idx, new String[length]);

    for (int i = 0; i < length; i++) {
      // Each statement looks up item i again and casts it to XSLTemplateDetails; a list element of
      // another type throws ClassCastException.
      storeAndFormat(Long.valueOf(((XSLTemplateDetails) result.dtls.item(i)).templateID),
          result$dtls$templateID_idx, i);
      storeAndFormat(((XSLTemplateDetails) result.dtls.item(i)).templateName,
          result$dtls$templateName_idx, i);
      storeAndFormat(
          Integer.valueOf(
              ((XSLTemplateDetails) result.dtls.item(i)).latestVersion),
          result$dtls$latestVersion_idx, i);

      // checkedOut and editable are boxed with Boolean.valueOf, and latestVersion and
      // checkedOutVersion with Integer.valueOf. String and DateTime fields are stored as they are.
      storeAndFormat(
          Boolean.valueOf(
              ((XSLTemplateDetails) result.dtls.item(i)).checkedOut),
          result$dtls$checkedOut_idx, i);
      storeAndFormat(
          ((XSLTemplateDetails) result.dtls.item(i)).checkedOutBy,
          result$dtls$checkedOutBy_idx, i);

      storeAndFormat(
          Integer.valueOf(
              ((XSLTemplateDetails) result.dtls.item(i)).checkedOutVersion),
          result$dtls$checkedOutVersion_idx, i);
      storeAndFormat(
          ((XSLTemplateDetails) result.dtls.item(i)).checkedOutTime,
          result$dtls$checkedOutTime_idx, i);
      storeAndFormat(
          ((XSLTemplateDetails) result.dtls.item(i)).coComment,
          result$dtls$coComment_idx, i);

      storeAndFormat(
          ((XSLTemplateDetails) result.dtls.item(i)).templateFile,
          result$dtls$templateFile_idx, i);
      storeAndFormat(
          ((XSLTemplateDetails) result.dtls.item(i)).templateType,
          result$dtls$templateType_idx, i);

      storeAndFormat(
          ((XSLTemplateDetails) result.dtls.item(i)).templateIDCode,
          result$dtls$templateIDCode_idx, i);
      storeAndFormat(
          Boolean.valueOf(
              ((XSLTemplateDetails) result.dtls.item(i)).editable),
          result$dtls$editable_idx, i);

      storeAndFormat(
          ((XSLTemplateDetails) result.dtls.item(i)).relatesTo,
          result$dtls$relatesTo_idx, i);
      storeAndFormat(((XSLTemplateDetails) result.dtls.item(i)).locale,
          result$dtls$locale_idx, i);

    }

  }

  @Override
  public void setupInputStructs() {
    // Only the base setup runs, since there is no input struct for a call without arguments.
    super.setupInputStructs();

  }

}
