package norvora.omega3;

import norvora.util.client.ClientException;
import norvora.util.exception.SvrRemoteException;

/**
 * This class implements an exception that can be thrown at the Client Tier that
 * wraps a SvrRemoteException that is returned from the Server tier.
 *
 */

public class Omega3ServerException extends ClientException {

  /**
   * Local Class Version ID for Serialization.
   */
  private static final long serialVersionUID = 1L;

  private final String bopiInstanceName;

  private boolean isAppRuntimeException;

  /**
   * Constructor for Omega3ServerException. This constructor requires the
   * RemoteException that occurred at the Server Tier.
   *
   * @param svrE
   *          Exception that occurred on the server side.
   * @param bopiInstanceName
   *          Name of the BOPI instance that threw the error.
   */
  public Omega3ServerException(SvrRemoteException svrE, String bopiInstanceName) {
    // Every server failure gets code -130002. getPackedMessages reads the SvrRemoteException
    // passed here back as the cause.
    super(-130002, svrE);
    // Fixed at construction. NorvoraErrorPageSelector reads it, anywhere in a cause chain, to
    // choose the system error page.
    if(svrE.hasAppRuntimeException()) {
      isAppRuntimeException = true;
    }
    this.bopiInstanceName = bopiInstanceName;
  }

  /**
   * Returns the packed messages attached to the exception.
   *
   * @return Packed messages attached to the exception.
   */
  public String[] getPackedMessages() {

    // Relies on the cause being the SvrRemoteException given to the constructor.
    return ((SvrRemoteException) getCause()).getExceptionDetails();
  }

  /**
   * This method returns the name of the BOPI instance which threw the server
   * exception.
   *
   * @return The name of the BOPI instance which threw the server exception
   */
  public String getBOPIInstanceName() {

    return bopiInstanceName;
  }
  
  
  /**
   * This method returns a flag indicating if the wrapped server exception
   * reported an application runtime exception.
   *
   * @return boolean indicating app runtime error is true is false.
   */
  public boolean isApplicationRuntimeError()
  {
    return isAppRuntimeException;
  }
}
