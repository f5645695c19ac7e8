package norvora.util.type;

import norvora.util.client.domain.util.DateTimeUtils;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A date and time as the application server passes it: milliseconds since
 * 1970-01-01T00:00:00Z. Immutable.
 */
public class DateTime implements Serializable {

  private static final long serialVersionUID = 1L;

  /** Milliseconds since the epoch. */
  private final long millis;

  // ___________________________________________________________________________
  /**
   * Creates a date-time.
   *
   * @param millis milliseconds since 1970-01-01T00:00:00Z.
   */
  public DateTime(long millis) {
    this.millis = millis;
  }

  // ___________________________________________________________________________
  /**
   * Returns the date-time as milliseconds since the epoch.
   *
   * @return the milliseconds.
   */
  public long asLong() {
    return millis;
  }

  // ___________________________________________________________________________
  /**
   * Returns this date-time plus an amount of elapsed time.
   *
   * @param hours the hours to add.
   * @param minutes the minutes to add.
   * @param seconds the seconds to add.
   * @return the new date-time.
   */
  public DateTime addTime(int hours, int minutes, int seconds) {
    return new DateTime(
      millis + ((hours * 60L + minutes) * 60L + seconds) * 1000L);
  }

  // ___________________________________________________________________________
  /**
   * Returns a calendar in the default time zone set to this date-time.
   *
   * @return a new calendar.
   */
  public Calendar getCalendar() {

    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(millis);
    return calendar;
  }

  // ___________________________________________________________________________
  /**
   * Returns the date-time in the generic form, ISO 8601 in the default time
   * zone, as the generic format of date-time domains writes it.
   *
   * @return the date-time as text.
   */
  @Override
  public String toString() {
    return DateTimeUtils.formatDateTimeISO(this);
  }
}
