package norvora.util.client.domain.convert;

import norvora.util.client.domain.AbstractDomainPlugIn;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.ClientDomainOptions;
import norvora.util.common.domain.DomainException;
import norvora.util.common.plugin.PlugInContext;
import norvora.util.common.plugin.ThreadLocalPlugInContext;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The base of the client domain converters. It prepares input text according
 * to the domain options (<tt>trim-leading</tt>, <tt>trim-trailing</tt>,
 * <tt>compress</tt>, <tt>to-upper</tt>) and validates values against them:
 * the length of text (<tt>min-size</tt>, <tt>max-size</tt>), its
 * <tt>pattern</tt>, and the range of values (<tt>minimum</tt>,
 * <tt>maximum</tt>).
 */
public abstract class AbstractConverter extends AbstractDomainPlugIn
  implements ClientDomainConverter {

  /**
   * Gets the value a blank input stands for in this converter's domains.
   *
   * @return the blank value.
   */
  public abstract Object getBlankValue();

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String getPlugInName() {
    return PLUG_IN_NAME;
  }

  // __________________________________________________________________________

  /**
   * Accepts the values of this converter's domain class.
   *
   * @param data the data value.
   * @return <code>true</code> if the value is an instance of the domain
   *         class.
   */
  @Override
  public boolean acceptData(final Object data) {
    return getDomainClass().isInstance(data);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Locale getGenericLocale() {
    return ClientDomain.GENERIC_LOCALE;
  }

  // __________________________________________________________________________

  /**
   * Trims, compresses white space and converts to upper case as the domain
   * options say.
   *
   * @param unparsedValue the input text.
   * @return the text to parse.
   * @throws ConversionException if the domain options cannot be read.
   */
  @Override
  public String preParse(final String unparsedValue)
    throws ConversionException {

    final ClientDomainOptions options = getOptions();
    String value = unparsedValue;

    if (options.isLeadingTrimmed()) {
      value = value.replaceFirst("^\\s+", "");
    }

    if (options.isTrailingTrimmed()) {
      value = value.replaceFirst("\\s+$", "");
    }

    if (options.isCompressed()) {
      value = value.replaceAll("\\s+", " ");
    }

    if (options.isUpperCased()) {
      value = value.toUpperCase(getLocale());
    }

    return value;
  }

  // __________________________________________________________________________

  /**
   * Does nothing: values are checked by {@link #validate(Object)}.
   *
   * @param value the value to check.
   */
  @Override
  public void preValidate(final Object value) {
    // Do nothing
  }

  // __________________________________________________________________________

  /**
   * Checks a value against the domain options: a non-empty text value must
   * be within <tt>min-size</tt> and <tt>max-size</tt> (when greater than 0)
   * and match <tt>pattern</tt>; a value must be within <tt>minimum</tt> and
   * <tt>maximum</tt> (see {@link #compare(Object, Object)}).
   *
   * @param value the value to validate.
   * @throws ConversionException if the value is not valid.
   */
  @Override
  public void validate(final Object value) throws ConversionException {

    final ClientDomainOptions options = getOptions();

    if (value instanceof String && ((String) value).length() > 0) {
      final String text = (String) value;

      if (options.getMaxSize() > 0 && text.length() > options.getMaxSize()) {
        throw new ConversionException(-121800,
          new String[] {text, String.valueOf(options.getMaxSize())});
      }

      if (text.length() < options.getMinSize()) {
        throw new ConversionException(-121801,
          new String[] {text, String.valueOf(options.getMinSize())});
      }

      if (options.getPattern() != null
        && !options.getPattern().matcher(text).matches()) {
        throw new ConversionException(-121809,
          new String[] {text, options.getPattern().pattern()});
      }
    }

    if (options.getMinValue() != null
      && compare(value, options.getMinValue()) < 0) {
      throw new ConversionException(-121802,
        new String[] {format(value), format(options.getMinValue())});
    }

    if (options.getMaxValue() != null
      && compare(value, options.getMaxValue()) > 0) {
      throw new ConversionException(-121803,
        new String[] {format(value), format(options.getMaxValue())});
    }
  }

  // __________________________________________________________________________

  /**
   * Compares a value with a bound of the domain's range (<tt>minimum</tt>,
   * <tt>maximum</tt>); this implementation uses the values' natural order.
   *
   * @param value the value.
   * @param bound the bound.
   * @return a negative number, zero or a positive number as the value is
   *         less than, equal to or greater than the bound.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  protected int compare(final Object value, final Object bound) {
    return ((Comparable) value).compareTo(bound);
  }

  // __________________________________________________________________________

  /**
   * Gets the options of the domain.
   *
   * @return the options.
   * @throws ConversionException if the options cannot be read.
   */
  protected ClientDomainOptions getOptions() throws ConversionException {

    try {
      return getDomain().getClientOptions();
    } catch (final DomainException e) {
      throw new ConversionException(-121722, getDomain().getName(), e);
    }
  }

  // __________________________________________________________________________

  /**
   * Gets the time zone of the current plug-in context, or the default time
   * zone if there is none.
   *
   * @return the time zone.
   */
  @Override
  public TimeZone getTimeZone() {

    final PlugInContext context =
      ThreadLocalPlugInContext.getInstance().getContext();

    return context == null || context.getTimeZone() == null
      ? TimeZone.getDefault() : context.getTimeZone();
  }

}
