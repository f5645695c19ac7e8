/*
 * Asks a remote service for the logged-in user's username and exposes it as one formatted
 * property. No inputs are sent; invokeStub swaps in the returned SecureURLsUsernameInfo, and
 * getStubOutputs copies its username into slot 0. The output reflects the most recent call, or the
 * empty struct created at construction if none has run.
 */
package norvora.util.interfaces.SecureURLsPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.security.struct.SecureURLsUsernameInfo;

import java.rmi.RemoteException;

public final class SecureURLs_retrieveLoggedInUserUsername_TH extends
    TextHelper {

  public void setupInputStructs() {

    // No input structs for this method

    super.setupInputStructs();
  }

  public SecureURLs_retrieveLoggedInUserUsername_TH() throws ClientException {
    super();
  }

  public static final int result$username_idx = 0;

  private static final PropertyInfo[] pInfo;
  static

  {
    // The single entry sits at position 0, matching result$username_idx; adding an entry in front
    // would mean renumbering that constant.
    pInfo = new PropertyInfo[] { prop("result$username", "USER_USERNAME", 2,
        false, 0) };
  }

  // Objects for method's return and input structs
  private SecureURLsUsernameInfo result = new SecureURLsUsernameInfo();

  public PropertyInfo[] getPropertiesInfo() {

    return pInfo;
  }

  protected void setStubInputs() throws ClientException {

    // No input data for this method
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {

    // A returned object of any other type makes this cast throw ClassCastException, leaving the
    // previous result in place.
    result = (SecureURLsUsernameInfo) getStub().invoke(
        getLocale().toString(),
        "norvora.util.internal.security.intf.SecureURLs.retrieveLoggedInUserUsername",
        new Object[] {});

  }

  @Override
  public Object getReturnStruct() {

    return result;
  }

  protected void getStubOutputs() throws JDEException {

    // Format simple data and store in property elements
    storeAndFormat(result.username, result$username_idx);
  }

}
