package norvora.util.client.domain.convert;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The base of the converters of dates, date-times and times: it parses text
 * in a pattern (strictly, the whole text) and compares values by instant.
 */
public abstract class AbstractDateConverter extends AbstractConverter {

  /**
   * Gets the pattern of the text of values in the converter's locale.
   *
   * @return the pattern.
   */
  protected abstract String getPattern();

  // __________________________________________________________________________

  /**
   * Gets the pattern of the generic text of values.
   *
   * @return the pattern.
   */
  protected abstract String getGenericPattern();

  // __________________________________________________________________________

  /**
   * Makes a value of the domain class.
   *
   * @param millis the instant, in milliseconds since the epoch.
   * @return the value.
   */
  protected abstract Object toValue(long millis);

  // __________________________________________________________________________

  /**
   * Gets the instant of a value.
   *
   * @param value the value.
   * @return the instant, in milliseconds since the epoch.
   */
  protected abstract long toMillis(Object value);

  // __________________________________________________________________________

  /**
   * Returns the zero value: the epoch.
   *
   * @return the value of instant 0.
   */
  @Override
  public Object getBlankValue() {
    return toValue(0L);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Object parse(final String unparsedValue) throws ConversionException {
    return toValue(parse(unparsedValue, getPattern(), getLocale(),
      getTimeZone()));
  }

  // __________________________________________________________________________

  /**
   * Parses generic text, in the default time zone.
   *
   * @param unparsedValue the text.
   * @return the value.
   * @throws ConversionException if the text does not fit the generic pattern.
   */
  @Override
  public Object parseGeneric(final String unparsedValue)
    throws ConversionException {

    return toValue(parse(unparsedValue, getGenericPattern(),
      getGenericLocale(), TimeZone.getDefault()));
  }

  // __________________________________________________________________________

  /**
   * Compares the instants of a value and a bound.
   *
   * @param value the value.
   * @param bound the bound.
   * @return the comparison of the instants.
   */
  @Override
  protected int compare(final Object value, final Object bound) {
    return Long.compare(toMillis(value), toMillis(bound));
  }

  // __________________________________________________________________________

  /**
   * Parses text that must fit a pattern exactly.
   *
   * @param text the text.
   * @param pattern the pattern.
   * @param locale the locale.
   * @param zone the time zone.
   * @return the instant, in milliseconds since the epoch.
   * @throws ConversionException if the text does not fit the pattern.
   */
  protected static long parse(final String text, final String pattern,
    final Locale locale, final TimeZone zone) throws ConversionException {

    final SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
    format.setLenient(false);
    format.setTimeZone(zone);

    final ParsePosition position = new ParsePosition(0);
    final java.util.Date date = format.parse(text, position);

    if (date == null || position.getIndex() != text.length()) {
      throw new ConversionException(-121805, new String[] {text, pattern});
    }

    return date.getTime();
  }

}
