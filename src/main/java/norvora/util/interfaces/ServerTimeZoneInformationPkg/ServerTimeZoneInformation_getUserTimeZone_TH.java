package norvora.util.interfaces.ServerTimeZoneInformationPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.timezone.struct.TimeZoneID;

import java.rmi.RemoteException;

/**
 * Text helper for ServerTimeZoneInformation.getUserTimeZone. Apart from the operation name, it is
 * laid out like the getServerTimeZone helper: no inputs and one output, result$id.
 */
public final class ServerTimeZoneInformation_getUserTimeZone_TH extends TextHelper {
  // required constructor
  public ServerTimeZoneInformation_getUserTimeZone_TH() throws ClientException {
  }

  // TextHelper property indices
  public static final int result$id_idx = 0;

  // PropertyInfo's for the TextHelper properties
  private static final PropertyInfo[] pInfo = {prop("result$id", "TIMEZONE_ID",
      2, false, 0)};

  // return the propertyInfo array
  @Override
  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  // return out struct
  private TimeZoneID result = new TimeZoneID();

  // ---------------------------------------------------------------------------
  // Name: setStubInputs
  // Description: Populates IN structures from text helper properties.
  // ---------------------------------------------------------------------------
  @Override
  protected void setStubInputs() throws ClientException {
  }

  // ---------------------------------------------------------------------------
  // Name: invokeStub
  // Description: Calls the equivalent operation in the internal interface.
  // ---------------------------------------------------------------------------
  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // This replaces the preset TimeZoneID, so getReturnStruct gives the empty struct until the
    // call has run. The cast fails unless the operation returns a TimeZoneID.
    result = (TimeZoneID) getStub().invoke(getLocale().toString(),
        "norvora.util.internal.timezone.intf.ServerTimeZoneInformation.getUserTimeZone",
        new Object[] {});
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
    // Index 0 must stay in step with the single entry of pInfo.
    storeAndFormat(result.id, result$id_idx);
  }

  @Override
  public void setupInputStructs() {
    // Nothing else is registered because the operation takes no arguments.
    super.setupInputStructs();

  }

}
