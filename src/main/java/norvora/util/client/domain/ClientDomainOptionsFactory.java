package norvora.util.client.domain;

import norvora.util.common.domain.DomainOptionsFactory;
import norvora.util.common.domain.MutableDomainOptions;

/**
 * Creates {@link ClientDomainOptions}. Loaded by name by
 * {@link norvora.util.client.domain.util.ClientDomains}.
 */
public class ClientDomainOptionsFactory implements DomainOptionsFactory {

  /** {@inheritDoc} */
  @Override
  public MutableDomainOptions createDomainOptions() {
    return new ClientDomainOptions();
  }

}
