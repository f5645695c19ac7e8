/*
 * Converts between Boolean values and their text: parsing accepts only "true" or "false" in any
 * letter case and rejects anything else, while formatting writes the value's own text. The generic
 * methods follow the same rules as the localized ones, and the blank value is false.
 */
package norvora.util.client.domain.convert;

/**
 * The converter of <tt>SVR_BOOLEAN</tt> and its descendants: values are
 * {@link Boolean}s written <tt>true</tt> and <tt>false</tt> (in any case).
 */
public class BooleanConverter extends AbstractConverter {

  /** {@inheritDoc} */
  @Override
  public Class<?> getDomainClass() {
    return Boolean.class;
  }

  // __________________________________________________________________________

  /**
   * Returns false.
   *
   * @return {@link Boolean#FALSE}.
   */
  @Override
  public Object getBlankValue() {
    return Boolean.FALSE;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Object parse(final String unparsedValue) throws ConversionException {

    // Calling equalsIgnoreCase on the literal lets a null input fail both tests and reach the
    // exception instead of throwing NullPointerException.
    if ("true".equalsIgnoreCase(unparsedValue)) {
      return Boolean.TRUE;
    } else if ("false".equalsIgnoreCase(unparsedValue)) {
      return Boolean.FALSE;
    }

    // Reached for any other text, such as "yes", "1", "" or " true" with a space.
    throw new ConversionException(-121810, unparsedValue);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Object parseGeneric(final String unparsedValue)
    throws ConversionException {
    return parse(unparsedValue);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String format(final Object value) {
    // A Boolean writes itself as lowercase "true" or "false", which parse reads back unchanged.
    return value.toString();
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String formatGeneric(final Object value) {
    return value.toString();
  }

}
