package norvora.util.interfaces.AutoRecoveryManagerPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.autorecovery.struct.AutoRecoveryFormData;
import norvora.util.internal.autorecovery.struct.AutoRecoveryResponse;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

// CHECKSTYLE_OFF: TypeName -- <generated>
/**
 * TextHelper for
 * <code>norvora.util.internal.autorecovery.intf.AutoRecoveryManager.saveAutoRecovery</code>.
 */
public final class AutoRecoveryManager_saveAutoRecovery_TH
  extends TextHelper {

  // CHECKSTYLE_ON

  // Create an instance.
  public AutoRecoveryManager_saveAutoRecovery_TH()
    throws ClientException {

  }

  /* Property name - key$autoRecoveryID */
  public static final int key$autoRecoveryID_idx = 0;

  /* Property name - key$backgroundTD */
  public static final int key$backgroundTD_idx = 1;

  /* Property name - key$foregroundPageData */
  public static final int key$foregroundPageData_idx = 2;

  /* Property name - result$formData */
  public static final int result$formData_idx = 3;

  /* Property name - key$foregroundPage */
  public static final int key$foregroundPage_idx = 4;

  /* Property name - key$username */
  public static final int key$username_idx = 5;

  /**
   * Array order must match the _idx constants 0 to 5. The output result$formData sits at index 3
   * among the key inputs, so reordering entries requires renumbering every constant.
   */
  private final static PropertyInfo pInfo[] = {
    prop("key$autoRecoveryID",
      "AUTORECOVERY_ID",
      1, false, 0),
    prop("key$backgroundTD",
      "AUTORECOVERY_BACKGROUND_TAB_DESCRIPTOR",
      1, false, 0),
    prop("key$foregroundPageData",
      "AUTORECOVERY_FOREGROUND_PAGE_DATA",
      1, false, 0),
    prop("result$formData",
      "AUTORECOVERY_FOREGROUND_PAGE_DATA",
      2, false, 0),
    prop("key$foregroundPage",
      "AUTORECOVERY_FOREGROUND_PAGE",
      1, false, 0),
    prop("key$username",
      "SEC_USERNAME",
      1, false, 0)};

  private AutoRecoveryResponse result;

  /**
   * This struct collects the input properties and is the only argument sent to the server.
   */
  private AutoRecoveryFormData key;

  {
    // Initialize here all the ouput objects
    result = new AutoRecoveryResponse();
    // Initialize here all the structs objects
    key = new AutoRecoveryFormData();
  }

  @Override
  public PropertyInfo[] getPropertiesInfo() {

    return pInfo;
  }

  // Receives the input properties and converts them
  // from text to rm format.
  @Override
  protected void setStubInputs() throws ClientException {

    // The raw value at this index must be a Long, and the others below must be Strings; any other
    // type fails with ClassCastException.
    key.autoRecoveryID = (java.lang.Long) getRawProperty(key$autoRecoveryID_idx);
    key.backgroundTD = (java.lang.String) getRawProperty(key$backgroundTD_idx);
    key.foregroundPageData = (java.lang.String) getRawProperty(key$foregroundPageData_idx);

    // Index 3 is skipped because it is the output slot, not part of the key.
    key.foregroundPage = (java.lang.String) getRawProperty(key$foregroundPage_idx);
    key.username = (java.lang.String) getRawProperty(key$username_idx);

  }

  // Invokes the stub with the proper arguments.
  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {

    // The response replaces the initial empty result that getStubOutputs reads.
    result = (AutoRecoveryResponse) getStub().invoke(getLocale().toString(),
      "norvora.util.internal.autorecovery.intf.AutoRecoveryManager.saveAutoRecovery",
      new java.lang.Object[] {key});
  }

  /* Returns the struct returned by the result. */
  @Override
  public java.lang.Object getReturnStruct() {

    return result;
  }

  // Process the stub return results.
  @Override
  protected void getStubOutputs() throws JDEException {

    // The returned formData fills slot 3, the result$formData entry in pInfo.
    storeAndFormat(result.formData, result$formData_idx);
  }

  @Override
  public void setupInputStructs() {

    super.setupInputStructs();

    // key must be registered here so it is treated as an input struct alongside the base ones.
    addInputStruct((Struct) key);
  }

}
