/*
 * Wraps the remote setTabSessionData call. setStubInputs copies the string in property slot 0 into
 * the held TabSessionData, setupInputStructs registers that same object, and invokeStub sends it
 * as the only argument. Nothing comes back to store, so getStubOutputs is empty.
 */
package norvora.util.interfaces.TabSessionManagerPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.tab.struct.TabSessionData;

import java.rmi.RemoteException;

public final class TabSessionManager_setTabSessionData_TH extends TextHelper {

  public TabSessionManager_setTabSessionData_TH() throws ClientException {
  }

  public static final int tabSessionData$data_idx = 0;

  private static final PropertyInfo[] pInfo = {
    prop("tabSessionData$data", "TAB_SESSION_DATA", 1, false, 0)
  };

  private TabSessionData tabSessionData = new TabSessionData();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs() throws ClientException {
    // The raw property must be a String or null, since any other type fails here with
    // ClassCastException. This must run before invokeStub, which sends the struct.
    tabSessionData.data = (java.lang.String) getRawProperty(0);
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    getStub().invoke(getLocale().toString(), "norvora.util.internal.tab.intf.TabSessionManager.setTabSessionData", new Object[]{ tabSessionData });
  }

  protected void getStubOutputs() throws JDEException {  }

  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct(tabSessionData);
  }
}
