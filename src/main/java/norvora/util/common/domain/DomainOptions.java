package norvora.util.common.domain;

import java.util.Set;

/**
 * The options of a domain (e.g. <tt>max-size</tt>, <tt>code-table-name</tt>),
 * as text, held as a plug-in of the domain.
 */
public interface DomainOptions extends DomainPlugIn {

  /**
   * The name of the plug-in type.
   */
  public String PLUG_IN_NAME = "options";

  /**
   * Gets the value of an option.
   *
   * @param name the option name.
   * @return the value, or <code>null</code> if the option is not set.
   */
  public String getOption(String name);

  // __________________________________________________________________________

  /**
   * Gets the names of the options that are set.
   *
   * @return the option names.
   */
  public Set<String> getOptionNames();

}
