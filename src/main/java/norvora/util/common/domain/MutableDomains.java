package norvora.util.common.domain;

import norvora.util.common.plugin.PlugInException;

/**
 * A set of domains to which domains can be added.
 */
public interface MutableDomains extends Domains {

  /**
   * Seeks the named domain.
   *
   * @param domainName the domain name.
   * @return the domain, or <code>null</code> if there is no such domain.
   */
  public Domain seekDomain(String domainName);

  // __________________________________________________________________________

  /**
   * Adds the given domain unless a domain of the same name is already in the
   * set.
   *
   * @param domain the domain to add.
   * @return the domain of that name now in the set: the given one if it was
   *         added, or else the one already there.
   * @throws PlugInException if the domain cannot be added.
   */
  public Domain confirmDomain(Domain domain) throws PlugInException;

}
