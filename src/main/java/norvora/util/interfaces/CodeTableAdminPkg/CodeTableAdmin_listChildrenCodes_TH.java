/*
 * Lists the child items of one code table item, without display names, through the remote
 * listChildrenCodes operation. setStubInputs copies the key$ properties into key. invokeStub sends
 * key with the helper's locale string and keeps the returned CodeTableItemDetailsList.
 * getStubOutputs writes field f of row i into element i of property f's array, so it depends on
 * invokeStub having stored a reply first.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

public final class CodeTableAdmin_listChildrenCodes_TH
    extends norvora.omega3.texthelper.TextHelper {

  /**
   * Input indexes are named key$ here, unlike the arg1$ names of the display-name variant. Each
   * value still equals its entry's position in pInfo.
   */
  public static final int result$dtls$isEnabled_idx = 0,
    result$dtls$parentCode_idx = 1, result$dtls$code_idx = 2, key$code_idx = 3,
    result$dtls$locale_idx = 4, key$locale_idx = 5,
    result$dtls$tableName_idx = 6, key$tableName_idx = 7,
    result$dtls$annotation_idx = 8, result$dtls$description_idx = 9,
    result$dtls$versionNo_idx = 10, result$dtls$sortOrder_idx = 11;

 public CodeTableAdmin_listChildrenCodes_TH()
    throws norvora.util.client.ClientException {
  }

  /**
   * Entries with third argument 1 are the three inputs. The nine with 2 and a last argument of 1
   * are per-row outputs filled in getStubOutputs.
   */
  private final static norvora.util.client.bopi.PropertyInfo[] pInfo = {
    prop("result$dtls$isEnabled", "BOOLEAN_TYPE", 2, false, 1),
    prop("result$dtls$parentCode", "CT_CODE", 2, false, 1),
    prop("result$dtls$code", "CT_CODE", 2, false, 1),
    prop("key$code", "CT_CODE", 1, false, 0),
    prop("result$dtls$locale", "CT_LANGCOUNTRY", 2, false, 1),
    prop("key$locale", "CT_LANGCOUNTRY", 1, false, 0),
    prop("result$dtls$tableName", "CT_NAME", 2, false, 1),
    prop("key$tableName", "CT_NAME", 1, false, 0),
    prop("result$dtls$annotation", "ANNOTATION", 2, false, 1),
    prop("result$dtls$description", "CT_DESCRIPTION", 2, false, 1),
    prop("result$dtls$versionNo", "VERSION_NO", 2, false, 1),
    prop("result$dtls$sortOrder", "CT_ORDER", 2, false, 1) };

  public norvora.util.client.bopi.PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  private norvora.util.administration.struct.CodeTableItemDetailsList result
    = new norvora.util.administration.struct.CodeTableItemDetailsList();

  private norvora.util.administration.struct.CodeTableItemUniqueKey key
    = new norvora.util.administration.struct.CodeTableItemUniqueKey();

  protected void setStubInputs() throws norvora.util.client.ClientException {
    // Values are cast straight to String, so null is forwarded as null and a value of another type
    // throws ClassCastException.
    key.code = (String) this.getRawProperty(key$code_idx);
    key.locale = (String) this.getRawProperty(key$locale_idx);
    key.tableName = (String) this.getRawProperty(key$tableName_idx);
  }

  protected void invokeStub() throws norvora.util.exception.SvrRemoteException,
    java.rmi.RemoteException {
    // The operation name string selects the server method. The argument array holds only key, in
    // the position the operation expects.
    result = (norvora.util.administration.struct.CodeTableItemDetailsList) getStub()
      .invoke(this.getLocale().toString(),
        "norvora.util.administration.intf.CodeTableAdmin.listChildrenCodes",
        new Object[] { key });
  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws norvora.util.common.JDEException {
    int size;

    // With an empty list, nine zero-length arrays are set and the loop body never runs.
    size = result.dtls.size();

    initListProperties(1, size);

    // Nine arrays, one per result$dtls$ index. Each array's length equals the row count, so
    // element i always exists for the loop below.
    setRawProperties(result$dtls$tableName_idx, new String[size]);
    setRawProperties(result$dtls$code_idx, new String[size]);
    setRawProperties(result$dtls$description_idx, new String[size]);
    setRawProperties(result$dtls$annotation_idx, new String[size]);
    setRawProperties(result$dtls$isEnabled_idx, new Boolean[size]);
    setRawProperties(result$dtls$sortOrder_idx, new Integer[size]);
    setRawProperties(result$dtls$locale_idx, new String[size]);
    setRawProperties(result$dtls$versionNo_idx, new Integer[size]);
    setRawProperties(result$dtls$parentCode_idx, new String[size]);

    for (int i = 0; i < size; i++) {
      // Each row is cast to CodeTableItemDetails; a reply holding another row type throws
      // ClassCastException at the first row.
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemDetails) result.dtls.item(i)).tableName,
        result$dtls$tableName_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemDetails) result.dtls.item(i)).code,
        result$dtls$code_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemDetails) result.dtls.item(i)).description,
        result$dtls$description_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemDetails) result.dtls.item(i)).annotation,
        result$dtls$annotation_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemDetails) result.dtls.item(i)).isEnabled,
        result$dtls$isEnabled_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemDetails) result.dtls.item(i)).sortOrder,
        result$dtls$sortOrder_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemDetails) result.dtls.item(i)).locale,
        result$dtls$locale_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemDetails) result.dtls.item(i)).versionNo,
        result$dtls$versionNo_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableItemDetails) result.dtls.item(i)).parentCode,
        result$dtls$parentCode_idx, i);
    }
  }

  public void setupInputStructs() {
    super.setupInputStructs();
    // Adds key after the superclass setup, mirroring the single element that invokeStub sends.
    addInputStruct(key);
  }

}
