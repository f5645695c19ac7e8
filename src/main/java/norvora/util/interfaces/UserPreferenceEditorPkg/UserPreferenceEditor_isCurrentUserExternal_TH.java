/*
 * Asks the remote UserPreferenceEditor whether the current user is external. invokeStub sends no
 * arguments and keeps the returned ExternalUserInd. getStubOutputs stores its flag as a Boolean in
 * slot 0, the only property. With no inputs, setupInputStructs registers nothing beyond what the
 * base class does.
 */
package norvora.util.interfaces.UserPreferenceEditorPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.userpreference.struct.ExternalUserInd;

import java.rmi.RemoteException;

public final class UserPreferenceEditor_isCurrentUserExternal_TH extends TextHelper {

  public UserPreferenceEditor_isCurrentUserExternal_TH() throws ClientException {
  }

  public static final int result$externalUserInd_idx = 0;

  private static final PropertyInfo[] pInfo = {
    prop("result$externalUserInd", "BOOLEAN_TYPE", 2, false, 0)
  };

  private ExternalUserInd result = new ExternalUserInd();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs() throws ClientException {  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The reply must be an ExternalUserInd; any other type throws ClassCastException and leaves
    // result unchanged.
    result = (norvora.util.internal.userpreference.struct.ExternalUserInd) getStub().invoke(getLocale().toString(), "norvora.util.internal.userpreference.intf.UserPreferenceEditor.isCurrentUserExternal", new Object[]{  });
  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws JDEException {
    storeAndFormat(Boolean.valueOf(result.externalUserInd), 0);
  }

  public void setupInputStructs() {
    super.setupInputStructs();
  }
}
