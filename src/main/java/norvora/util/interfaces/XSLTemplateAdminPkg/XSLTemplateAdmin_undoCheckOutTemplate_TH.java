package norvora.util.interfaces.XSLTemplateAdminPkg;

/**
 * Text helper that sends one UndoCheckOutTemplateDtls to the server method undoCheckOutTemplate
 * and reads nothing back.
 */
public final class XSLTemplateAdmin_undoCheckOutTemplate_TH
    extends norvora.omega3.texthelper.TextHelper {
  // indices for input properties
  /** Index into property info array. */
  public final static int details$templateID_idx = 0;

  /** Index into property info array. */
  public final static int details$override_idx = 1;

  /** Index into property info array. */
  public final static int details$locale_idx = 2;

  // Constructor
  public XSLTemplateAdmin_undoCheckOutTemplate_TH()
    throws norvora.util.client.ClientException {
    super();
  }

  // The property info array
  private static final norvora.util.client.bopi.PropertyInfo[] pInfo = { prop(
    "details$templateID", "XML_TEMPLATE_ID", 1, false, 0), prop(
    "details$override", "XML_OVERRIDE", 1, false, 0), prop(
    "details$locale", "CT_LANGCOUNTRY", 1, false, 0), };

  // Stub Call variables
  private norvora.util.administration.struct.UndoCheckOutTemplateDtls details = new norvora.util.administration.struct.UndoCheckOutTemplateDtls();

  /**
   * The *_idx constants must stay in step with the order of entries in pInfo.
   */
  public norvora.util.client.bopi.PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  /**
   * templateID must be a Long, override a Boolean and locale a String; any other type throws
   * ClassCastException.
   */
  protected void setStubInputs()
    throws norvora.util.client.ClientException {
    // rawProperties -> norvoraStructs
    details.templateID = (Long) getRawProperty(details$templateID_idx);
    details.override = (Boolean) getRawProperty(details$override_idx);
    details.locale = (String) getRawProperty(details$locale_idx);
  }

  /**
   * Any value returned by the server is discarded, which is why getStubOutputs stores nothing.
   */
  protected void invokeStub()
    throws norvora.util.exception.SvrRemoteException, java.rmi.RemoteException {
    // call the server method with the input struct
    getStub().invoke(
      this.getLocale().toString(),
      "norvora.util.administration.intf.XSLTemplateAdmin.undoCheckOutTemplate",
      new java.lang.Object[] { details });
  }

  protected void getStubOutputs()
    throws norvora.util.common.JDEException {
    // no outputs
  }

  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct(details);
  }
}
