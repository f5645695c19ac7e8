/*
 * Reads every user preference of the current user from the remote UserPreferenceEditor in one call
 * with no arguments. The server returns a UserPreferenceXML, and getStubOutputs stores its XML
 * text and name in slots 0 and 1. Before invokeStub runs, result is a freshly constructed struct,
 * so outputs read earlier come from that new object.
 */
package norvora.util.interfaces.UserPreferenceEditorPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.userpreference.struct.UserPreferenceXML;

import java.rmi.RemoteException;

public final class UserPreferenceEditor_getAllUserPreferencesForCurrentUser_TH extends TextHelper {

  public UserPreferenceEditor_getAllUserPreferencesForCurrentUser_TH() throws ClientException {
  }

  public static final int result$userPrefXML_idx = 0;
  public static final int result$userPrefName_idx = 1;

  private static final PropertyInfo[] pInfo = {
    prop("result$userPrefXML", "USERPREF_XML", 2, false, 0),
    prop("result$userPrefName", "USERPREF_NAME", 2, false, 0)
  };

  /**
   * Because of this initial instance, getReturnStruct returns a non-null object even before
   * invokeStub replaces it with the server's reply.
   */
  private UserPreferenceXML result = new UserPreferenceXML();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs() throws ClientException {  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    result = (norvora.util.internal.userpreference.struct.UserPreferenceXML) getStub().invoke(getLocale().toString(), "norvora.util.internal.userpreference.intf.UserPreferenceEditor.getAllUserPreferencesForCurrentUser", new Object[]{  });
  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws JDEException {
    storeAndFormat(result.userPrefXML, 0);
    storeAndFormat(result.userPrefName, 1);
  }

  public void setupInputStructs() {
    super.setupInputStructs();
  }
}
