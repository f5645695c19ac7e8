package norvora.util.common.domain;

/**
 * A domain: a named kind of data value (e.g. <tt>SVR_DATE</tt>), placed in a
 * hierarchy under a parent domain, with the plug-ins that handle its values.
 * A plug-in added to a domain for its descendants is inherited by them unless
 * they have their own.
 */
public interface Domain {

  /**
   * Gets the name of this domain.
   *
   * @return the name.
   */
  public String getName();

  // __________________________________________________________________________

  /**
   * Gets the root domain of the hierarchy this domain is in.
   *
   * @return the root domain; a root domain returns itself.
   */
  public Domain getRootDomain();

  // __________________________________________________________________________

  /**
   * Checks whether this domain is the named domain or descends from it.
   *
   * @param domainName the name of the possible ancestor.
   * @return <code>true</code> if this domain or one of its ancestors has the
   *         given name.
   */
  public boolean isDescendant(String domainName);

  // __________________________________________________________________________

  /**
   * Gets the plug-in of the named type that applies to this domain: the one
   * added to this domain itself, or else the nearest one that an ancestor
   * hands down to its descendants.
   *
   * @param plugInName the plug-in type name (e.g. <tt>comparator</tt>).
   * @return the plug-in.
   * @throws DomainException if neither this domain nor an ancestor has one.
   */
  public DomainPlugIn getHeritablePlugIn(String plugInName)
    throws DomainException;

}
