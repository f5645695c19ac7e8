/*
 * Looks up a login ID for a given username through the remote readLoginID operation. setStubInputs
 * copies the username property into the userName struct, and invokeStub sends that struct and
 * replaces result with the returned one. getStubOutputs then formats that struct's loginID into
 * slot 0, so the output always comes from the latest call.
 */
package norvora.util.interfaces.SecurityAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.ExtendedUsersInfoLoginID;
import norvora.util.administration.struct.ExtendedUsersInfoUserName;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

public final class SecurityAdmin_readLoginID_TH extends
    TextHelper {

  public void setupInputStructs() {

    super.setupInputStructs();

    addInputStruct((Struct) userName);
  }

  public SecurityAdmin_readLoginID_TH() throws ClientException {
    super();
  }

  public static final int result$loginID_idx = 0;

  public static final int userName$userName_idx = 1;

  private static final PropertyInfo[] pInfo;
  static

  {
    // The result entry comes first, at index 0 with type 2, and the username input follows at
    // index 1 with type 1; both hold single values.
    pInfo = new PropertyInfo[] {
      prop("result$loginID", "SEC_LOGINID", 2, false, 0),
      prop("userName$userName", "SEC_USERNAME", 1, false, 0) };
  }

  // Objects for method's return and input structs
  private ExtendedUsersInfoLoginID result = new ExtendedUsersInfoLoginID();
  private ExtendedUsersInfoUserName userName = new ExtendedUsersInfoUserName();

  public PropertyInfo[] getPropertiesInfo() {

    return pInfo;
  }

  protected void setStubInputs() throws ClientException {

    userName.userName = (java.lang.String) getRawProperty(userName$userName_idx);
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {

    // The cast expects an ExtendedUsersInfoLoginID; any other returned type throws
    // ClassCastException and result keeps its prior value.
    result = (ExtendedUsersInfoLoginID) getStub().invoke(
        getLocale().toString(),
        "norvora.util.administration.intf.SecurityAdmin.readLoginID",
        new Object[] { userName });

  }

  @Override
  public Object getReturnStruct() {

    return result;
  }

  protected void getStubOutputs() throws JDEException {

    // Format simple data and store in property elements
    storeAndFormat(result.loginID, result$loginID_idx);
  }

}
