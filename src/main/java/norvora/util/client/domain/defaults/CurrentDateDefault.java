package norvora.util.client.domain.defaults;

import norvora.util.client.domain.util.DateTimeUtils;
import norvora.util.common.domain.DomainException;

/**
 * The defaults of date domains: the displayed default is the domain option
 * <tt>default</tt> if it is set, or else the current date (which the system
 * property <tt>norvora.test.override.date</tt> can fix, see
 * {@link norvora.omega3.user.DomainDefaultDate}).
 */
public class CurrentDateDefault extends BasicDomainDefault {

  /** {@inheritDoc} */
  @Override
  public Object getDisplayedDefault() throws DomainException {

    final Object value = super.getDisplayedDefault();

    return value == null ? DateTimeUtils.getCurrentDate() : value;
  }

}
