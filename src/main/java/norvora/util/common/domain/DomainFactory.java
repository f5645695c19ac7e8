package norvora.util.common.domain;

/**
 * Creates the domains of a program (e.g. client domains).
 */
public interface DomainFactory {

  /**
   * Creates a domain with no plug-ins.
   *
   * @param name the domain name.
   * @param parent the parent domain, or <code>null</code> for a root domain.
   * @return the new domain, which is a {@link MutableDomain}.
   */
  public Domain createDomain(String name, Domain parent);

}
