/*
 * Sends one add-code-table-data request to a remote CodeTableAdmin operation by mapping four
 * positional properties onto a CodeTableDataDetails struct. getPropertiesInfo describes the
 * properties, and setStubInputs copies their raw values into dtls. invokeStub passes dtls to the
 * stub with the current locale string, and getStubOutputs reads nothing back.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.CodeTableDataDetails;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

public final class CodeTableAdmin_addCodeTableData_TH extends TextHelper {

  public CodeTableAdmin_addCodeTableData_TH() throws ClientException {
  }

  /**
   * Each entry's name mirrors the dtls field it feeds, with $ standing for the dot, and its
   * position in this array is the index that setStubInputs reads.
   */
  private static final PropertyInfo pInfo[] = {
    prop("dtls$locale", "CT_LANGCOUNTRY", 1, false, 0),
    prop("dtls$tableName", "CT_NAME", 1, false, 0),
    prop("dtls$versionNo", "VERSION_NO", 1, false, 0),
    prop("dtls$comments", "CT_COMMENT", 1, false, 0)
  };

  public static final int dtls$locale_idx = 0;
  public static final int dtls$tableName_idx = 1;
  public static final int dtls$versionNo_idx = 2;
  public static final int dtls$comments_idx = 3;

  private CodeTableDataDetails			dtls = new CodeTableDataDetails();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs()
    throws ClientException {
    dtls.locale = (String) getRawProperty(0);
    dtls.tableName = (String) getRawProperty(1);
    // The value is cast, not converted, so the raw value must already be an Integer or null; any
    // other type fails with ClassCastException.
    dtls.versionNo = (Integer) getRawProperty(2);
    dtls.comments = (String) getRawProperty(3);
  }

  protected void invokeStub()
    throws SvrRemoteException, RemoteException {
    getStub().invoke(getLocale().toString(),
      "norvora.util.administration.intf.CodeTableAdmin.addCodeTableData", new Object[]{
        dtls
      });
  }

  protected void getStubOutputs()
  	throws JDEException {
  }

  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct(dtls);
  }
}
