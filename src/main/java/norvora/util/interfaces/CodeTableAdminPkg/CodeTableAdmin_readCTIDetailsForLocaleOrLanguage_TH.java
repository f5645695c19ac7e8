/*
 * Reads the details of a single code table item through readCTIDetailsForLocaleOrLanguage.
 * setStubInputs copies the key$ properties into key. invokeStub sends key with the helper's locale
 * string and keeps the one CodeTableItemDetails reply. getStubOutputs copies its nine fields into
 * scalar properties, with no row count or arrays, unlike the list helpers in this package.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

public final class CodeTableAdmin_readCTIDetailsForLocaleOrLanguage_TH
    extends norvora.omega3.texthelper.TextHelper {

  public static final int result$isEnabled_idx = 0, result$parentCode_idx = 1,
    result$code_idx = 2, key$code_idx = 3, result$locale_idx = 4,
    key$locale_idx = 5, result$tableName_idx = 6, key$tableName_idx = 7,
    result$annotation_idx = 8, result$description_idx = 9,
    result$versionNo_idx = 10, result$sortOrder_idx = 11;

 public CodeTableAdmin_readCTIDetailsForLocaleOrLanguage_TH()
    throws norvora.util.client.ClientException {
  }

  /**
   * Result entries carry last argument 0, like the inputs, because each holds one value rather
   * than a row array. The list helpers give 1 to their result$dtls$ entries.
   */
  private final static norvora.util.client.bopi.PropertyInfo[] pInfo = {
    prop("result$isEnabled", "BOOLEAN_TYPE", 2, false, 0),
    prop("result$parentCode", "CT_CODE", 2, false, 0),
    prop("result$code", "CT_CODE", 2, false, 0),
    prop("key$code", "CT_CODE", 1, false, 0),
    prop("result$locale", "CT_LANGCOUNTRY", 2, false, 0),
    prop("key$locale", "CT_LANGCOUNTRY", 1, false, 0),
    prop("result$tableName", "CT_NAME", 2, false, 0),
    prop("key$tableName", "CT_NAME", 1, false, 0),
    prop("result$annotation", "ANNOTATION", 2, false, 0),
    prop("result$description", "CT_DESCRIPTION", 2, false, 0),
    prop("result$versionNo", "VERSION_NO", 2, false, 0),
    prop("result$sortOrder", "CT_ORDER", 2, false, 0) };

  public norvora.util.client.bopi.PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  /**
   * The same struct type as one row of the listChildrenCodes reply, here held alone.
   */
  private norvora.util.administration.struct.CodeTableItemDetails result
    = new norvora.util.administration.struct.CodeTableItemDetails();

  private norvora.util.administration.struct.CodeTableItemUniqueKey key
    = new norvora.util.administration.struct.CodeTableItemUniqueKey();

  protected void setStubInputs() throws norvora.util.client.ClientException {
    // Null is forwarded unchanged; a non-String raw value throws ClassCastException.
    key.code = (String) this.getRawProperty(key$code_idx);
    key.locale = (String) this.getRawProperty(key$locale_idx);
    key.tableName = (String) this.getRawProperty(key$tableName_idx);
  }

  protected void invokeStub() throws norvora.util.exception.SvrRemoteException,
    java.rmi.RemoteException {
    // A reply of another type fails the cast, and result keeps its earlier object.
    result = (norvora.util.administration.struct.CodeTableItemDetails) getStub()
      .invoke(
        this.getLocale().toString(),
        "norvora.util.administration.intf.CodeTableAdmin.readCTIDetailsForLocaleOrLanguage",
        new Object[] { key });
  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws norvora.util.common.JDEException {
    // The two-argument storeAndFormat takes no row index, and no initListProperties or
    // setRawProperties call precedes it, matching the last prop argument of 0.
    storeAndFormat(result.isEnabled, result$isEnabled_idx);
    storeAndFormat(result.parentCode, result$parentCode_idx);
    storeAndFormat(result.code, result$code_idx);
    storeAndFormat(result.locale, result$locale_idx);
    storeAndFormat(result.tableName, result$tableName_idx);
    storeAndFormat(result.annotation, result$annotation_idx);
    storeAndFormat(result.description, result$description_idx);
    storeAndFormat(result.versionNo, result$versionNo_idx);
    storeAndFormat(result.sortOrder, result$sortOrder_idx);
  }

  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct(key);
  }

}
