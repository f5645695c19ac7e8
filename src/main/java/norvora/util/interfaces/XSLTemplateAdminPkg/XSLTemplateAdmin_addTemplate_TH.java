/*
 * Wraps the remote XSLTemplateAdmin.addTemplate call as a text helper with numbered properties.
 * Input values are copied from raw properties into an AddTemplateDtls struct, which is sent as the
 * only argument of the stub invocation. The returned XSLTemplateInstanceKey is then written back
 * into the output properties. setStubInputs must run before invokeStub, and invokeStub before
 * getStubOutputs, because each step reads the field the one before it fills.
 */
package norvora.util.interfaces.XSLTemplateAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.AddTemplateDtls;
import norvora.util.administration.struct.XSLTemplateInstanceKey;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

public final class XSLTemplateAdmin_addTemplate_TH extends TextHelper {

  /** Output property indexes */
  public static final int result$templateID_idx = 0, result$locale_idx = 3,
      result$templateVersion_idx = 7;

  /** Input property indexes */
  public static final int details$templateIDCode_idx = 1,
      details$locale_idx = 2, details$editable_idx = 4,
      details$templateName_idx = 5, details$templateType_idx = 6,
      details$relatesTo_idx = 8, details$document_idx = 9;

  public XSLTemplateAdmin_addTemplate_TH() throws ClientException {
    super();
  }

  /**
   * Each index constant above equals the position of the same-named entry here, from
   * result$templateID at 0 to details$document at 9, so reordering this array means renumbering
   * those constants too. The third prop argument is 1 for the seven details entries and 2 for the
   * three result entries, matching the input and output index groups.
   */
  private static final PropertyInfo[] pInfo = {
      prop("result$templateID", "XML_TEMPLATE_ID", 2, false, 0),
      prop("details$templateIDCode", "XML_TEMPLATE_ID_CODE", 1, false, 0),
      prop("details$locale", "CT_LANGCOUNTRY", 1, false, 0),
      prop("result$locale", "CT_LANGCOUNTRY", 2, false, 0),
      prop("details$editable", "XML_TEMPLATE_EDITABLE", 1, false, 0),
      prop("details$templateName", "XML_DOCUMENT_NAME", 1, false, 0),
      prop("details$templateType", "XML_TEMPLATE_TYPE", 1, false, 0),
      prop("result$templateVersion", "XML_TEMPLATE_VER", 2, false, 0),
      prop("details$relatesTo", "XML_TEMPLATE_RELATES_TO", 1, false, 0),
      prop("details$document", "XML_DOCUMENT", 1, false, 0),};

  /**
   * Starts as an empty key so getReturnStruct returns a non-null object even before invokeStub
   * replaces it.
   */
  private XSLTemplateInstanceKey result = new XSLTemplateInstanceKey();

  private AddTemplateDtls details = new AddTemplateDtls();

  @Override
  protected void setStubInputs() throws ClientException {
    // Each cast must match the type stored at that index; a value of another type throws
    // ClassCastException here.
    details.templateIDCode = (String) getRawProperty(details$templateIDCode_idx);
    details.locale = (String) getRawProperty(details$locale_idx);
    details.editable = (Boolean) getRawProperty(details$editable_idx);
    details.templateName = (String) getRawProperty(details$templateName_idx);
    details.templateType = (String) getRawProperty(details$templateType_idx);
    details.relatesTo = (String) getRawProperty(details$relatesTo_idx);
    details.document = (String) getRawProperty(details$document_idx);
  }

  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The remote method is named by its fully qualified string and receives the helper's locale
    // text plus the details struct; the reply is cast to XSLTemplateInstanceKey.
    result = (XSLTemplateInstanceKey) (getStub().invoke(getLocale().toString(),
        "norvora.util.administration.intf.XSLTemplateAdmin.addTemplate",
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
    // templateID and templateVersion are boxed before storing, while locale is passed as the reply
    // holds it.
    storeAndFormat(Long.valueOf(result.templateID), result$templateID_idx);
    storeAndFormat(result.locale, result$locale_idx);

    storeAndFormat(Integer.valueOf(result.templateVersion),
        result$templateVersion_idx);

  }

  @Override
  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct((Struct) details);

  }

}
