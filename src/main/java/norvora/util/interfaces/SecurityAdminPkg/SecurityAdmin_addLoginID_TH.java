/*
 * Sends a login ID record to the remote addLoginID operation, taking its four fields from
 * properties set by the caller. setStubInputs copies the raw properties into details, the struct
 * that setupInputStructs registers as an input and invokeStub passes as its only argument. Nothing
 * is returned, so getStubOutputs has nothing to copy.
 */
package norvora.util.interfaces.SecurityAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.ExtendedUsersInfoDetails;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

public final class SecurityAdmin_addLoginID_TH extends
    TextHelper {

  public void setupInputStructs() {

    super.setupInputStructs();

    addInputStruct((Struct) details);
  }

  public SecurityAdmin_addLoginID_TH() throws ClientException {
    super();
  }

  public static final int details$upperLoginID_idx = 0;

  public static final int details$loginID_idx = 1;

  public static final int details$userName_idx = 2;

  public static final int details$versionNo_idx = 3;

  private static final PropertyInfo[] pInfo;
  static

  {
    // upperLoginID and loginID share the SEC_LOGINID key but are separate slots, and nothing here
    // derives one from the other, so the caller must set both.
    pInfo = new PropertyInfo[] {
      prop("details$upperLoginID", "SEC_LOGINID", 1, false, 0),
      prop("details$loginID", "SEC_LOGINID", 1, false, 0),
      prop("details$userName", "SEC_USERNAME", 1, false, 0),
      prop("details$versionNo", "VERSION_NO", 1, false, 0) };
  }

  // Objects for method's return and input structs
  private ExtendedUsersInfoDetails details = new ExtendedUsersInfoDetails();

  public PropertyInfo[] getPropertiesInfo() {

    return pInfo;
  }

  protected void setStubInputs() throws ClientException {

    // Extract data from property elements
    details.upperLoginID = (java.lang.String) getRawProperty(
        details$upperLoginID_idx);
    details.loginID = (java.lang.String) getRawProperty(details$loginID_idx);
    details.userName = (java.lang.String) getRawProperty(details$userName_idx);
    // The versionNo property must hold an Integer; if getRawProperty returns null here, intValue
    // throws NullPointerException and details.versionNo keeps its previous value.
    details.versionNo = ((java.lang.Integer) getRawProperty(
        details$versionNo_idx)).intValue();
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {

    getStub().invoke(
        getLocale().toString(),
        "norvora.util.administration.intf.SecurityAdmin.addLoginID",
        new Object[] { details });
  }

  // No output to copy for this method
  protected void getStubOutputs() throws JDEException {

  }
}
