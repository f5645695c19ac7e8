package norvora.util.interfaces.SecurityAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.security.struct.ExtendedUsersInfoKey;

import java.rmi.RemoteException;

/**
 * Text helper for SecurityAdmin.removeLoginID. It has one input, the user name, and no output
 * properties.
 */
public final class SecurityAdmin_removeLoginID_TH extends TextHelper {
  // required constructor
  public SecurityAdmin_removeLoginID_TH() throws ClientException {
  }

  // TextHelper property indices
  public static final int key$userName_idx = 0;

  // PropertyInfo's for the TextHelper properties
  private static final PropertyInfo[] pInfo = {prop("key$userName",
      "SEC_USERNAME", 1, false, 0)};

  // return the propertyInfo array
  @Override
  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  // in structs
  private ExtendedUsersInfoKey key = new ExtendedUsersInfoKey();

  // ---------------------------------------------------------------------------
  // Name: setStubInputs
  // Description: Populates IN structures from text helper properties.
  // ---------------------------------------------------------------------------
  @Override
  protected void setStubInputs() throws ClientException {
    // The cast requires the property to hold a String or null. Any other type throws
    // ClassCastException.
    key.userName = (java.lang.String) getRawProperty(key$userName_idx);
  }

  // ---------------------------------------------------------------------------
  // Name: invokeStub
  // Description: Calls the equivalent operation in the internal interface.
  // ---------------------------------------------------------------------------
  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The value the remote call returns is dropped, so getStubOutputs has nothing to copy.
    getStub().invoke(getLocale().toString(),
        "norvora.util.administration.intf.SecurityAdmin.removeLoginID",
        new Object[] {key});
  }

  // ---------------------------------------------------------------------------
  // Name: getStubOutputs
  // Description: Copies the out structs fields to the text helper properties.
  // ---------------------------------------------------------------------------
  @Override
  protected void getStubOutputs() throws JDEException {
  }

  @Override
  public void setupInputStructs() {
    super.setupInputStructs();

    // This registers the same key instance that setStubInputs fills and invokeStub sends, so key
    // must not be swapped for a new object.
    addInputStruct(key);
  }

}
