package norvora.omega3.server;

import norvora.omega3.ProxyRepository;
import norvora.util.client.ClientException;

/**
 * Connection type where all server objects are running in the same application
 * 
 */
public class SingleConnection implements AppServerConnection {

  /**
   * Empty constructor
   */
  public SingleConnection() {
    
    // Public no-argument constructor, because ApplicationServer.connect() creates this class with
    // Class.newInstance().
    super();
  }
  // ___________________________________________________________________________
  
  public void init() throws ClientException {
    
    // No initialisation required
  }
  // ___________________________________________________________________________

  public Object getProxy() throws ClientException {
    
    // Simply locate and return the server proxy
    return ProxyRepository.getProxy();
  }
}
