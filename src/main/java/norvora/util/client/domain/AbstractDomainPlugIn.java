package norvora.util.client.domain;

import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainPlugIn;

import java.util.Locale;

/**
 * A client domain plug-in that works for one domain (and locale). The
 * instance configured on a domain serves as a prototype: each domain that
 * uses it gets its own instance, bound to it by {@link #bind}.
 */
public abstract class AbstractDomainPlugIn implements DomainPlugIn {

  /** The domain this plug-in works for, once bound. */
  private ClientDomain domain;

  /** The locale this plug-in works in, once bound. */
  private Locale locale;

  // __________________________________________________________________________

  /**
   * Creates an instance of this plug-in's class bound to a domain and locale.
   *
   * @param boundDomain the domain.
   * @param boundLocale the locale.
   * @return the new bound instance.
   * @throws DomainException if the class cannot be instantiated.
   */
  public AbstractDomainPlugIn bind(final ClientDomain boundDomain,
    final Locale boundLocale) throws DomainException {

    final AbstractDomainPlugIn plugIn;

    try {
      plugIn = getClass().getDeclaredConstructor().newInstance();
    } catch (final Exception e) {
      throw new DomainException(-121725, getClass().getName(), e);
    }

    plugIn.domain = boundDomain;
    plugIn.locale = boundLocale;
    return plugIn;
  }

  // __________________________________________________________________________

  /**
   * Gets the domain this plug-in works for.
   *
   * @return the domain, or <code>null</code> if this plug-in is not bound.
   */
  protected ClientDomain getDomain() {
    return domain;
  }

  // __________________________________________________________________________

  /**
   * Gets the locale this plug-in works in.
   *
   * @return the locale, or <code>null</code> if this plug-in is not bound.
   */
  protected Locale getLocale() {
    return locale;
  }

}
