package norvora.util.type;

import norvora.util.resources.Configuration;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A date (a day, no time) as the application server passes it: held as the
 * start of the day, 00:00:00.0, in the default time zone. Immutable.
 */
public class Date implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The date-time format of date-times that the server writes as text (e.g.
   * in workflow data), from the static property
   * <code>norvora.datetime.format</code>; null if it is not set.
   */
  public static final String kDateTimeFormatFromProps =
    Configuration.getStaticProperty("norvora.datetime.format");

  /** The start of the day, in milliseconds since the epoch. */
  private final long millis;

  // ___________________________________________________________________________
  /**
   * Creates the date of an instant, in the default time zone.
   *
   * @param millis milliseconds since the epoch.
   */
  public Date(long millis) {
    // The day is cut by the Calendar constructor, in the time zone of the calendar that DateTime
    // returns for this instant.
    this(new DateTime(millis).getCalendar());
  }

  // ___________________________________________________________________________
  /**
   * Creates the date of a date-time, in the default time zone.
   *
   * @param dateTime the date-time.
   */
  public Date(DateTime dateTime) {
    // Goes through the instant, so a date-time and its milliseconds always give the same day.
    this(dateTime.asLong());
  }

  // ___________________________________________________________________________
  /**
   * Creates the date of a calendar, in the calendar's time zone.
   *
   * @param calendar the calendar; it is not changed.
   */
  public Date(Calendar calendar) {

    // Works on a clone so the caller's calendar keeps its time, as promised above.
    Calendar day = (Calendar) calendar.clone();
    // HOUR_OF_DAY rather than HOUR, so an afternoon time lands on midnight too: 14:35:12.345
    // becomes 00:00:00.000 of the same day.
    day.set(Calendar.HOUR_OF_DAY, 0);
    day.set(Calendar.MINUTE, 0);
    day.set(Calendar.SECOND, 0);
    day.set(Calendar.MILLISECOND, 0);
    this.millis = day.getTimeInMillis();
  }

  // ___________________________________________________________________________
  /**
   * Returns the start of the day as milliseconds since the epoch.
   *
   * @return the milliseconds.
   */
  public long asLong() {
    return millis;
  }

  // ___________________________________________________________________________
  /**
   * Returns the start of the day as a date-time (time 00:00:00.0).
   *
   * @return the date-time.
   */
  public DateTime getDateTime() {
    return new DateTime(millis);
  }
}
