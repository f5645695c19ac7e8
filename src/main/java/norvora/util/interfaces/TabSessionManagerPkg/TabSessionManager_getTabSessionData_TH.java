/*
 * Wraps the remote getTabSessionData call as a text helper. invokeStub calls the server method
 * with no arguments and keeps the returned TabSessionData. getStubOutputs then copies that
 * struct's data field into property slot 0, so invokeStub has to run before the outputs are read.
 * No inputs are read and no input struct is registered.
 */
package norvora.util.interfaces.TabSessionManagerPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.tab.struct.TabSessionData;

import java.rmi.RemoteException;

public final class TabSessionManager_getTabSessionData_TH extends TextHelper {

  public TabSessionManager_getTabSessionData_TH() throws ClientException {
  }

  public static final int result$data_idx = 0;

  private static final PropertyInfo[] pInfo = {
    prop("result$data", "TAB_SESSION_DATA", 2, false, 0)
  };

  private TabSessionData result = new TabSessionData();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs() throws ClientException {  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The first argument is the helper's locale as a string; the reply must be a TabSessionData,
    // or the cast throws ClassCastException and result keeps its previous object.
    result = (norvora.util.internal.tab.struct.TabSessionData) getStub().invoke(getLocale().toString(), "norvora.util.internal.tab.intf.TabSessionManager.getTabSessionData", new Object[]{  });
  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws JDEException {
    storeAndFormat(result.data, 0);
  }

  public void setupInputStructs() {
    super.setupInputStructs();
  }
}
