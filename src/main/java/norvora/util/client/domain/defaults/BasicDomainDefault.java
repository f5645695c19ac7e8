package norvora.util.client.domain.defaults;

import norvora.util.client.domain.AbstractDomainPlugIn;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.convert.AbstractConverter;
import norvora.util.common.domain.DomainException;

/**
 * The defaults of a domain: the displayed default is the domain option
 * <tt>default</tt> (none if it is not set); the assumed default of a blank
 * input is the blank value of the domain's converter (empty text, zero,
 * false, ...).
 */
public class BasicDomainDefault extends AbstractDomainPlugIn
  implements DomainDefault {

  /** {@inheritDoc} */
  @Override
  public String getPlugInName() {
    return PLUG_IN_NAME;
  }

  // __________________________________________________________________________

  /**
   * Accepts any data: a default supplies values rather than handling them.
   *
   * @param data the data value.
   * @return <code>true</code>.
   */
  @Override
  public boolean acceptData(final Object data) {
    return true;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Object getAssumedDefault() throws DomainException {
    return ((AbstractConverter) getDomain().getConverter(
      ClientDomain.GENERIC_LOCALE)).getBlankValue();
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Object getDisplayedDefault() throws DomainException {
    return getDomain().getClientOptions().getDisplayedDefault();
  }

}
