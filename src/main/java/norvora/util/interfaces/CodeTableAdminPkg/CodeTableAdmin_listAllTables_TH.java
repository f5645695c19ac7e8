/*
 * Wraps the argument-free remote CodeTableAdmin.listAllTables call. That call returns a
 * CodeTableAdminListAllTablesOut whose dtls list holds one header row per table. invokeStub
 * replaces result with that reply. getStubOutputs copies each row's table name, timestamp, default
 * code, version number and parent table into five per-row output properties. No inputs are read,
 * so setStubInputs is empty.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.CodeTableAdminListAllTablesOut;
import norvora.util.administration.struct.CodeTableHeaderDetails;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.type.DateTime;

import java.rmi.RemoteException;

/**
 * Obtain a list of all installed code-tables
 *
 */
public final class CodeTableAdmin_listAllTables_TH extends TextHelper {

  // property indexes
  public static final int result$dtls$defaultCode_idx = 0;

  public static final int result$dtls$parentCodetable_idx = 1;

  public static final int result$dtls$tableName_idx = 2;

  public static final int result$dtls$versionNo_idx = 3;

  public static final int result$dtls$timestamp_idx = 4;

  public CodeTableAdmin_listAllTables_TH() throws ClientException {
    super();
  }

  /**
   * All five entries are outputs, and their positions 0 to 4 are the *_idx constants declared
   * above.
   */
  private static final PropertyInfo[] pInfo = {
    prop("result$dtls$defaultCode", "CT_CODE", 2, false, 1),
    prop("result$dtls$parentCodetable", "CT_NAME", 2, false, 1),
    prop("result$dtls$tableName", "CT_NAME", 2, false, 1),
    prop("result$dtls$versionNo", "VERSION_NO", 2, false, 1),
    prop("result$dtls$timestamp", "CT_TIMESTAMP", 2, false, 1)
  };

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  private CodeTableAdminListAllTablesOut result =
    new CodeTableAdminListAllTablesOut();

  protected void setStubInputs() throws ClientException {}

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    result = (CodeTableAdminListAllTablesOut) getStub().invoke(
      getLocale().toString(),
      "norvora.util.administration.intf.CodeTableAdmin.listAllTables",
      new Object[] {});
  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws JDEException {

    // A reply with no headers gives size 0: five empty arrays and no loop iterations.
    int size = result.dtls.size();
    initListProperties(1, size);
    setRawProperties(result$dtls$tableName_idx, new String[size]);
    // The timestamp is stored as the DateTime object taken from each header, so this array is
    // typed DateTime rather than String.
    setRawProperties(result$dtls$timestamp_idx, new DateTime[size]);
    setRawProperties(result$dtls$defaultCode_idx, new String[size]);
    // versionNo is boxed with Integer.valueOf in the loop so it fits this Integer array.
    setRawProperties(result$dtls$versionNo_idx, new Integer[size]);
    setRawProperties(result$dtls$parentCodetable_idx, new String[size]);

    for (int i = 0; i < size; i++) {
      storeAndFormat(
        ((CodeTableHeaderDetails) this.result.dtls.item(i)).tableName,
        result$dtls$tableName_idx,
        i);
      storeAndFormat(
        ((CodeTableHeaderDetails) this.result.dtls.item(i)).timestamp,
        result$dtls$timestamp_idx,
        i);
      storeAndFormat(
        ((CodeTableHeaderDetails) this.result.dtls.item(i)).defaultCode,
        result$dtls$defaultCode_idx,
        i);
      storeAndFormat(
        Integer.valueOf(((CodeTableHeaderDetails) this.result.dtls.item(i)).versionNo),
        result$dtls$versionNo_idx,
        i);
      storeAndFormat(
        ((CodeTableHeaderDetails) this.result.dtls.item(i)).parentCodetable,
        result$dtls$parentCodetable_idx,
        i);
    }
  }

  public void setupInputStructs() {
    // Adds no struct of its own, matching the empty argument array in invokeStub.
    super.setupInputStructs();
  }
}
