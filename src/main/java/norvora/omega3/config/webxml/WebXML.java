package norvora.omega3.config.webxml;

import javax.servlet.ServletContext;

/**
 * The WebXML is a singleton. It is a provider of configuration data specified
 * in the web.xml (application deployment descriptor). It allows of easier
 * access to the configuration data
 */
public final class WebXML {
  
  /*
   * Name of the parameter for the port specified in the web.xml
   */
  public static final String PORT = "port";
  
  /*
   * Name of the parameter for the server name specified in the web.xml
   */
  public static final String SERVER_NAME = "server";
  
  /*
   * The singleton instance of the WebXML.
   */
  private static WebXML singleton;
  
  /*
   * The servlet context
   */
  private final ServletContext servletContext;
  
  /**
   * Private constructor for the singleton pattern
   */
  private WebXML(final ServletContext servletContext) {
    this.servletContext = servletContext;
  }  
  
  /**
   * Initialises the application configuration data singleton. 
   * 
   * @param servletContext The servlet context of the application.
   */
  public static void init(final ServletContext servletContext) {
    
    // Each call replaces the instance. Until the first call, getInstance returns null.
    singleton = new WebXML(servletContext);
  }
  
  /**
   * Returns an instance of the configuration data singleton
   * 
   * @return A <code>WebXML</code> object
   */
  public static WebXML getInstance() {
    return singleton;
  }
  
  /**
   * Returns a property value from the deployment descriptor for the given 
   * property name
   * 
   * @param name A property name
   * @return The property value or null if it could not be found
   */
  public String getProperty(final String name) {
    // This reads the context init parameters directly. It returns null when the name is not
    // defined.
    return servletContext.getInitParameter(name);
  }
}
