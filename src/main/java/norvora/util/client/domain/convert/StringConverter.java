package norvora.util.client.domain.convert;

/**
 * The converter of text domains (<tt>SVR_STRING</tt> and its descendants):
 * values are the text itself.
 */
public class StringConverter extends AbstractConverter {

  /** {@inheritDoc} */
  @Override
  public Class<?> getDomainClass() {
    return String.class;
  }

  // __________________________________________________________________________

  /**
   * Returns the empty text.
   *
   * @return <code>""</code>.
   */
  @Override
  public Object getBlankValue() {
    return "";
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Object parse(final String unparsedValue) {
    return unparsedValue;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Object parseGeneric(final String unparsedValue) {
    return unparsedValue;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String format(final Object value) {
    return (String) value;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String formatGeneric(final Object value) {
    return (String) value;
  }

}
