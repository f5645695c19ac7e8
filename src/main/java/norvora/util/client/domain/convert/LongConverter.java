package norvora.util.client.domain.convert;

/**
 * The converter of 64-bit whole number domains (<tt>SVR_INT64</tt> and its
 * descendants): values are {@link Long}s.
 */
public class LongConverter extends IntegerConverter {

  /** {@inheritDoc} */
  @Override
  public Class<?> getDomainClass() {
    return Long.class;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  protected long getLowest() {
    return Long.MIN_VALUE;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  protected long getHighest() {
    return Long.MAX_VALUE;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  protected Object toValue(final long number) {
    return Long.valueOf(number);
  }

}
