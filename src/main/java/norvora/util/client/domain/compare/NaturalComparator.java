package norvora.util.client.domain.compare;

/**
 * Compares the values of domains whose values are {@link Comparable} (text,
 * numbers, booleans, dates) in their natural order; <code>null</code> comes
 * first.
 */
public class NaturalComparator implements DomainComparator {

  /** {@inheritDoc} */
  @Override
  public String getPlugInName() {
    return PLUG_IN_NAME;
  }

  // __________________________________________________________________________

  /**
   * Accepts comparable values.
   *
   * @param data the data value.
   * @return <code>true</code> if the value is {@link Comparable}.
   */
  @Override
  public boolean acceptData(final Object data) {
    return data instanceof Comparable;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public int compare(final Object o1, final Object o2) {

    if (o1 == null || o2 == null) {
      return o1 == null ? (o2 == null ? 0 : -1) : 1;
    }

    return ((Comparable) o1).compareTo(o2);
  }

}
