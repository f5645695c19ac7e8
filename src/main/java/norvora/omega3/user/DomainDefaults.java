package norvora.omega3.user;

import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.common.domain.DomainException;

/**
 * This class provides a means of fetching formatted representations of a
 * DomainDefault including parameterizing the defaulting strategy by using
 * dates.
 */
public class DomainDefaults {

  /**
   * Create a new DomainDefaults instance.
   *
   * @param prefs This isn't used.
   */
  DomainDefaults(final UserPreferences prefs) {
    // The preferences are ignored, so every user gets the same defaults.
    super();
  }

  /**
   * Looks up the DomainDefault object associated with the domain name,
   * parameterizing the current date object for use in the case of an
   * effective date.
   *
   * @param domainName the name of the domain used to access the
   *                   DomainDefault object
   * @return Returns the formatted default value.
   * @throws DomainException If no default is defined for the domain.
   */
  public String getDefaultValue(final String domainName)
    throws DomainException {

    final ClientDomain domain = ClientDomains.getClientDomain(domainName);

    final Object value = domain.getDefault().getDisplayedDefault();

    // A null displayed default is the only case reported as missing, and the domain name is passed
    // as the message argument.
    if (value == null) {
      // No default defined for the domain.
      throw new DomainException(-121706, new String[] {domain.getName()});
    }

    // The domain's own converter formats the value, so it matches how that domain's values are
    // displayed.
    return domain.getConverter().format(value);
  }
}
