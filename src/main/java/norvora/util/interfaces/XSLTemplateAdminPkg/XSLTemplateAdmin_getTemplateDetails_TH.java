/*
 * Wraps XSLTemplateAdmin.getTemplateDetails. A template ID and locale are read into an
 * XSLTemplateID key, which is sent as the only stub argument. The returned XSLGetTemplateDetails
 * is copied into eight output properties, from file name and version to document text and creator.
 * Inputs are set before the invocation and outputs read after it, since each method works on the
 * field the one before filled.
 */
package norvora.util.interfaces.XSLTemplateAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.XSLGetTemplateDetails;
import norvora.util.administration.struct.XSLTemplateID;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

public final class XSLTemplateAdmin_getTemplateDetails_TH extends TextHelper {

  /** Output property indexes */
  public static final int result$templateID_idx = 0, result$locale_idx = 2,
      result$fileName_idx = 4, result$templateVersion_idx = 5,
      result$timeStamp_idx = 6, result$ciComment_idx = 7,
      result$document_idx = 8, result$createdBy_idx = 9;

  /** Input property indexes */
  public static final int key$templateID_idx = 1, key$locale_idx = 3;

  public XSLTemplateAdmin_getTemplateDetails_TH() throws ClientException {
    super();
  }

  /**
   * The two key inputs sit at 1 and 3, each just after the result property of the same name at 0
   * and 2. The index constants must keep matching these positions.
   */
  private static final PropertyInfo[] pInfo = {
      prop("result$templateID", "XML_TEMPLATE_ID", 2, false, 0),
      prop("key$templateID", "XML_TEMPLATE_ID", 1, false, 0),
      prop("result$locale", "CT_LANGCOUNTRY", 2, false, 0),
      prop("key$locale", "CT_LANGCOUNTRY", 1, false, 0),
      prop("result$fileName", "XML_FILE_NAME", 2, false, 0),
      prop("result$templateVersion", "XML_TEMPLATE_VER", 2, false, 0),
      prop("result$timeStamp", "XML_TIME_STAMP", 2, false, 0),
      prop("result$ciComment", "XML_COMMENT", 2, false, 0),
      prop("result$document", "XML_DOCUMENT", 2, false, 0),
      prop("result$createdBy", "XML_PROGRAM_USER", 2, false, 0),};

  private XSLGetTemplateDetails result = new XSLGetTemplateDetails();

  /**
   * The lookup key is kept in a field so setStubInputs can fill it and setupInputStructs can
   * register the same instance.
   */
  private XSLTemplateID key = new XSLTemplateID();

  @Override
  protected void setStubInputs() throws ClientException {
    key.templateID = (Long) getRawProperty(key$templateID_idx);
    key.locale = (String) getRawProperty(key$locale_idx);
  }

  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The reply is cast to XSLGetTemplateDetails. getStubOutputs reads its fields directly, so it
    // needs a non-null reply here.
    result = (XSLGetTemplateDetails) (getStub().invoke(
        getLocale().toString(),
        "norvora.util.administration.intf.XSLTemplateAdmin.getTemplateDetails",
        new Object[] {key}));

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
    // The ID and version are boxed as Long and Integer; the other six fields are passed as the
    // reply holds them.
    storeAndFormat(Long.valueOf(result.templateID), result$templateID_idx);
    storeAndFormat(result.locale, result$locale_idx);
    storeAndFormat(result.fileName, result$fileName_idx);
    storeAndFormat(Integer.valueOf(result.templateVersion),
        result$templateVersion_idx);
    storeAndFormat(result.timeStamp, result$timeStamp_idx);
    storeAndFormat(result.ciComment, result$ciComment_idx);
    storeAndFormat(result.document, result$document_idx);
    storeAndFormat(result.createdBy, result$createdBy_idx);

  }

  @Override
  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct((Struct) key);

  }

}
