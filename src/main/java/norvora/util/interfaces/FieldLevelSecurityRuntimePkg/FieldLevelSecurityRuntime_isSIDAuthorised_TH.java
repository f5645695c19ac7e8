package norvora.util.interfaces.FieldLevelSecurityRuntimePkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.SidWrapperStruct;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.security.struct.BooleanWrapperStruct;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

/**
 * Texthelper implementation for isSIDAuthorised
 */
public final class FieldLevelSecurityRuntime_isSIDAuthorised_TH extends TextHelper {

  /**
   * Property for sidName
   * 
   */
  public static final int sidName$sidName_idx = 0;

  /**
   * Property for value
   * 
   */
  public static final int result$value_idx = sidName$sidName_idx + 1;

  /**
   * Constructor interface
   * 
   */
  public FieldLevelSecurityRuntime_isSIDAuthorised_TH()
    throws ClientException {
  }

  /**
   * PropertiesInfo interface
   * 
   */
  private static final PropertyInfo pInfo[] = {

    prop("sidName$sidName", "SEC_SID_NAME",
    1, false, 0),
    prop("result$value", "BOOLEAN_TYPE",
    2, false, 0),

  };

  /**
   * PropertiesInfo interface
   */

  public PropertyInfo[] getPropertiesInfo() {
    // Property names take the prefix of the field holding the value, so the input is
    // sidName$sidName rather than input$. Index 0 is the input and 1 is the result.
    return pInfo;
  }

  /**
   * Structure definitions
   */
  private BooleanWrapperStruct result = new BooleanWrapperStruct();

  /**
   * Structure definitions
   */
  private SidWrapperStruct sidName = new SidWrapperStruct();

  /**
   * Stub methods interface
   * 
   */
  protected void setStubInputs()
    throws ClientException {
    // This is written into the existing sidName instance, which is never reassigned, so the struct
    // added in setupInputStructs is the one passed to invoke.
    sidName.sidName = (String) getRawProperty(sidName$sidName_idx);

  }

  /**
   * Gets the result for the backing business objectfor this TextHelper
   */
  protected void invokeStub()
    throws SvrRemoteException, RemoteException {
    // The cast fails if the server returns anything other than a BooleanWrapperStruct.
    result = (BooleanWrapperStruct) getStub().invoke(
      getLocale().toString(),
      "norvora.util.internal.security.intf.FieldLevelSecurityRuntime.isSIDAuthorised",
      new Object[]{

      sidName,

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
    // The primitive result flag is boxed before storing.
    storeAndFormat(Boolean.valueOf(result.value),
      result$value_idx);

  }

  /**
   * Calls to set up the value of the input structure ready for a call to the
   * stub.
   */
  public void setupInputStructs() {
    super.setupInputStructs();
    // Registers the same instance that setStubInputs fills.
    addInputStruct((Struct) sidName);
  }

}
