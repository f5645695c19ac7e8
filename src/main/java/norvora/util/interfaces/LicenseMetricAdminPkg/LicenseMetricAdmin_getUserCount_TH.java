/*
 * Calls the remote LicenseMetricAdmin getUserCount operation with no arguments and exposes the
 * count as the single output property result$value. invokeStub replaces the result field with the
 * struct the stub returns, and getStubOutputs then reads its value field and stores it at index 0,
 * so the outputs reflect the latest invocation. getReturnStruct hands out that same struct object.
 */
package norvora.util.interfaces.LicenseMetricAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.security.struct.LongWrapperStruct;

import java.rmi.RemoteException;

/*   Constructs text helper class for LicenseMetricAdmin.getUserCount Interface method
 *
 *
 */
public final class LicenseMetricAdmin_getUserCount_TH extends TextHelper {

  /**
   * Must equal the position of result$value in pInfo, which is 0; getStubOutputs uses the literal
   * 0 for the same slot.
   */
  public final static int result$value_idx = 0;

  /*
   **************************************************
   *   Constructor
   **************************************************
   */
  public LicenseMetricAdmin_getUserCount_TH()
    throws ClientException
  {
    super();
  }
  /*
   **************************************************
   *   PropertyInfo instances
   **************************************************
   */
  private static final PropertyInfo [] pInfo = {
    prop("result$value","LONG_TYPE",2, false,0), // 0
  };
  /**
   * Starts as a fresh struct so getReturnStruct returns an object even before invokeStub has run.
   */
  private LongWrapperStruct result = new LongWrapperStruct();
  /*
   **************************************************
   *   Helper methods for CNS Client
   **************************************************
   */
  public PropertyInfo [] getPropertiesInfo() {
    return pInfo;
  }

  /*
   **************************************************
   *   Invocation methods
   **************************************************
   */
  protected void setStubInputs() throws ClientException
  {
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The cast throws ClassCastException if the stub returns anything other than a
    // LongWrapperStruct.
    result = (LongWrapperStruct) getStub().invoke(
        getLocale().toString(),
        "norvora.util.administration.intf.LicenseMetricAdmin.getUserCount",
        new Object [] { }
        );
  }
  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws JDEException {
    // The value is boxed with Integer.valueOf and stored at property 0, the slot named by
    // result$value_idx.
    storeAndFormat(Integer.valueOf(result.value), 0);
  }
  /*
   **************************************************
   *   Initialisation code
   **************************************************
   */
  /**
   * {@inheritDoc}
   */
  public void setupInputStructs() {

    /*
     **************************************************
     *   Call base class to hook up the input
     **************************************************
     */
    super.setupInputStructs();

  }
}
