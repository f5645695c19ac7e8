/*
 * Sends a security role's ID, name and version number to the remote modifySecurityRole operation.
 * setStubInputs copies the three raw properties into details, the struct that setupInputStructs
 * registers and invokeStub passes as its only argument. The call returns nothing, so
 * getStubOutputs is empty.
 */
package norvora.util.interfaces.SecurityAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.SecurityRoleDetails;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

public final class SecurityAdmin_modifySecurityRole_TH extends
    TextHelper {

  public void setupInputStructs() {

    super.setupInputStructs();

    addInputStruct((Struct) details);
  }

  public SecurityAdmin_modifySecurityRole_TH() throws ClientException {
    super();
  }

  public static final int details$roleID_idx = 0;

  public static final int details$roleName_idx = 1;

  public static final int details$versionNo_idx = 2;

  private static final PropertyInfo[] pInfo;
  static

  {
    // All three entries are input properties (1) holding single values (0), and their positions
    // give the _idx constants 0 to 2.
    pInfo = new PropertyInfo[] {
      prop("details$roleID", "SEC_ROLE_ID", 1, false, 0),
      prop("details$roleName", "SEC_ROLE_NAME", 1, false, 0),
      prop("details$versionNo", "VERSION_NO", 1, false, 0) };
  }

  // Objects for method's return and input structs
  private SecurityRoleDetails details = new SecurityRoleDetails();

  public PropertyInfo[] getPropertiesInfo() {

    return pInfo;
  }

  protected void setStubInputs() throws ClientException {

    // Extract data from property elements
    details.roleID = (java.lang.String) getRawProperty(details$roleID_idx);
    details.roleName = (java.lang.String) getRawProperty(details$roleName_idx);
    // versionNo has to be stored as an Integer: a String value fails the cast with
    // ClassCastException, and null makes intValue throw NullPointerException.
    details.versionNo = ((java.lang.Integer) getRawProperty(
        details$versionNo_idx)).intValue();
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {

    getStub().invoke(
        getLocale().toString(),
        "norvora.util.administration.intf.SecurityAdmin.modifySecurityRole",
        new Object[] { details });
  }

  // No output to copy for this method
  @Override
  protected void getStubOutputs() throws JDEException {

  }
}
