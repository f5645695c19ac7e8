package norvora.omega3.server;

import norvora.util.client.ClientException;

/**
 * Interface for application server connections 
 */
public interface AppServerConnection {
  
  /**
   * Initialise the connection and do any necessary setup.
   * 
   * @throws ClientException
   */
  public void init() throws ClientException;
  
  
  /**
   * Return an application server proxy object. Once a proxy is returned from 
   * this call, it is the responsibility of the calling code to manage the
   * connection. 
   * 
   * @return A connection proxy
   * @throws ClientException
   */
  public Object getProxy() throws ClientException;

}
