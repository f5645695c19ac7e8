package norvora.util.client.domain.convert;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The converter of 32-bit whole number domains (<tt>SVR_INT32</tt> and its
 * descendants): values are {@link Integer}s written in the locale's digits,
 * without grouping.
 */
public class IntegerConverter extends AbstractConverter {

  /** {@inheritDoc} */
  @Override
  public Class<?> getDomainClass() {
    return Integer.class;
  }

  // __________________________________________________________________________

  /**
   * Returns zero.
   *
   * @return 0.
   */
  @Override
  public Object getBlankValue() {
    return toValue(0);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Object parse(final String unparsedValue) throws ConversionException {
    return parse(unparsedValue, getLocale());
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Object parseGeneric(final String unparsedValue)
    throws ConversionException {
    return parse(unparsedValue, getGenericLocale());
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String format(final Object value) {
    return format(value, getLocale());
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String formatGeneric(final Object value) {
    return format(value, getGenericLocale());
  }

  // __________________________________________________________________________

  /**
   * Gets the smallest value of the domain class.
   *
   * @return the smallest value.
   */
  protected long getLowest() {
    return Integer.MIN_VALUE;
  }

  // __________________________________________________________________________

  /**
   * Gets the largest value of the domain class.
   *
   * @return the largest value.
   */
  protected long getHighest() {
    return Integer.MAX_VALUE;
  }

  // __________________________________________________________________________

  /**
   * Makes a value of the domain class.
   *
   * @param number a number within the range of the domain class.
   * @return the value.
   */
  protected Object toValue(final long number) {
    return Integer.valueOf((int) number);
  }

  // __________________________________________________________________________

  /**
   * Parses a whole number in a locale and checks that the domain class can
   * hold it.
   *
   * @param unparsedValue the text.
   * @param locale the locale.
   * @return the value.
   * @throws ConversionException if the text is not a whole number or is out
   *         of the range of the domain class.
   */
  private Object parse(final String unparsedValue, final Locale locale)
    throws ConversionException {

    final Number number =
      ConverterUtils.parseNumber(unparsedValue, locale, true);

    if (number == null) {
      throw new ConversionException(-121804, unparsedValue);
    }

    if (number.longValue() < getLowest()) {
      throw new ConversionException(-121802,
        new String[] {unparsedValue, String.valueOf(getLowest())});
    }

    if (number.longValue() > getHighest()) {
      throw new ConversionException(-121803,
        new String[] {unparsedValue, String.valueOf(getHighest())});
    }

    return toValue(number.longValue());
  }

  // __________________________________________________________________________

  /**
   * Formats a whole number in a locale, without grouping.
   *
   * @param value the value.
   * @param locale the locale.
   * @return the text.
   */
  private static String format(final Object value, final Locale locale) {

    final NumberFormat format = NumberFormat.getIntegerInstance(locale);
    format.setGroupingUsed(false);

    return format.format(((Number) value).longValue());
  }

}
