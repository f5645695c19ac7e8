/*
 * Lists the child items below one code table item, each with its display name for a locale, by
 * calling the remote CodeTableAdmin operation and exposing every returned field as an indexed list
 * property. setStubInputs copies the three arg1$ properties into key. invokeStub sends key with
 * the helper's locale string and keeps the reply in result. getStubOutputs then spreads
 * result.dtls over one array per output property, row by row, so inputs must be set before
 * invokeStub and the outputs reflect only the last reply stored.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

public final class CodeTableAdmin_listChildrenCodesWithDisplayNameForLocale_TH
    extends norvora.omega3.texthelper.TextHelper {

  /**
   * Each constant is the position of the same-named entry in pInfo, so inserting or reordering a
   * prop entry means renumbering these to match.
   */
  public static final int result$dtls$isEnabled_idx = 0,
    result$dtls$parentCode_idx = 1, arg1$code_idx = 2, result$dtls$code_idx = 3,
    arg1$locale_idx = 4, result$dtls$locale_idx = 5, arg1$tableName_idx = 6,
    result$dtls$tableName_idx = 7, result$dtls$displayName_idx = 8,
    result$dtls$annotation_idx = 9, result$dtls$description_idx = 10,
    result$dtls$versionNo_idx = 11, result$dtls$sortOrder_idx = 12;

 public CodeTableAdmin_listChildrenCodesWithDisplayNameForLocale_TH()
    throws norvora.util.client.ClientException {
  }

  /**
   * The third prop argument is 1 for every arg1$ input and 2 for every result$dtls$ output. The
   * last argument is 1 only for the per-row outputs, matching the 1 passed to initListProperties.
   */
  private final static norvora.util.client.bopi.PropertyInfo[] pInfo = {
    prop("result$dtls$isEnabled", "BOOLEAN_TYPE", 2, false, 1),
    prop("result$dtls$parentCode", "CT_NAME", 2, false, 1),
    prop("arg1$code", "CT_CODE", 1, false, 0),
    prop("result$dtls$code", "CT_CODE", 2, false, 1),
    prop("arg1$locale", "CT_LANGCOUNTRY", 1, false, 0),
    prop("result$dtls$locale", "CT_LANGCOUNTRY", 2, false, 1),
    prop("arg1$tableName", "CT_NAME", 1, false, 0),
    prop("result$dtls$tableName", "CT_NAME", 2, false, 1),
    prop("result$dtls$displayName", "CT_DISPLAY_NAME", 2, false, 1),
    prop("result$dtls$annotation", "ANNOTATION", 2, false, 1),
    prop("result$dtls$description", "CT_DESCRIPTION", 2, false, 1),
    prop("result$dtls$versionNo", "VERSION_NO", 2, false, 1),
    prop("result$dtls$sortOrder", "CT_ORDER", 2, false, 1) };

  public norvora.util.client.bopi.PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  /**
   * Starts as a freshly constructed list, so getReturnStruct returns a non-null object even before
   * any call. Each invokeStub replaces it wholesale.
   */
  private norvora.util.administration.struct.CodeTableItemAndDisplayDtlsList result
    = new norvora.util.administration.struct.CodeTableItemAndDisplayDtlsList();

  private norvora.util.administration.struct.CodeTableItemUniqueKey key
    = new norvora.util.administration.struct.CodeTableItemUniqueKey();

  protected void setStubInputs() throws norvora.util.client.ClientException {
    // A null raw value passes this cast and is sent as null; any non-String value throws
    // ClassCastException here.
    key.code = (String) this.getRawProperty(arg1$code_idx);
    key.locale = (String) this.getRawProperty(arg1$locale_idx);
    key.tableName = (String) this.getRawProperty(arg1$tableName_idx);
  }

  protected void invokeStub() throws norvora.util.exception.SvrRemoteException,
    java.rmi.RemoteException {
    // If the reply is of another type, the cast throws before the assignment, and the previous
    // result is kept.
    result = (norvora.util.administration.struct.CodeTableItemAndDisplayDtlsList) getStub()
      .invoke(
        this.getLocale().toString(),
        "norvora.util.administration.intf.CodeTableAdmin.listChildrenCodesWithDisplayNameForLocale",
        new Object[] { key });
  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws norvora.util.common.JDEException {
    int size;

    // The row count sizes every array below and bounds the loop. With 3 children, ten arrays of
    // length 3 are created and the loop makes 30 storeAndFormat calls.
    size = result.dtls.size();

    initListProperties(1, size);

    // Only the ten result$dtls$ properties get arrays here, and the arg1$ inputs are untouched.
    // Element types follow the struct fields: Boolean for isEnabled, Integer for sortOrder and
    // versionNo, String otherwise.
    setRawProperties(result$dtls$annotation_idx, new String[size]);
    setRawProperties(result$dtls$code_idx, new String[size]);
    setRawProperties(result$dtls$description_idx, new String[size]);
    setRawProperties(result$dtls$isEnabled_idx, new Boolean[size]);
    setRawProperties(result$dtls$locale_idx, new String[size]);
    setRawProperties(result$dtls$parentCode_idx, new String[size]);
    setRawProperties(result$dtls$sortOrder_idx, new Integer[size]);
    setRawProperties(result$dtls$tableName_idx, new String[size]);
    setRawProperties(result$dtls$versionNo_idx, new Integer[size]);
    setRawProperties(result$dtls$displayName_idx, new String[size]);

    for (int i = 0; i < size; i++) {
      // Every row is cast to CodeTableItemAndDisplayDtls, so a new output field needs an index, a
      // pInfo entry, an array and a call here with the same cast.
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemAndDisplayDtls) result.dtls.item(i)).annotation,
        result$dtls$annotation_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemAndDisplayDtls) result.dtls.item(i)).code,
        result$dtls$code_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemAndDisplayDtls) result.dtls.item(i)).description,
        result$dtls$description_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemAndDisplayDtls) result.dtls.item(i)).isEnabled,
        result$dtls$isEnabled_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemAndDisplayDtls) result.dtls.item(i)).locale,
        result$dtls$locale_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemAndDisplayDtls) result.dtls.item(i)).parentCode,
        result$dtls$parentCode_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemAndDisplayDtls) result.dtls.item(i)).sortOrder,
        result$dtls$sortOrder_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemAndDisplayDtls) result.dtls.item(i)).tableName,
        result$dtls$tableName_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemAndDisplayDtls) result.dtls.item(i)).versionNo,
        result$dtls$versionNo_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemAndDisplayDtls) result.dtls.item(i)).displayName,
        result$dtls$displayName_idx, i);
    }
  }

  public void setupInputStructs() {
    super.setupInputStructs();
    // Registers the same key object that setStubInputs fills in place, so the registered struct is
    // the one invokeStub sends for as long as key is not reassigned.
    addInputStruct(key);
  }

}
