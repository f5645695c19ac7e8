/*
 * Keeps domains in a concurrent map by name: seekDomain returns null for an unknown name,
 * getDomain turns that null into a DomainException, and confirmDomain stores a domain only if its
 * name is still free.
 */
package norvora.util.common.domain;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A set of domains held in a map by name.
 */
public class DefaultMutableDomains implements MutableDomains {

  /** The domains by name. */
  private final ConcurrentMap<String, Domain> domains =
    new ConcurrentHashMap<String, Domain>();

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Domain getDomain(final String domainName) throws DomainException {

    final Domain domain = seekDomain(domainName);

    if (domain == null) {
      // The missing name is the message argument.
      throw new DomainException(-121700, domainName);
    }

    return domain;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Domain seekDomain(final String domainName) {
    return domains.get(domainName);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Domain confirmDomain(final Domain domain) {

    // putIfAbsent is atomic, so when two callers confirm the same name, one stores and the other
    // gets that stored domain back.
    final Domain existing = domains.putIfAbsent(domain.getName(), domain);

    return existing == null ? domain : existing;
  }

}
