package norvora.util.interfaces.TabResourceAccessPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.tab.struct.TabResourceDetails;
import norvora.util.internal.tab.struct.TabResourceKey;

import java.rmi.RemoteException;

/**
 * Text helper for TabResourceAccess.getConfig. It looks up a resource by configID and configType
 * and returns its configID and content.
 */
public final class TabResourceAccess_getConfig_TH extends TextHelper {
  // required constructor
  public TabResourceAccess_getConfig_TH() throws ClientException {
  }

  // TextHelper property indices
  public static final int result$configID_idx = 0;

  /**
   * Inputs and outputs share one index space that follows pInfo order. For example,
   * resourceKey$configType is 2 because it is the third prop entry.
   */
  public static final int resourceKey$configID_idx = 1;

  public static final int resourceKey$configType_idx = 2;

  public static final int result$resourceContent_idx = 3;

  // PropertyInfo's for the TextHelper properties
  private static final PropertyInfo[] pInfo = {prop("result$configID",
      "RS_RESOURCE_NAME", 2, false, 0), prop(
      "resourceKey$configID", "RS_RESOURCE_NAME", 1, false,
      0), prop("resourceKey$configType",
      "RS_RESOURCE_CONTENT_TYPE", 1, false, 0), prop(
      "result$resourceContent", "RS_RESOURCE_CONTENT", 2, false,
      0)};

  // return the propertyInfo array
  @Override
  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  // return out struct
  private TabResourceDetails result = new TabResourceDetails();

  // in structs
  private TabResourceKey resourceKey = new TabResourceKey();

  // ---------------------------------------------------------------------------
  // Name: setStubInputs
  // Description: Populates IN structures from text helper properties.
  // ---------------------------------------------------------------------------
  @Override
  protected void setStubInputs() throws ClientException {
    // Both inputs are cast to String, so each property must hold a String or null.
    resourceKey.configID = (java.lang.String) getRawProperty(resourceKey$configID_idx);
    resourceKey.configType = (java.lang.String) getRawProperty(resourceKey$configType_idx);
  }

  // ---------------------------------------------------------------------------
  // Name: invokeStub
  // Description: Calls the equivalent operation in the internal interface.
  // ---------------------------------------------------------------------------
  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The remote result replaces the preset TabResourceDetails. The cast fails unless the
    // operation returns that type.
    result = (TabResourceDetails) getStub().invoke(getLocale().toString(),
        "norvora.util.internal.tab.intf.TabResourceAccess.getConfig",
        new Object[] {resourceKey});
  }

  // ---------------------------------------------------------------------------
  // Name: getReturnStruct()
  // Description: Returns the return struct associated with the operation.
  // ---------------------------------------------------------------------------
  @Override
  public Object getReturnStruct() {
    return result;
  }

  // ---------------------------------------------------------------------------
  // Name: getStubOutputs
  // Description: Copies the out structs fields to the text helper properties.
  // ---------------------------------------------------------------------------
  @Override
  protected void getStubOutputs() throws JDEException {
    // result$configID is an output kept apart from the input resourceKey$configID. Both use
    // RS_RESOURCE_NAME but sit in slots 0 and 1.
    storeAndFormat(result.configID, result$configID_idx);
    storeAndFormat(result.resourceContent, result$resourceContent_idx);
  }

  @Override
  public void setupInputStructs() {
    super.setupInputStructs();

    addInputStruct(resourceKey);
  }

}
