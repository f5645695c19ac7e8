package norvora.util.common.domain;

/**
 * A set of domains, looked up by name.
 */
public interface Domains {

  /**
   * Gets the named domain.
   *
   * @param domainName the domain name.
   * @return the domain.
   * @throws DomainException if there is no such domain.
   */
  public Domain getDomain(String domainName) throws DomainException;

}
