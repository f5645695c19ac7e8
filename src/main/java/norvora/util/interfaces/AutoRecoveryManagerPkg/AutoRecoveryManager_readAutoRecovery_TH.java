package norvora.util.interfaces.AutoRecoveryManagerPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.autorecovery.struct.AutoRecoveryResponse;

import java.rmi.RemoteException;

// CHECKSTYLE_OFF: TypeName -- <generated>
/**
 * TextHelper for
 * <code>norvora.util.internal.autorecovery.intf.AutoRecoveryManager.readAutoRecovery</code>.
 */
public final class AutoRecoveryManager_readAutoRecovery_TH
  extends TextHelper {

  // CHECKSTYLE_ON

  // Create an instance.
  public AutoRecoveryManager_readAutoRecovery_TH() throws ClientException {
  }

  /* Property name - result$formData */
  public static final int result$formData_idx = 0;

  /**
   * The single output property sits at index 0, matching result$formData_idx.
   */
  private final static PropertyInfo pInfo[] = {
    prop("result$formData",
      "AUTORECOVERY_FOREGROUND_PAGE_DATA",
      2, false, 0)};

  /**
   * This is set up before any call so getReturnStruct never returns null before invokeStub runs.
   */
  private AutoRecoveryResponse result;

  {
    // Initialize here all the ouput objects
    result = new AutoRecoveryResponse();
  }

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

    // The call takes no arguments. The response replaces the initial empty result.
    result = (AutoRecoveryResponse) getStub().invoke(getLocale().toString(),
      "norvora.util.internal.autorecovery.intf.AutoRecoveryManager.readAutoRecovery",
      new java.lang.Object[] {});
  }

  /* Returns the struct returned by the result. */
  @Override
  public java.lang.Object getReturnStruct() {

    return result;
  }

  // Process the stub return results.
  @Override
  protected void getStubOutputs() throws JDEException {

    // formData from the response fills property slot 0 and is only meaningful after invokeStub.
    storeAndFormat(result.formData, result$formData_idx);
  }

  @Override
  public void setupInputStructs() {

    super.setupInputStructs();
  }

}
