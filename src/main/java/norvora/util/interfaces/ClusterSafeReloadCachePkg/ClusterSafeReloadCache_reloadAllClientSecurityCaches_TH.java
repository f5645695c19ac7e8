/*
 * Sends reloadAllClientSecurityCaches to the server's ClusterSafeReloadCache through the stub,
 * with the caller's locale string and no arguments. It then drops this process's own security
 * caches. The helper defines no properties and registers only the base input structs, so
 * setStubInputs has nothing to copy.
 */
package norvora.util.interfaces.ClusterSafeReloadCachePkg;

import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;

public final class ClusterSafeReloadCache_reloadAllClientSecurityCaches_TH
    extends
      norvora.omega3.texthelper.TextHelper {

  private static final PropertyInfo[] pInfo = {
  };
  public ClusterSafeReloadCache_reloadAllClientSecurityCaches_TH()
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
          "norvora.util.internal.misc.intf.ClusterSafeReloadCache.reloadAllClientSecurityCaches",

          new Object[] {});

  }

  protected void getStubOutputs() throws norvora.util.common.JDEException {

    // Both local security caches are reset here, so neither keeps entries from before the reload.
    norvora.omega3.security.AccessCheckFactory.reset();
    norvora.omega3.security.SidAccessCache.clearAll();
  }

  public void setupInputStructs() {
  super.setupInputStructs();
  }
}
