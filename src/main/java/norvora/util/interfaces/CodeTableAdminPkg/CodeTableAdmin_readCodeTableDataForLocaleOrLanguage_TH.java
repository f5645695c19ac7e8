/*
 * Reads a code table's data for a locale or language through the remote stub and exposes the reply
 * as six indexed text properties. setStubInputs fills the key from slots 1 and 3. invokeStub sends
 * that key with the caller's locale string and keeps the returned details. getStubOutputs stores
 * locale, table name, version and comments in slots 0, 2, 4 and 5, so the key must be set before
 * the call and the outputs read after it.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

public final class CodeTableAdmin_readCodeTableDataForLocaleOrLanguage_TH
  extends norvora.omega3.texthelper.TextHelper {

  // Property: result$locale               Type: CT_LANGCOUNTRY
  public static final int result$locale_idx = 0;
  // Property: key$locale                  Type: CT_LANGCOUNTRY
  public static final int key$locale_idx = 1;
  // Property: result$tableName            Type: CT_NAME
  public static final int result$tableName_idx = 2;
  // Property: key$tableName               Type: CT_NAME
  public static final int key$tableName_idx = 3;
  // Property: result$versionNo            Type: VERSION_NO
  public static final int result$versionNo_idx = 4;
  // Property: result$comments             Type: CT_COMMENT
  public static final int result$comments_idx = 5;

  public CodeTableAdmin_readCodeTableDataForLocaleOrLanguage_TH()
    throws norvora.util.client.ClientException {

  }

  /**
   * Entry order matches the _idx constants. The two key$ entries carry 1 and the four result$
   * entries carry 2.
   */
  private final static norvora.util.client.bopi.PropertyInfo[] pInfo = {
    prop("result$locale", "CT_LANGCOUNTRY",
      2, false, 0),
    prop("key$locale", "CT_LANGCOUNTRY",
      1, false, 0),
    prop("result$tableName", "CT_NAME",
      2, false, 0),
    prop("key$tableName", "CT_NAME",
      1, false, 0),
    prop("result$versionNo", "VERSION_NO",
      2, false, 0),
    prop("result$comments", "CT_COMMENT",
      2, false, 0)
  };

  /**
   * Hands out the static array itself, which is shared by all instances.
   */
  public norvora.util.client.bopi.PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  /**
   * Begins as an empty struct, so getReturnStruct returns an unfilled instance before the first
   * invokeStub.
   */
  private norvora.util.administration.struct.CodeTableDataDetails result =
    new norvora.util.administration.struct.CodeTableDataDetails();

  private norvora.util.administration.struct.CodeTableDataUniqueKey key =
    new norvora.util.administration.struct.CodeTableDataUniqueKey();

  protected void setStubInputs()
    throws norvora.util.client.ClientException {
    // Slot 1 is key$locale and slot 3 is key$tableName; no other slot is read as input. A
    // non-String raw value fails the cast.
    key.locale = (java.lang.String) getRawProperty(1);
    key.tableName = (java.lang.String) getRawProperty(3);
  }

  protected void invokeStub()
    throws norvora.util.exception.SvrRemoteException,
    java.rmi.RemoteException {
    // Differs from the readCodeTableData helper only in the operation name sent. The reply is cast
    // to CodeTableDataDetails, and a failed call leaves the old result unchanged.
    this.result = (norvora.util.administration.struct.CodeTableDataDetails) getStub()
      .invoke(
        getLocale().toString(),
        "norvora.util.administration.intf.CodeTableAdmin.readCodeTableDataForLocaleOrLanguage",
        new java.lang.Object[] { key });
  }

  public java.lang.Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws norvora.util.common.JDEException {
    storeAndFormat(result.locale, (int) 0);
    storeAndFormat(result.tableName, (int) 2);
    // The version number is wrapped as an Integer object for slot 4.
    storeAndFormat(java.lang.Integer.valueOf(result.versionNo), (int) 4);
    storeAndFormat(result.comments, (int) 5);
  }

  /**
   * Parent setup runs first, then the key struct filled by setStubInputs is added.
   */
  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct((norvora.util.type.struct.Struct) this.key);
  }
}
