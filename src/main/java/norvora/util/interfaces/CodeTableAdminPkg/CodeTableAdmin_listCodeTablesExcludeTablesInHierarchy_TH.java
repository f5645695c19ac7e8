/*
 * Lists code table headers through listCodeTablesExcludeTablesInHierarchy, which is called with no
 * arguments. The rows are exposed as five list properties. invokeStub sends the helper's locale
 * string and an empty argument array, then keeps the reply as a CodeTableAdminListAllTablesOut.
 * getStubOutputs reads its dtls rows as CodeTableHeaderDetails and copies tableName, timestamp,
 * defaultCode, versionNo and parentCodetable into element i of each property's array.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

public final class CodeTableAdmin_listCodeTablesExcludeTablesInHierarchy_TH
    extends norvora.omega3.texthelper.TextHelper {

  /**
   * All five are outputs; each value is its entry's position in pInfo.
   */
  public static final int result$dtls$defaultCode_idx = 0,
    result$dtls$parentCodetable_idx = 1, result$dtls$tableName_idx = 2,
    result$dtls$versionNo_idx = 3, result$dtls$timestamp_idx = 4;

 public CodeTableAdmin_listCodeTablesExcludeTablesInHierarchy_TH()
    throws norvora.util.client.ClientException {
  }

  /**
   * Every entry has third argument 2 and last argument 1, like the per-row outputs of the other
   * list helpers.
   */
  private final static norvora.util.client.bopi.PropertyInfo[] pInfo = {
    prop("result$dtls$defaultCode", "CT_CODE", 2, false, 1),
    prop("result$dtls$parentCodetable", "CT_NAME", 2, false, 1),
    prop("result$dtls$tableName", "CT_NAME", 2, false, 1),
    prop("result$dtls$versionNo", "VERSION_NO", 2, false, 1),
    prop("result$dtls$timestamp", "CT_TIMESTAMP", 2, false, 1) };

  public norvora.util.client.bopi.PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  /**
   * Declared as the AllTables output type although the operation excludes hierarchy tables; the
   * rows are still read as CodeTableHeaderDetails.
   */
  private norvora.util.administration.struct.CodeTableAdminListAllTablesOut result
    = new norvora.util.administration.struct.CodeTableAdminListAllTablesOut();

  protected void setStubInputs() throws norvora.util.client.ClientException {
  }

  protected void invokeStub() throws norvora.util.exception.SvrRemoteException,
    java.rmi.RemoteException {
    result = (norvora.util.administration.struct.CodeTableAdminListAllTablesOut) getStub()
      .invoke(
        this.getLocale().toString(),
        "norvora.util.administration.intf.CodeTableAdmin.listCodeTablesExcludeTablesInHierarchy",
        new Object[] {});
  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws norvora.util.common.JDEException {
    int size;

    size = result.dtls.size();

    // The leading 1 matches the last prop argument shared by all five properties.
    initListProperties(1, size);

    setRawProperties(result$dtls$tableName_idx, new String[size]);
    // The timestamp column is the only array here of norvora.util.type.DateTime, while the others
    // hold String or Integer.
    setRawProperties(result$dtls$timestamp_idx,
      new norvora.util.type.DateTime[size]);
    setRawProperties(result$dtls$defaultCode_idx, new String[size]);
    setRawProperties(result$dtls$versionNo_idx, new Integer[size]);
    setRawProperties(result$dtls$parentCodetable_idx, new String[size]);

    for (int i = 0; i < size; i++) {
      // A reply row that is not a CodeTableHeaderDetails throws ClassCastException on its first
      // field.
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableHeaderDetails) result.dtls.item(i)).tableName,
        result$dtls$tableName_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableHeaderDetails) result.dtls.item(i)).timestamp,
        result$dtls$timestamp_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableHeaderDetails) result.dtls.item(i)).defaultCode,
        result$dtls$defaultCode_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableHeaderDetails) result.dtls.item(i)).versionNo,
        result$dtls$versionNo_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableHeaderDetails) result.dtls.item(i)).parentCodetable,
        result$dtls$parentCodetable_idx, i);
    }
  }

  public void setupInputStructs() {
    // No inputs to register, matching the empty argument array sent by invokeStub.
    super.setupInputStructs();
  }

}
