/*
 * Wraps XSLTemplateAdmin.checkInTemplate. The template ID, override flag, locale, check-in comment
 * and document text are read from input properties into a CheckInTemplateDtls, which is sent as
 * the only argument of the stub call. The returned XSLTemplateInstanceKey is copied into three
 * output properties. Inputs must be set before the invocation and outputs read after it, since
 * each step uses the field filled by the one before.
 */
package norvora.util.interfaces.XSLTemplateAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.CheckInTemplateDtls;
import norvora.util.administration.struct.XSLTemplateInstanceKey;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

public final class XSLTemplateAdmin_checkInTemplate_TH extends TextHelper {

  /** Output property indexes */
  public static final int result$templateID_idx = 1, result$locale_idx = 4,
      result$templateVersion_idx = 5;

  /** Input property indexes */
  public static final int details$templateID_idx = 0,
      details$override_idx = 2, details$locale_idx = 3,
      details$ciComment_idx = 6, details$document_idx = 7;

  public XSLTemplateAdmin_checkInTemplate_TH() throws ClientException {
    super();
  }

  /**
   * Index constants follow this order, with details$templateID at 0 and result$templateID at 1, so
   * changing either list means changing the other. Inputs carry 1 as the third argument and
   * outputs 2.
   */
  private static final PropertyInfo[] pInfo = {
      prop("details$templateID", "XML_TEMPLATE_ID", 1, false, 0),
      prop("result$templateID", "XML_TEMPLATE_ID", 2, false, 0),
      prop("details$override", "XML_OVERRIDE", 1, false, 0),
      prop("details$locale", "CT_LANGCOUNTRY", 1, false, 0),
      prop("result$locale", "CT_LANGCOUNTRY", 2, false, 0),
      prop("result$templateVersion", "XML_TEMPLATE_VER", 2, false, 0),
      prop("details$ciComment", "XML_COMMENT", 1, false, 0),
      prop("details$document", "XML_DOCUMENT", 1, false, 0),};

  private XSLTemplateInstanceKey result = new XSLTemplateInstanceKey();

  /**
   * Created once per helper and refilled by each setStubInputs call; setupInputStructs registers
   * this same instance.
   */
  private CheckInTemplateDtls details = new CheckInTemplateDtls();

  @Override
  protected void setStubInputs() throws ClientException {
    // templateID is read as a Long, so the input property must already hold a Long; any other type
    // fails the cast.
    details.templateID = (Long) getRawProperty(details$templateID_idx);
    details.override = (Boolean) getRawProperty(details$override_idx);
    details.locale = (String) getRawProperty(details$locale_idx);
    details.ciComment = (String) getRawProperty(details$ciComment_idx);
    details.document = (String) getRawProperty(details$document_idx);
  }

  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The reply has the same XSLTemplateInstanceKey type as addTemplate's, so getStubOutputs maps
    // the same three fields.
    result = (XSLTemplateInstanceKey) (getStub().invoke(getLocale().toString(),
        "norvora.util.administration.intf.XSLTemplateAdmin.checkInTemplate",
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

  }

  @Override
  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct((Struct) details);

  }

}
