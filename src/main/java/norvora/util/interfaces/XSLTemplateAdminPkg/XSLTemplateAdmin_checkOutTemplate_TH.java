/*
 * Wraps XSLTemplateAdmin.checkOutTemplate. Six inputs, among them a template ID, version, file
 * name and check-out comment, fill a CheckOutTemplateDtls that is sent as the only stub argument.
 * The returned XSLTemplateInstDetails is spread over seven output properties, including the
 * document text, time stamp and creator. Inputs are read before the invocation and outputs after
 * it, since each step works on the field the one before filled.
 */
package norvora.util.interfaces.XSLTemplateAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.CheckOutTemplateDtls;
import norvora.util.administration.struct.XSLTemplateInstDetails;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

public final class XSLTemplateAdmin_checkOutTemplate_TH extends TextHelper {

  /** Output property indexes */
  public static final int result$templateID_idx = 1, result$locale_idx = 4,
      result$templateVersion_idx = 7, result$timeStamp_idx = 8,
      result$ciComment_idx = 9, result$document_idx = 11,
      result$createdBy_idx = 12;

  /** Input property indexes */
  public static final int details$templateID_idx = 0,
      details$override_idx = 2, details$locale_idx = 3,
      details$fileName_idx = 5, details$templateVersion_idx = 6,
      details$coComment_idx = 10;

  public XSLTemplateAdmin_checkOutTemplate_TH() throws ClientException {
    super();
  }

  /**
   * Input and output indexes interleave in this order: templateVersion is 6 as an input and 7 as
   * an output, and the two comment properties sit at 9 for the output ciComment and 10 for the
   * input coComment. Each constant must keep matching the position of its entry.
   */
  private static final PropertyInfo[] pInfo = {
      prop("details$templateID", "XML_TEMPLATE_ID", 1, false, 0),
      prop("result$templateID", "XML_TEMPLATE_ID", 2, false, 0),
      prop("details$override", "XML_OVERRIDE", 1, false, 0),
      prop("details$locale", "CT_LANGCOUNTRY", 1, false, 0),
      prop("result$locale", "CT_LANGCOUNTRY", 2, false, 0),
      prop("details$fileName", "XML_FILE_NAME", 1, false, 0),
      prop("details$templateVersion", "XML_TEMPLATE_VER", 1, false, 0),
      prop("result$templateVersion", "XML_TEMPLATE_VER", 2, false, 0),
      prop("result$timeStamp", "XML_TIME_STAMP", 2, false, 0),
      prop("result$ciComment", "XML_COMMENT", 2, false, 0),
      prop("details$coComment", "XML_COMMENT", 1, false, 0),
      prop("result$document", "XML_DOCUMENT", 2, false, 0),
      prop("result$createdBy", "XML_PROGRAM_USER", 2, false, 0),};

  /**
   * Holds an empty XSLTemplateInstDetails until invokeStub assigns the server reply, which
   * getReturnStruct and getStubOutputs then read.
   */
  private XSLTemplateInstDetails result = new XSLTemplateInstDetails();

  private CheckOutTemplateDtls details = new CheckOutTemplateDtls();

  @Override
  protected void setStubInputs() throws ClientException {
    details.templateID = (Long) getRawProperty(details$templateID_idx);
    details.override = (Boolean) getRawProperty(details$override_idx);
    details.locale = (String) getRawProperty(details$locale_idx);
    details.fileName = (String) getRawProperty(details$fileName_idx);
    // The version is read as an Integer, unlike the Long used for templateID.
    details.templateVersion = (Integer) getRawProperty(
        details$templateVersion_idx);
    details.coComment = (String) getRawProperty(details$coComment_idx);
  }

  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    result = (XSLTemplateInstDetails) (getStub().invoke(getLocale().toString(),
        "norvora.util.administration.intf.XSLTemplateAdmin.checkOutTemplate",
        new Object[] {details}));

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
    storeAndFormat(Long.valueOf(result.templateID), result$templateID_idx);
    storeAndFormat(result.locale, result$locale_idx);

    storeAndFormat(Integer.valueOf(result.templateVersion),
        result$templateVersion_idx);

    // Unlike the ID and version, these four fields are passed without boxing, as the objects the
    // reply holds; a null field is passed on as null.
    storeAndFormat(result.timeStamp, result$timeStamp_idx);
    storeAndFormat(result.ciComment, result$ciComment_idx);

    storeAndFormat(result.document, result$document_idx);
    storeAndFormat(result.createdBy, result$createdBy_idx);

  }

  @Override
  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct((Struct) details);

  }

}
