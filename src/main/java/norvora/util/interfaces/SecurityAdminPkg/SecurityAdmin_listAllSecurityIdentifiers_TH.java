/*
 * Retrieves every security identifier from a remote service and lays the list out as five parallel
 * property columns: ID, name, type, description and version number. invokeStub sends no arguments
 * and replaces result. getStubOutputs allocates each column to the list length, then writes row i
 * of every column from the ith SecurityIdentifierDetails, so the values at one row index belong to
 * the same identifier. The output reflects whatever the latest invokeStub stored.
 */
package norvora.util.interfaces.SecurityAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.SecurityIdentifierDetails;
import norvora.util.administration.struct.SecurityIdentifierDetailsList;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

public final class SecurityAdmin_listAllSecurityIdentifiers_TH extends
    TextHelper {

  public void setupInputStructs() {

    // No input structs for this method

    super.setupInputStructs();
  }

  public SecurityAdmin_listAllSecurityIdentifiers_TH() throws ClientException {
    super();
  }

  public static final int result$dtls$securityIdentifierID_idx = 0;

  public static final int result$dtls$securityIdentifierName_idx = 1;

  public static final int result$dtls$type_idx = 2;

  public static final int result$dtls$description_idx = 3;

  public static final int result$dtls$versionNo_idx = 4;

  private static final PropertyInfo[] pInfo;
  static

  {
    // Each entry ends with 1, marking a list column, and its position here is its _idx value, so
    // type sits at 2 and description at 3.
    pInfo = new PropertyInfo[] {
      prop("result$dtls$securityIdentifierID", "SEC_SID_ID", 2, false, 1),
      prop("result$dtls$securityIdentifierName", "SEC_SID_NAME", 2, false, 1),
      prop("result$dtls$type", "SEC_SID_TYPE", 2, false, 1),
      prop("result$dtls$description", "SEC_SID_DESCRIPTION", 2, false, 1),
      prop("result$dtls$versionNo", "VERSION_NO", 2, false, 1) };
  }

  // Objects for method's return and input structs
  private SecurityIdentifierDetailsList result = new SecurityIdentifierDetailsList();

  public PropertyInfo[] getPropertiesInfo() {

    return pInfo;
  }

  protected void setStubInputs() throws ClientException {

    // No input data for this method
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {

    result = (SecurityIdentifierDetailsList) getStub().invoke(
        getLocale().toString(),
        "norvora.util.administration.intf.SecurityAdmin.listAllSecurityIdentifiers",
        new Object[] {});

  }

  @Override
  public Object getReturnStruct() {

    return result;
  }

  protected void getStubOutputs() throws JDEException {

    // Initialise the list properties
    final int size = result.dtls.size();
    // Columns are addressed by _idx, so allocating description before type has no effect on where
    // values land. A list of four identifiers yields arrays of length 4, filled at rows 0 to 3.
    initListProperties(1, size);
    setRawProperties(result$dtls$securityIdentifierID_idx, new String[size]);
    setRawProperties(result$dtls$securityIdentifierName_idx, new String[size]);
    setRawProperties(result$dtls$description_idx, new String[size]);
    setRawProperties(result$dtls$type_idx, new String[size]);
    setRawProperties(result$dtls$versionNo_idx, new Integer[size]);
    // Each pass casts the list item to SecurityIdentifierDetails; an item of another type throws
    // ClassCastException partway through and leaves later rows unset.
    for (int i = 0; i < size; i++) {
      // Format simple data and store in property elements
      storeAndFormat(
          ((SecurityIdentifierDetails) result.dtls.item(i)).securityIdentifierID,
          result$dtls$securityIdentifierID_idx, i);
      storeAndFormat(
          ((SecurityIdentifierDetails) result.dtls.item(i)).securityIdentifierName,
          result$dtls$securityIdentifierName_idx, i);
      storeAndFormat(
          ((SecurityIdentifierDetails) result.dtls.item(i)).description,
          result$dtls$description_idx, i);
      storeAndFormat(((SecurityIdentifierDetails) result.dtls.item(i)).type,
          result$dtls$type_idx, i);
      // Boxed with Integer.valueOf to match the Integer[] allocated for the versionNo column.
      storeAndFormat(
          Integer.valueOf(((SecurityIdentifierDetails) result.dtls.item(i)).versionNo),
          result$dtls$versionNo_idx, i);
    }
  }

}
