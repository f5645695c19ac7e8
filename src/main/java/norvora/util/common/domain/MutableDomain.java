package norvora.util.common.domain;

import norvora.util.common.plugin.PlugInException;
import norvora.util.common.plugin.PlugInTarget;

/**
 * A domain whose plug-ins can be added while the domains are configured.
 */
public interface MutableDomain extends Domain {

  /**
   * Adds a plug-in to this domain, replacing any plug-in of the same type.
   *
   * @param plugIn the plug-in.
   * @param targets whether the plug-in applies to this domain, its
   *        descendants, or both.
   * @return the plug-in added.
   * @throws PlugInException if the plug-in cannot be added.
   */
  public DomainPlugIn addPlugIn(DomainPlugIn plugIn, PlugInTarget[] targets)
    throws PlugInException;

}
