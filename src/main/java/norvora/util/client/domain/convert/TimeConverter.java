package norvora.util.client.domain.convert;

import norvora.util.client.domain.util.DateTimeUtils;
import norvora.util.client.domain.util.TimeFormatStrings;
import norvora.util.type.DateTime;

import java.util.TimeZone;

/**
 * The converter of time domains (<tt>NORVORA_TIME</tt> and its descendants):
 * values are {@link DateTime}s on 1970-01-01 written in the configured time
 * format ({@link TimeFormatStrings}), generically as ISO 8601
 * <tt>'T'HHmmss</tt>, in the default time zone.
 */
public class TimeConverter extends DateTimeConverter {

  /** {@inheritDoc} */
  @Override
  public String format(final Object value) {
    return DateTimeUtils.formatTime((DateTime) value, getLocale(),
      getTimeZone());
  }

  // __________________________________________________________________________

  /**
   * Parses a time, or the time of a date-time (as a date-time selector's
   * time selector passes its value).
   *
   * @param unparsedValue the text.
   * @return the time on 1970-01-01.
   * @throws ConversionException if the text is neither a time nor a date-time
   * (the error of the time format).
   */
  @Override
  public Object parse(final String unparsedValue) throws ConversionException {

    try {
      return super.parse(unparsedValue);
    } catch (final ConversionException e) {
      final long dateTime;
      try {
        dateTime = parse(unparsedValue, super.getPattern(), getLocale(),
          getTimeZone());
      } catch (final ConversionException notDateTime) {
        // neither: the error names the time format, as before
        throw e;
      }
      return super.parse(format(toValue(dateTime)));
    }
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

  // __________________________________________________________________________

  /**
   * Times are hours of the day in the default time zone, as the time selector
   * reads them.
   *
   * @return the default time zone.
   */
  @Override
  public TimeZone getTimeZone() {
    return TimeZone.getDefault();
  }

}
