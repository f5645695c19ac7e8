/*
 * Sends a new translated display text for a code table name to the server's
 * modifyTableNameTranslation operation. setStubInputs copies locale code, table name and text into
 * details, which setupInputStructs registers. invokeStub sends details and discards any reply, so
 * getStubOutputs has nothing to fill.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

public final class CodeTableAdmin_modifyTableNameTranslation_TH
    extends norvora.omega3.texthelper.TextHelper {

  public static final int arg1$localeCode_idx = 0, arg1$tableName_idx = 1,
    arg1$text_idx = 2;

 public CodeTableAdmin_modifyTableNameTranslation_TH()
    throws norvora.util.client.ClientException {
  }

  /**
   * All three entries are inputs (third argument 1) with last argument 0.
   */
  private final static norvora.util.client.bopi.PropertyInfo[] pInfo = {
    prop("arg1$localeCode", "CT_LANGCOUNTRY", 1, false, 0),
    prop("arg1$tableName", "CT_NAME", 1, false, 0),
    prop("arg1$text", "CT_DISPLAY_NAME", 1, false, 0) };

  public norvora.util.client.bopi.PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  private norvora.util.administration.struct.CTTranslationTextDetailsIn details
    = new norvora.util.administration.struct.CTTranslationTextDetailsIn();

  protected void setStubInputs() throws norvora.util.client.ClientException {
    details.localeCode = (String) this.getRawProperty(arg1$localeCode_idx);
    details.tableName = (String) this.getRawProperty(arg1$tableName_idx);
    details.text = (String) this.getRawProperty(arg1$text_idx);
  }

  protected void invokeStub() throws norvora.util.exception.SvrRemoteException,
    java.rmi.RemoteException {
    // The return value is not kept; a failure surfaces only as an exception thrown by invoke.
    getStub().invoke(
      this.getLocale().toString(),
      "norvora.util.administration.intf.CodeTableAdmin.modifyTableNameTranslation",
      new Object[] { details });
  }

  /**
   * Empty because the operation's reply is not stored.
   */
  protected void getStubOutputs() throws norvora.util.common.JDEException {
  }

  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct(details);
  }

}
