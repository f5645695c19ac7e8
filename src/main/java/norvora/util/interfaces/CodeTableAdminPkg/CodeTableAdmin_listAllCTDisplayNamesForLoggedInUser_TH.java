/*
 * Wraps the argument-free remote CodeTableAdmin.listAllCTDisplayNamesForLoggedInUser call.
 * invokeStub stores the returned display-name list in result. getStubOutputs copies each row's
 * table name, locale identifier and text into three parallel String properties indexed by row.
 * There are no input properties, so setStubInputs does nothing and setupInputStructs adds nothing
 * beyond the superclass call.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.CTDisplayNameDetails;
import norvora.util.administration.struct.CTDisplayNameDetailsList;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

/**
 * Text helper for CodeTableAdmin.listAllCTDisplayNamesForLoggedInUser, which
 * retrieves the code table display names available to the logged in user.
 */
public final class CodeTableAdmin_listAllCTDisplayNamesForLoggedInUser_TH
  extends TextHelper {

  // property indexes
  public static final int result$dtls$tableName_idx = 0;

  public static final int result$dtls$localeIdentifier_idx = 1;

  public static final int result$dtls$text_idx = 2;

  public CodeTableAdmin_listAllCTDisplayNamesForLoggedInUser_TH()
    throws ClientException {
    super();
  }

  /**
   * Holds only output entries, at positions 0 to 2 matching the *_idx constants.
   */
  private static final PropertyInfo[] pInfo = {
    prop("result$dtls$tableName", "CT_NAME", 2, false, 1),
    prop("result$dtls$localeIdentifier", "CT_LANGCOUNTRY", 2, false, 1),
    prop("result$dtls$text", "CT_DISPLAY_NAME", 2, false, 1)
  };

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  private CTDisplayNameDetailsList result = new CTDisplayNameDetailsList();

  protected void setStubInputs() throws ClientException {}

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The empty argument array matches the lack of input properties; the only request context sent
    // is the string form of getLocale().
    result = (CTDisplayNameDetailsList) getStub().invoke(
      getLocale().toString(),
      "norvora.util.administration.intf.CodeTableAdmin.listAllCTDisplayNamesForLoggedInUser",
      new Object[] {});
  }

  public Object getReturnStruct() {
    // Until invokeStub runs, this returns the empty list created with the field.
    return result;
  }

  protected void getStubOutputs() throws JDEException {

    // getStubOutputs reads result, so it relies on invokeStub having stored the reply. A reply
    // with no rows leaves three zero-length arrays and skips the loop.
    int size = result.dtls.size();
    initListProperties(1, size);
    setRawProperties(result$dtls$tableName_idx, new String[size]);
    setRawProperties(result$dtls$localeIdentifier_idx, new String[size]);
    setRawProperties(result$dtls$text_idx, new String[size]);

    for (int i = 0; i < size; i++) {
      storeAndFormat(
        ((CTDisplayNameDetails) this.result.dtls.item(i)).tableName,
        result$dtls$tableName_idx,
        i);
      storeAndFormat(
        ((CTDisplayNameDetails) this.result.dtls.item(i)).localeIdentifier,
        result$dtls$localeIdentifier_idx,
        i);
      storeAndFormat(((CTDisplayNameDetails) this.result.dtls.item(i)).text, result$dtls$text_idx, i);
    }
  }

  public void setupInputStructs() {
    super.setupInputStructs();
  }
}
