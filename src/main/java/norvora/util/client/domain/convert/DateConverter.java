package norvora.util.client.domain.convert;

import norvora.util.client.domain.util.DateFormatStrings;
import norvora.util.client.domain.util.DateTimeUtils;
import norvora.util.type.Date;

import java.util.TimeZone;

/**
 * The converter of date domains (<tt>SVR_DATE</tt> and its descendants):
 * values are {@link Date}s written in the configured date format
 * ({@link DateFormatStrings}), generically as ISO 8601 <tt>yyyyMMdd</tt>, in
 * the default time zone.
 */
public class DateConverter extends AbstractDateConverter {

  /** {@inheritDoc} */
  @Override
  public Class<?> getDomainClass() {
    return Date.class;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String format(final Object value) {
    return DateTimeUtils.formatDate((Date) value, getLocale());
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String formatGeneric(final Object value) {
    return DateTimeUtils.formatDateISO((Date) value);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  protected String getPattern() {
    return DateFormatStrings.getFormat();
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  protected String getGenericPattern() {
    return DateTimeUtils.ISO8601_DATE_FORMAT;
  }

  // __________________________________________________________________________

  /**
   * Dates are days in the default time zone.
   *
   * @return the default time zone.
   */
  @Override
  public TimeZone getTimeZone() {
    return TimeZone.getDefault();
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  protected Object toValue(final long millis) {
    return new Date(millis);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  protected long toMillis(final Object value) {
    return ((Date) value).asLong();
  }

}
