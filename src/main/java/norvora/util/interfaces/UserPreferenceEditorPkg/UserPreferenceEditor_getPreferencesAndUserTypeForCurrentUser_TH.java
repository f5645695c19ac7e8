/*
 * Fetches the current user's preferences together with an external-user flag through one remote
 * call without arguments. The returned UserPreferenceDetailsAndUserType nests a UserPreferenceXML
 * and an ExternalUserInd. getStubOutputs flattens them into three slots: the XML at 0, the flag at
 * 1 and the preference name at 2. As a result, the name and the XML from the same nested struct
 * land at non-adjacent slots.
 */
package norvora.util.interfaces.UserPreferenceEditorPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.userpreference.struct.UserPreferenceDetailsAndUserType;

import java.rmi.RemoteException;

public final class UserPreferenceEditor_getPreferencesAndUserTypeForCurrentUser_TH extends TextHelper {

  public UserPreferenceEditor_getPreferencesAndUserTypeForCurrentUser_TH() throws ClientException {
  }

  /**
   * The names with two dollar signs follow the nesting path; for example,
   * result$userPreferenceXML$userPrefName reads result.userPreferenceXML.userPrefName.
   */
  public static final int result$userPreferenceXML$userPrefXML_idx = 0;
  public static final int result$externalUserInd$externalUserInd_idx = 1;
  public static final int result$userPreferenceXML$userPrefName_idx = 2;

  private static final PropertyInfo[] pInfo = {
    prop("result$userPreferenceXML$userPrefXML", "USERPREF_XML", 2, false, 0),
    prop("result$externalUserInd$externalUserInd", "BOOLEAN_TYPE", 2, false, 0),
    prop("result$userPreferenceXML$userPrefName", "USERPREF_NAME", 2, false, 0)
  };

  private UserPreferenceDetailsAndUserType result = new UserPreferenceDetailsAndUserType();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs() throws ClientException {  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    result = (norvora.util.internal.userpreference.struct.UserPreferenceDetailsAndUserType) getStub().invoke(getLocale().toString(), "norvora.util.internal.userpreference.intf.UserPreferenceEditor.getPreferencesAndUserTypeForCurrentUser", new Object[]{  });
  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws JDEException {
    // Both nested structs are dereferenced, so a reply with a null userPreferenceXML or
    // externalUserInd fails here with NullPointerException.
    storeAndFormat(result.userPreferenceXML.userPrefXML, 0);
    storeAndFormat(Boolean.valueOf(result.externalUserInd.externalUserInd), 1);
    storeAndFormat(result.userPreferenceXML.userPrefName, 2);
  }

  public void setupInputStructs() {
    super.setupInputStructs();
  }
}
