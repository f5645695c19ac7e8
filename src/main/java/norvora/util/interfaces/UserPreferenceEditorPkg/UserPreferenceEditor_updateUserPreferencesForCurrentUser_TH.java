/*
 * Pushes a set of preferences for the current user, together with a reset flag, to the remote
 * UserPreferenceEditor. setStubInputs fills a UserPreferenceXML from slots 0 and 1 and a
 * ResetUserPreferences from slot 2, and setupInputStructs registers both. invokeStub sends them as
 * two arguments in that same order. No result is read back, so getStubOutputs does nothing.
 */
package norvora.util.interfaces.UserPreferenceEditorPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.userpreference.struct.ResetUserPreferences;
import norvora.util.internal.userpreference.struct.UserPreferenceXML;

import java.rmi.RemoteException;

public final class UserPreferenceEditor_updateUserPreferencesForCurrentUser_TH extends TextHelper {

  public UserPreferenceEditor_updateUserPreferencesForCurrentUser_TH() throws ClientException {
  }

  public static final int userPreferenceList$userPrefXML_idx = 0;
  public static final int userPreferenceList$userPrefName_idx = 1;
  public static final int resetUserPreference$resetUserPreferences_idx = 2;

  private static final PropertyInfo[] pInfo = {
    prop("userPreferenceList$userPrefXML", "USERPREF_XML", 1, false, 0),
    prop("userPreferenceList$userPrefName", "USERPREF_NAME", 1, false, 0),
    prop("resetUserPreference$resetUserPreferences", "USERPREF_RESET", 1, false, 0)
  };

  private UserPreferenceXML userPreferenceList = new UserPreferenceXML();

  private ResetUserPreferences resetUserPreference = new ResetUserPreferences();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs() throws ClientException {
    userPreferenceList.userPrefXML = (java.lang.String) getRawProperty(0);
    userPreferenceList.userPrefName = (java.lang.String) getRawProperty(1);
    // Slot 2 must hold a Boolean. A null there throws NullPointerException on unboxing after the
    // two string fields have already been set.
    resetUserPreference.resetUserPreferences = ((Boolean) getRawProperty(2)).booleanValue();
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The remote method receives the arguments in this array order, preference list then reset
    // flag, which mirrors the registration order in setupInputStructs.
    getStub().invoke(getLocale().toString(), "norvora.util.internal.userpreference.intf.UserPreferenceEditor.updateUserPreferencesForCurrentUser", new Object[]{ userPreferenceList, resetUserPreference });
  }

  protected void getStubOutputs() throws JDEException {  }

  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct(userPreferenceList);
    addInputStruct(resetUserPreference);
  }
}
