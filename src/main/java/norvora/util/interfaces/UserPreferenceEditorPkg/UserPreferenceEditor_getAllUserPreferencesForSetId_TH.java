/*
 * Reads all user preferences belonging to one set id from the remote UserPreferenceEditor.
 * setStubInputs copies the set id from slot 1 into the key struct, and setupInputStructs registers
 * that key. invokeStub sends it and keeps the returned UserPreferenceXML, and getStubOutputs
 * writes its XML and name to slots 0 and 2.
 */
package norvora.util.interfaces.UserPreferenceEditorPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.userpreference.struct.UserPreferenceInfoReadMulti;
import norvora.util.internal.userpreference.struct.UserPreferenceXML;

import java.rmi.RemoteException;

public final class UserPreferenceEditor_getAllUserPreferencesForSetId_TH extends TextHelper {

  public UserPreferenceEditor_getAllUserPreferencesForSetId_TH() throws ClientException {
  }

  public static final int result$userPrefXML_idx = 0;
  public static final int key$userPrefSetId_idx = 1;
  public static final int result$userPrefName_idx = 2;

  /**
   * Inputs and outputs are interleaved here, with the input set id at index 1 between outputs 0
   * and 2. Each idx constant and each getRawProperty or storeAndFormat index must keep matching
   * this order.
   */
  private static final PropertyInfo[] pInfo = {
    prop("result$userPrefXML", "USERPREF_XML", 2, false, 0),
    prop("key$userPrefSetId", "USERPREF_SET_ID", 1, false, 0),
    prop("result$userPrefName", "USERPREF_NAME", 2, false, 0)
  };

  private UserPreferenceXML result = new UserPreferenceXML();

  private UserPreferenceInfoReadMulti key = new UserPreferenceInfoReadMulti();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs() throws ClientException {
    key.userPrefSetId = (java.lang.String) getRawProperty(1);
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    result = (norvora.util.internal.userpreference.struct.UserPreferenceXML) getStub().invoke(getLocale().toString(), "norvora.util.internal.userpreference.intf.UserPreferenceEditor.getAllUserPreferencesForSetId", new Object[]{ key });
  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws JDEException {
    storeAndFormat(result.userPrefXML, 0);
    // The index is 2, not 1, because slot 1 holds the input key.
    storeAndFormat(result.userPrefName, 2);
  }

  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct(key);
  }
}
