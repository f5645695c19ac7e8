package norvora.util.client.domain.compare;

import norvora.util.type.Date;
import norvora.util.type.DateTime;

/**
 * Compares dates and date-times by instant; <code>null</code> comes first.
 */
public class DateComparator implements DomainComparator {

  /** {@inheritDoc} */
  @Override
  public String getPlugInName() {
    return PLUG_IN_NAME;
  }

  // __________________________________________________________________________

  /**
   * Accepts dates and date-times.
   *
   * @param data the data value.
   * @return <code>true</code> if the value is a {@link Date} or a
   *         {@link DateTime}.
   */
  @Override
  public boolean acceptData(final Object data) {
    return data instanceof Date || data instanceof DateTime;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public int compare(final Object o1, final Object o2) {

    if (o1 == null || o2 == null) {
      return o1 == null ? (o2 == null ? 0 : -1) : 1;
    }

    return Long.compare(toMillis(o1), toMillis(o2));
  }

  // __________________________________________________________________________

  /**
   * Gets the instant of a date or date-time.
   *
   * @param value the date or date-time.
   * @return the instant, in milliseconds since the epoch.
   */
  private static long toMillis(final Object value) {
    return value instanceof Date ? ((Date) value).asLong()
      : ((DateTime) value).asLong();
  }

}
