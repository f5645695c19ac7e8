package norvora.util.client.domain.convert;

import norvora.util.client.domain.util.DateFormatStrings;
import norvora.util.client.domain.util.DateTimeUtils;
import norvora.util.client.domain.util.TimeFormatStrings;
import norvora.util.type.DateTime;

/**
 * The converter of date-time domains (<tt>SVR_DATETIME</tt> and its
 * descendants): values are {@link DateTime}s written in the configured date
 * and time formats, in the user's time zone; generically as ISO 8601
 * <tt>yyyyMMdd'T'HHmmss</tt> in the default time zone.
 */
public class DateTimeConverter extends AbstractDateConverter {

  /** {@inheritDoc} */
  @Override
  public Class<?> getDomainClass() {
    return DateTime.class;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String format(final Object value) {
    return DateTimeUtils.formatDateTime((DateTime) value, getLocale(),
      getTimeZone());
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String formatGeneric(final Object value) {
    return DateTimeUtils.formatDateTimeISO((DateTime) value);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  protected String getPattern() {
    return DateFormatStrings.getFormat() + " " + TimeFormatStrings.getFormat();
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  protected String getGenericPattern() {
    return DateTimeUtils.ISO8601_DATE_TIME_FORMAT;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  protected Object toValue(final long millis) {
    return new DateTime(millis);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  protected long toMillis(final Object value) {
    return ((DateTime) value).asLong();
  }

}
