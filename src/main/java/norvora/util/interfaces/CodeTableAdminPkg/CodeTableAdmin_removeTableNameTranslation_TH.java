/*
 * Sends a request to remove a table name translation, built from three input properties, and reads
 * nothing back. setStubInputs copies the locale code, table name and text from slots 0–2 into the
 * details struct. invokeStub sends that struct with the caller's locale string and discards the
 * call's return value.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

public final class CodeTableAdmin_removeTableNameTranslation_TH
  extends norvora.omega3.texthelper.TextHelper {

  // Property: arg1$localeCode             Type: CT_LANGCOUNTRY
  public static final int arg1$localeCode_idx = 0;
  // Property: arg1$tableName              Type: CT_NAME
  public static final int arg1$tableName_idx = 1;
  // Property: arg1$text                   Type: CT_DISPLAY_NAME
  public static final int arg1$text_idx = 2;

  public CodeTableAdmin_removeTableNameTranslation_TH()
    throws norvora.util.client.ClientException {

  }

  /**
   * All three entries carry 1 and match the _idx constants 0 to 2; there are no result entries.
   */
  private final static norvora.util.client.bopi.PropertyInfo[] pInfo = {
    prop("arg1$localeCode", "CT_LANGCOUNTRY",
      1, false, 0),
    prop("arg1$tableName", "CT_NAME",
      1, false, 0),
    prop("arg1$text", "CT_DISPLAY_NAME",
      1, false, 0)
  };

  public norvora.util.client.bopi.PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  private norvora.util.administration.struct.CTTranslationTextDetailsIn details =
    new norvora.util.administration.struct.CTTranslationTextDetailsIn();

  protected void setStubInputs()
    throws norvora.util.client.ClientException {
    // Each slot maps to the struct field of the same name. A non-String raw value fails the cast.
    details.localeCode = (java.lang.String) getRawProperty(0);
    details.tableName = (java.lang.String) getRawProperty(1);
    details.text = (java.lang.String) getRawProperty(2);
  }

  protected void invokeStub()
    throws norvora.util.exception.SvrRemoteException,
    java.rmi.RemoteException {
    // The return value is not kept; nothing from the reply is stored.
    getStub().invoke(
      getLocale().toString(),
      "norvora.util.administration.intf.CodeTableAdmin.removeTableNameTranslation",
      new java.lang.Object[] { details });
  }

  /**
   * Empty because no property is filled from the reply.
   */
  protected void getStubOutputs() throws norvora.util.common.JDEException {
  }

  /**
   * After the parent setup, adds the details struct that setStubInputs fills.
   */
  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct((norvora.util.type.struct.Struct) this.details);
  }
}
