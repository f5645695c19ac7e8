package norvora.util.client.domain.compare;

import norvora.util.common.domain.DomainPlugIn;

import java.util.Comparator;

/**
 * A comparator that may be used to compare objects belong to a domain.
 */
public interface DomainComparator extends Comparator<Object>, DomainPlugIn {

  /**
   * The name of the plug-in type, as used in a <tt>plug-in</tt> element of
   * the plug-in configuration file.
   */
  public String PLUG_IN_NAME = "comparator";

}
