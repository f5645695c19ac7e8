/*
 * Wraps the remote JMXTimer handleTimerEvent operation in a TextHelper that takes no input
 * properties and produces no output properties. Its only work is in invokeStub, which names the
 * operation and sends an empty argument array. setStubInputs and getStubOutputs are empty and the
 * property table has no entries, so nothing is read before the call or stored after it.
 */
package norvora.util.interfaces.JMXTimerPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

/*   Constructs text helper class for JMXTimer.handleTimerEvent Interface method
 *
 *
 */
public final class JMXTimer_handleTimerEvent_TH extends TextHelper {
  /*
   **************************************************
   *   Constructor
   **************************************************
   */
  public JMXTimer_handleTimerEvent_TH()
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

  };
  /*
   **************************************************
   *   Helper methods for CNS Client
   **************************************************
   */
  /**
   * @inheritDoc
   */
  public PropertyInfo [] getPropertiesInfo() {
    // Returns the one shared static empty array, so callers see zero properties and every instance
    // hands back the same array object.
    return pInfo;
  }

  /*
   **************************************************
   *   Invocation methods
   **************************************************
   */
  /**
   * @inheritDoc
   */
  protected void setStubInputs() throws ClientException
  {
  }

  /**
   * @inheritDoc
   */
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The call carries the caller's locale as a string, the fully qualified operation name and an
    // empty argument array; whatever the stub returns is discarded, which is why getStubOutputs
    // has nothing to store.
    getStub().invoke(
        getLocale().toString(),
        "norvora.util.internal.jmx.intf.JMXTimer.handleTimerEvent",
        new Object [] { }
        );
  }

  /**
   * @inheritDoc
   */
  protected void getStubOutputs() throws JDEException {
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
