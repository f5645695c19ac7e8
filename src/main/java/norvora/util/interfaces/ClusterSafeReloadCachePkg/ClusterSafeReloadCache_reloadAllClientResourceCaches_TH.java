/*
 * Runs reloadAllClientResourceCaches on the server's ClusterSafeReloadCache through the stub,
 * passing the caller's locale string and an empty argument array. It then empties the local
 * ApplicationResourceCache singleton. The property table is empty and setStubInputs does nothing,
 * because the call takes no input.
 */
package norvora.util.interfaces.ClusterSafeReloadCachePkg;

import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;

public final class ClusterSafeReloadCache_reloadAllClientResourceCaches_TH
    extends
      norvora.omega3.texthelper.TextHelper {

  private static final PropertyInfo[] pInfo = {
  };
  public ClusterSafeReloadCache_reloadAllClientResourceCaches_TH()
      throws ClientException {
  }

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs() throws norvora.util.client.ClientException {

  }

  protected void invokeStub() throws norvora.util.exception.SvrRemoteException,
      java.rmi.RemoteException {
    this
      .getStub()
      .invoke(
          getLocale().toString(),
          "norvora.util.internal.misc.intf.ClusterSafeReloadCache.reloadAllClientResourceCaches",

          new Object[] {});

  }

  protected void getStubOutputs() throws norvora.util.common.JDEException {

    // This is the only output step, and whatever invoke returned is ignored.
    norvora.util.client.application.ApplicationResourceCache.getInstance()
      .clear();
  }

  public void setupInputStructs() {
  super.setupInputStructs();
  }
}
