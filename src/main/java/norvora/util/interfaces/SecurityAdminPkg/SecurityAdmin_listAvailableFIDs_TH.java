/*
 * Fetches the available function identifiers from a remote service and exposes them as two
 * parallel list columns of IDs and names. invokeStub sends no arguments and replaces result.
 * getStubOutputs sizes both columns to the list length and fills row i of each column from the ith
 * FunctionIdentifierDetails, so the ID and the name at the same row come from one entry.
 */
package norvora.util.interfaces.SecurityAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.FunctionIdentifierDetails;
import norvora.util.administration.struct.FunctionIdentifierDetailsList;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

public final class SecurityAdmin_listAvailableFIDs_TH extends
    TextHelper {

  public void setupInputStructs() {

    // No input structs for this method

    super.setupInputStructs();
  }

  public SecurityAdmin_listAvailableFIDs_TH() throws ClientException {
    super();
  }

  public static final int result$dtls$functionID_idx = 0;

  public static final int result$dtls$functionName_idx = 1;

  private static final PropertyInfo[] pInfo;
  static

  {
    // Both entries end with 1, marking list columns, and their positions 0 and 1 are the _idx
    // constants above.
    pInfo = new PropertyInfo[] {
      prop("result$dtls$functionID", "SEC_FID_ID", 2, false, 1),
      prop("result$dtls$functionName", "SEC_FID_NAME", 2, false, 1) };
  }

  // Objects for method's return and input structs
  private FunctionIdentifierDetailsList result = new FunctionIdentifierDetailsList();

  public PropertyInfo[] getPropertiesInfo() {

    return pInfo;
  }

  protected void setStubInputs() throws ClientException {

    // No input data for this method
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {

    result = (FunctionIdentifierDetailsList) getStub().invoke(
        getLocale().toString(),
        "norvora.util.administration.intf.SecurityAdmin.listAvailableFIDs",
        new Object[] {});

  }

  @Override
  public Object getReturnStruct() {

    return result;
  }

  protected void getStubOutputs() throws JDEException {

    // Initialise the list properties
    final int size = result.dtls.size();
    // Both String arrays must exist before the loop writes by row. For two entries, rows 0 and 1
    // are filled; an empty list gives zero-length columns and no loop passes.
    initListProperties(1, size);
    setRawProperties(result$dtls$functionID_idx, new String[size]);
    setRawProperties(result$dtls$functionName_idx, new String[size]);
    for (int i = 0; i < size; i++) {
      // Format simple data and store in property elements
      storeAndFormat(((FunctionIdentifierDetails) result.dtls.item(i)).functionID,
          result$dtls$functionID_idx, i);
      storeAndFormat(((FunctionIdentifierDetails) result.dtls.item(i)).functionName,
          result$dtls$functionName_idx, i);
    }
  }

}
