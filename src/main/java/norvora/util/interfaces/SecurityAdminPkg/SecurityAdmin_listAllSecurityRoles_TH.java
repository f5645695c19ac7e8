package norvora.util.interfaces.SecurityAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.SecurityRoleDetails;
import norvora.util.administration.struct.SecurityRoleDetailsList;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

/**
 * Client helper for SecurityAdmin.listAllSecurityRoles. Each returned role becomes one row across
 * three parallel list properties.
 */
public final class SecurityAdmin_listAllSecurityRoles_TH extends
    TextHelper {

  public void setupInputStructs() {

    // No input structs for this method

    super.setupInputStructs();
  }

  public SecurityAdmin_listAllSecurityRoles_TH() throws ClientException {
    super();
  }

  public static final int result$dtls$roleID_idx = 0;

  public static final int result$dtls$roleName_idx = 1;

  public static final int result$dtls$versionNo_idx = 2;

  private static final PropertyInfo[] pInfo;
  static

  {
    // pInfo order is roleID, roleName, versionNo, matching index constants 0, 1 and 2.
    pInfo = new PropertyInfo[] {
      prop("result$dtls$roleID", "SEC_ROLE_ID", 2, false, 1),
      prop("result$dtls$roleName", "SEC_ROLE_NAME", 2, false, 1),
      prop("result$dtls$versionNo", "VERSION_NO", 2, false, 1) };
  }

  // Objects for method's return and input structs
  private SecurityRoleDetailsList result = new SecurityRoleDetailsList();

  public PropertyInfo[] getPropertiesInfo() {

    return pInfo;
  }

  protected void setStubInputs() throws ClientException {

    // No input data for this method
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {

    result = (SecurityRoleDetailsList) getStub().invoke(
        getLocale().toString(),
        "norvora.util.administration.intf.SecurityAdmin.listAllSecurityRoles",
        new Object[] {});

  }

  @Override
  public Object getReturnStruct() {

    return result;
  }

  protected void getStubOutputs() throws JDEException {

    // Initialise the list properties
    final int size = result.dtls.size();
    // With 2 roles each column array has length 2 and rows 0 and 1 are filled. No roles gives
    // zero-length arrays.
    initListProperties(1, size);
    // roleName is set up before roleID. Each call names its slot through its own constant, so this
    // differs from pInfo order without changing slot numbers.
    setRawProperties(result$dtls$roleName_idx, new String[size]);
    setRawProperties(result$dtls$roleID_idx, new String[size]);
    setRawProperties(result$dtls$versionNo_idx, new Integer[size]);
    for (int i = 0; i < size; i++) {
      // Format simple data and store in property elements
      storeAndFormat(((SecurityRoleDetails) result.dtls.item(i)).roleName,
          result$dtls$roleName_idx, i);
      storeAndFormat(((SecurityRoleDetails) result.dtls.item(i)).roleID,
          result$dtls$roleID_idx, i);
      // versionNo is an int, boxed here for the Integer column.
      storeAndFormat(
          Integer.valueOf(((SecurityRoleDetails) result.dtls.item(i)).versionNo),
          result$dtls$versionNo_idx, i);
    }
  }

}
