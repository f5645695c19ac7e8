package norvora.util.common.domain;

import norvora.util.common.plugin.PlugInException;

/**
 * A plug-in that adds a function (conversion, comparison, defaults, options)
 * to a domain. The plug-ins of a domain are configured in the domains
 * configuration files and looked up by the name of their type.
 */
public interface DomainPlugIn {

  /**
   * Gets the name of the plug-in type, as used in a <tt>plug-in</tt> element
   * of the plug-in configuration file (e.g. <tt>converter</tt>).
   *
   * @return the plug-in type name.
   */
  public String getPlugInName();

  // __________________________________________________________________________

  /**
   * Checks whether this plug-in handles the given data value.
   *
   * @param data the data value.
   * @return <code>true</code> if the plug-in handles the value.
   * @throws PlugInException if the value cannot be checked.
   */
  public boolean acceptData(Object data) throws PlugInException;

}
