/*
 * Retrieves every security group from a remote service and spreads the list across four parallel
 * property columns: ID, name, description and version number. invokeStub sends no arguments and
 * replaces result. getStubOutputs sizes each column to the list length, then fills row i of every
 * column from the ith SecurityGroupDetails, so the values in one row describe one group. result is
 * the state shared by these steps, so the output reflects the latest call.
 */
package norvora.util.interfaces.SecurityAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.SecurityGroupDetails;
import norvora.util.administration.struct.SecurityGroupDetailsList;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

public final class SecurityAdmin_listAllSecurityGroups_TH extends
    TextHelper {

  public void setupInputStructs() {

    // No input structs for this method

    super.setupInputStructs();
  }

  public SecurityAdmin_listAllSecurityGroups_TH() throws ClientException {
    super();
  }

  public static final int result$dtls$groupID_idx = 0;

  public static final int result$dtls$groupName_idx = 1;

  public static final int result$dtls$description_idx = 2;

  public static final int result$dtls$versionNo_idx = 3;

  private static final PropertyInfo[] pInfo;
  static

  {
    // The trailing 1 marks each entry as a list column, which initListProperties(1, size) later
    // sizes; the position of each entry fixes the _idx values above.
    pInfo = new PropertyInfo[] {
      prop("result$dtls$groupID", "SEC_GROUP_ID", 2, false, 1),
      prop("result$dtls$groupName", "SEC_GROUP_NAME", 2, false, 1),
      prop("result$dtls$description", "SEC_GROUP_DESCRIPTION", 2, false, 1),
      prop("result$dtls$versionNo", "VERSION_NO", 2, false, 1) };
  }

  // Objects for method's return and input structs
  private SecurityGroupDetailsList result = new SecurityGroupDetailsList();

  public PropertyInfo[] getPropertiesInfo() {

    return pInfo;
  }

  protected void setStubInputs() throws ClientException {

    // No input data for this method
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {

    result = (SecurityGroupDetailsList) getStub().invoke(
        getLocale().toString(),
        "norvora.util.administration.intf.SecurityAdmin.listAllSecurityGroups",
        new Object[] {});

  }

  @Override
  public Object getReturnStruct() {

    return result;
  }

  protected void getStubOutputs() throws JDEException {

    // Initialise the list properties
    final int size = result.dtls.size();
    // The column arrays are allocated before the loop so storeAndFormat can write by row. With
    // three groups, each array has length 3 and rows 0 to 2 are filled. An empty list leaves
    // zero-length columns and skips the loop.
    initListProperties(1, size);
    setRawProperties(result$dtls$groupID_idx, new String[size]);
    setRawProperties(result$dtls$groupName_idx, new String[size]);
    setRawProperties(result$dtls$description_idx, new String[size]);
    setRawProperties(result$dtls$versionNo_idx, new Integer[size]);
    for (int i = 0; i < size; i++) {
      // Format simple data and store in property elements
      storeAndFormat(((SecurityGroupDetails) result.dtls.item(i)).groupID,
          result$dtls$groupID_idx, i);
      storeAndFormat(((SecurityGroupDetails) result.dtls.item(i)).groupName,
          result$dtls$groupName_idx, i);
      storeAndFormat(((SecurityGroupDetails) result.dtls.item(i)).description,
          result$dtls$description_idx, i);
      // versionNo is boxed through Integer.valueOf so that it fits the Integer[] column allocated
      // above.
      storeAndFormat(
          Integer.valueOf(((SecurityGroupDetails) result.dtls.item(i)).versionNo),
          result$dtls$versionNo_idx, i);
    }
  }

}
