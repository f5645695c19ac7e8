package norvora.util.interfaces.CacheAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

// CHECKSTYLE_OFF: TypeName -- <generated>
/**
 * TextHelper for
 * <code>norvora.util.administration.intf.CacheAdmin.reloadCodetableCache</code>.
 */
public final class CacheAdmin_reloadCodetableCache_TH
  extends TextHelper {

  // CHECKSTYLE_ON

  // Create an instance.
  public CacheAdmin_reloadCodetableCache_TH() throws ClientException {
  }

  /**
   * This has no properties because the call neither takes inputs nor returns values to format.
   */
  private final static PropertyInfo pInfo[] = {};

  @Override
  public PropertyInfo[] getPropertiesInfo() {

    return pInfo;
  }

  // Receives the input properties and converts them
  // from text to rm format.
  @Override
  protected void setStubInputs() throws ClientException {

  }

  // Invokes the stub with the proper arguments.
  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {

    // The server's return value is ignored.
    getStub().invoke(getLocale().toString(),
      "norvora.util.administration.intf.CacheAdmin.reloadCodetableCache",
      new java.lang.Object[] {});
  }

  // Process the stub return results.
  @Override
  protected void getStubOutputs() throws JDEException {

    // This is the only local effect: it empties the code table cache held in this process by
    // CodeTableRepository.
    norvora.omega3.codetable.CodeTableRepository.getInstance().clearCache();
  }

  @Override
  public void setupInputStructs() {

    super.setupInputStructs();

  }

}
