package norvora.util.interfaces.ClusterSafeReloadCachePkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

/**
 * Calls reloadAllIEGCaches with no arguments; whatever invoke returns is discarded, so no
 * properties are mapped.
 */
public final class ClusterSafeReloadCache_reloadAllIEGCaches_TH extends
    TextHelper {

  public ClusterSafeReloadCache_reloadAllIEGCaches_TH() throws ClientException {
  }

  private final static PropertyInfo[] pInfo = {};

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  /*
   * Set all of the fields we will pass to our stub
   */
  protected void setStubInputs() throws ClientException {

  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // This name string selects the server method and must match it exactly; the empty array sends
    // no arguments.
    getStub().invoke(
      getLocale().toString(),
      "norvora.util.internal.misc.intf.ClusterSafeReloadCache.reloadAllIEGCaches",
      new Object[] {});
  }

  /*
   * Flatten all of the response contents into their relevant properties.
   */
  protected void getStubOutputs() throws JDEException {
  }

}
