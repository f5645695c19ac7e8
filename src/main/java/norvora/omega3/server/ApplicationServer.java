package norvora.omega3.server;

import norvora.omega3.ApplicationController;
import norvora.util.client.ClientException;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides methods for connecting and disconnecting to/from the application
 * server. The constructor of this class is declared private, thus preventing
 * creation of instances of this class.
 * <p>
 * The action of connecting to the server is dependent on the connection type,
 * which is read from the serverConnectionType configuration parameter.
 * Supported values are 'single', 'mock' and 'none'.
 */
public final class ApplicationServer {

  // ___________________________________________________________________________
  /**
   * Special serverConnectionType denoting clients don't expect to make
   * server calls via the ApplicationServer class. No connection is set up,
   * so requesting a proxy with this type results in an exception.
   */
  public static final String CONNECTION_NONE = "none";
  // ___________________________________________________________________________
  /**
   * All server objects run in a single application
   */
  public static final String CONNECTION_SINGLE = "single";
  // ___________________________________________________________________________
  /**
   * Use this connection type if running client code without connecting to a
   * real application server.
   */
  public static final String CONNECTION_MOCK = "mock";
  // ___________________________________________________________________________
  /**
   * Name of the configuration property holding the project-specific package.
   */
  public static final String PROJECT_PACKAGE_PROP = "projectPackage";
  
  /** Maps server connection type to connection class */
  private static final Map CONNECTION_TYPES = new HashMap();
  // ___________________________________________________________________________

  /**
   * Map serverConnectionType values to corresponding implementing classes
   */
  static {
    // Keys are the accepted serverConnectionType values and values are class names that connect()
    // loads by reflection. A type not listed here is rejected by connect(), even if a matching
    // class exists.
    CONNECTION_TYPES.put(CONNECTION_SINGLE,
                         "norvora.omega3.server.SingleConnection");
    CONNECTION_TYPES.put(CONNECTION_MOCK,
                         "norvora.omega3.mockobjects.MockConnection");    
  }
  
  // ___________________________________________________________________________
  /** Object managing connection to the application server */
  private static AppServerConnection svrConnection;
  /** Whether connection to the application server is correctly set up */
  private static boolean svrConnectionOK;
  // ___________________________________________________________________________

  /**
   * Constructor declared private thus preventing creation of instances
   */
  private ApplicationServer() {
    super();
  }
  // ___________________________________________________________________________

  /**
   * Connects to the server. The connection type is determined by the
   * serverConnectionType configuration parameter.
   *  
   * @throws ClientException
   *     if any errors occur during connection
   */
  public static void connect() throws ClientException {

    String connectionType = null;
    String svrConnectionClassName = null;
    // _________________________________________________________________________

    // Get the connection type

    connectionType
      = ApplicationController.getConfigParameter("serverConnectionType");

    // Delegate to the connection type handler

    if (connectionType.equals(CONNECTION_NONE)) {

      // Leaves svrConnection and svrConnectionOK as they were, so getProxy() only works if an
      // earlier connect() succeeded.
      return; // No connection required
    }
    
    // Else, work out the class name of the connection implementation
    
    svrConnectionClassName
    = (String)CONNECTION_TYPES.get(connectionType);
    
    // That the valid connectionType was specified ?
    
    if (svrConnectionClassName == null) {
      
      // Thrown before any class loading. The arguments are the rejected value and the name of the
      // configuration parameter.
      throw new ClientException(
          -116002,
          new String [] {connectionType, "serverConnectionType"});
    }

    // Now try to instantiate the new connection handler object

    try {
      // The named class needs a public no-argument constructor and must implement
      // AppServerConnection. A load, instantiation or cast failure is caught below as Exception
      // and wrapped with the class name.
      svrConnection 
    = (AppServerConnection)Class.forName(svrConnectionClassName).newInstance();

    // Catch any exception that may occur

    } catch (Exception e) {

      throw new ClientException(
        -116003,
          svrConnectionClassName, e);
    }

    // It is now 'safe' to initialise the connection

    svrConnection.init();
    // Set only after init() has returned without throwing.
    svrConnectionOK = true;
  }

  /**
   * Disconnects from the application server by dropping the reference to
   * the connection.
   */
  public static void disconnect() {

    // NB: The disconnection is expected to cause clean-up in the
    // connection handler when it is de-referenced.

    svrConnection = null;
    // Once the flag is cleared, getProxy() throws until connect() succeeds again.
    svrConnectionOK = false;
  }

  /**
   * Get a proxy for the application server. The type of proxy returned
   * is dependent on the way the application is configured.
   * 
   * @return Application server proxy
   *  
   * @throws ClientException
   *     if the application server connection has not been successfully
   *     established or other connection errors occur
   */
  public static Object getProxy() throws ClientException {

    // Reached when connect() was never called, failed before this flag was set, or disconnect()
    // has run since.
    if (!svrConnectionOK) { // Connection has not been established

      throw new ClientException(
        -116001,
          new String[] { "serverConnectionType"});
    }

    try {
      return svrConnection.getProxy();  // Return the client proxy
    
    } catch (ClientException e) {
      
      // The connection's own failure becomes the cause of the new exception.
      throw new ClientException(
        -116004, e);
    }
  }
}
