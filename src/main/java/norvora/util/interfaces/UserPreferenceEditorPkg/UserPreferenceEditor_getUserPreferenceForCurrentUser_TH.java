/*
 * Looks up a single named preference of the current user. setStubInputs takes the name from slot 2
 * into a UserPreferenceName, which setupInputStructs registers and invokeStub sends. The returned
 * UserPreference then fills four output slots with its set id, client-cache flag, name and value.
 * Index 2 is the only input, placed between outputs 0–1 and 3–4.
 */
package norvora.util.interfaces.UserPreferenceEditorPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.userpreference.struct.UserPreference;
import norvora.util.internal.userpreference.struct.UserPreferenceName;

import java.rmi.RemoteException;

public final class UserPreferenceEditor_getUserPreferenceForCurrentUser_TH extends TextHelper {

  public UserPreferenceEditor_getUserPreferenceForCurrentUser_TH() throws ClientException {
  }

  public static final int result$setID_idx = 0;
  public static final int result$clientCache_idx = 1;
  public static final int name$name_idx = 2;
  public static final int result$name_idx = 3;
  public static final int result$value_idx = 4;

  /**
   * Each entry's position is its slot index. For example, position 2 is name$name, read in
   * setStubInputs, and position 4 is result$value, written last in getStubOutputs.
   */
  private static final PropertyInfo[] pInfo = {
    prop("result$setID", "USERPREF_SET_ID", 2, false, 0),
    prop("result$clientCache", "USERPREF_CLIENT_CACHE", 2, false, 0),
    prop("name$name", "USERPREF_SET_ID", 1, false, 0),
    prop("result$name", "USERPREF_NAME", 2, false, 0),
    prop("result$value", "USERPREF_VALUE", 2, false, 0)
  };

  private UserPreference result = new UserPreference();

  private UserPreferenceName name = new UserPreferenceName();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs() throws ClientException {
    name.name = (java.lang.String) getRawProperty(2);
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    result = (norvora.util.internal.userpreference.struct.UserPreference) getStub().invoke(getLocale().toString(), "norvora.util.internal.userpreference.intf.UserPreferenceEditor.getUserPreferenceForCurrentUser", new Object[]{ name });
  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws JDEException {
    storeAndFormat(result.setID, 0);
    // The client-cache flag goes through Boolean.valueOf so that slot 1 receives a Boolean object.
    storeAndFormat(Boolean.valueOf(result.clientCache), 1);
    storeAndFormat(result.name, 3);
    storeAndFormat(result.value, 4);
  }

  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct(name);
  }
}
