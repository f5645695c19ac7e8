package norvora.util.interfaces.FieldLevelSecurityAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.OperationNameList;
import norvora.util.administration.struct.OperationNameWrapperStruct;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

/**
 * Texthelper implementation for getAllOperations
 */
public final class FieldLevelSecurityAdmin_getAllOperations_TH extends TextHelper {

  /**
   * Property for dtls.operationName
   * 
   */
  public static final int result$dtls$operationName_idx = 0;

  /**
   * Constructor interface
   * 
   */
  public FieldLevelSecurityAdmin_getAllOperations_TH() throws ClientException {
  }

  /**
   * PropertiesInfo interface
   * 
   */
  private static final PropertyInfo pInfo[] = {

    prop("result$dtls$operationName", "SEC_OPERATION_NAME",
    2, false,
    1),

  };

  /**
   * PropertiesInfo interface
   */

  public PropertyInfo[] getPropertiesInfo() {
    // The single list property sits at index 0, matching result$dtls$operationName_idx, and is
    // marked as a list by the last argument 1.
    return pInfo;
  }

  /**
   * Structure definitions
   */
  private OperationNameList result = new OperationNameList();

  /**
   * Stub methods interface
   * 
   */
  protected void setStubInputs()
    throws ClientException {

  }

  /**
   * Gets the result for the backing business objectfor this TextHelper
   */
  protected void invokeStub()
    throws SvrRemoteException, RemoteException {
    // The server method takes no arguments, so the argument array is empty and setStubInputs has
    // nothing to read.
    result = (OperationNameList) getStub().invoke(
      getLocale().toString(),
      "norvora.util.administration.intf.FieldLevelSecurityAdmin.getAllOperations",
      new Object[]{
      });
  }

  /**
   * Return the return struct
   */
  public Object getReturnStruct() {
    return result;
  }

  /**
   * Parse the result from the server method and set appropriate output field
   * values.
   */
  protected void getStubOutputs()
    throws JDEException {
    // An empty list gives a zero-length array and no loop iterations. Two operations give a 2-slot
    // array filled at rows 0 and 1.
    final int resultDtlsCount = result.dtls.size();
    initListProperties(1, resultDtlsCount);
    setRawProperties(
      result$dtls$operationName_idx, new String[resultDtlsCount]);
    for (int idx$ = 0; idx$ < resultDtlsCount; idx$++) {
      storeAndFormat(
        ((OperationNameWrapperStruct) result.dtls.item(idx$)).operationName,
        result$dtls$operationName_idx,
        idx$);
    }
  }

  /**
   * Calls to set up the value of the input structure ready for a call to the
   * stub.
   */
  public void setupInputStructs() {
    // Only the inherited setup runs, because this call has no input struct.
    super.setupInputStructs();
    // ...no inputs to add.
  }

}
