package norvora.util.client.domain;

import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainFactory;

/**
 * Creates client domains. Loaded by name by
 * {@link norvora.util.client.domain.util.ClientDomains}.
 */
public class ClientDomainFactory implements DomainFactory {

  /** {@inheritDoc} */
  @Override
  public Domain createDomain(final String name, final Domain parent) {
    return new DefaultClientDomain(name, parent);
  }

}
