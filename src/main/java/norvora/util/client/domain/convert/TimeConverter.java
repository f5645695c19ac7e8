package norvora.util.client.domain.convert;

import norvora.util.client.domain.util.DateTimeUtils;
import norvora.util.client.domain.util.TimeFormatStrings;
import norvora.util.type.DateTime;

/**
 * The converter of time domains (<tt>NORVORA_TIME</tt> and its descendants):
 * values are {@link DateTime}s on 1970-01-01 written in the configured time
 * format ({@link TimeFormatStrings}) in the user's time zone; generically as
 * ISO 8601 <tt>'T'HHmmss</tt> in the default time zone.
 */
public class TimeConverter extends DateTimeConverter {

  /** {@inheritDoc} */
  @Override
  public String format(final Object value) {
    return DateTimeUtils.formatTime((DateTime) value, getLocale(),
      getTimeZone());
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String formatGeneric(final Object value) {
    return DateTimeUtils.formatTimeISO((DateTime) value);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  protected String getPattern() {
    return TimeFormatStrings.getFormat();
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  protected String getGenericPattern() {
    return DateTimeUtils.ISO8601_TIME_FORMAT;
  }

}
