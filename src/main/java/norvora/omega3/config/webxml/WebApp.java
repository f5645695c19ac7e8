package norvora.omega3.config.webxml;

import java.util.HashMap;
import java.util.Map;

/**
 * A pojo representing the properties in the web application element in the deployment
 * descriptor
 */
public class WebApp {
  
  /*
   * The map for the init params from the deployment descriptor
   */
  private final Map<String, String> initParamTable = new HashMap<String, String>();
  
  /**
   * Adds init params to the table of properties
   * 
   * @param initParam an <code>InitParam</code> object
   */
  public void addInitParams(final InitParam initParam) {
    // A later parameter with the same name replaces the earlier value.
    initParamTable.put(initParam.getParamName(), initParam.getParamValue());
  }
  
  /**
   * Returns all of the init params in the application deployment descriptor
   * 
   * @return A map of property names and the values
   */
  public Map<String, String> getInitParams() {
    // This returns the live table, so changes made by a caller show up here.
    return initParamTable;
  }
}
