package norvora.util.client.domain.util;

import norvora.omega3.user.DomainDefaultDate;
import norvora.util.type.Date;
import norvora.util.type.DateTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Provides date and time utility methods.
 */
public final class DateTimeUtils {

  // //////////////////////////////////////////////////////////////////////////
  // Class Constants
  // //////////////////////////////////////////////////////////////////////////
  /**
   * ISO 8601 format for date.
   */
  public static final String ISO8601_DATE_FORMAT = "yyyyMMdd";

  /**
   * ISO 8601 format for time.
   */
  public static final String ISO8601_TIME_FORMAT = "'T'HHmmss";

  /**
   * ISO 8601 format for date-time.
   */
  public static final String ISO8601_DATE_TIME_FORMAT = "yyyyMMdd'T'HHmmss";

  // /////////////////////////////////////////////////////////////////////////
  // Constructors
  // /////////////////////////////////////////////////////////////////////////
  /**
   * Prevent instantiation.
   */
  private DateTimeUtils() {
    // Do nothing
  }

  /**
   * Returns a localized string representation of a given date, using the default
   * time zone. The formatter used will be of type
   * SimpleDateFormat(DateFormatStrings.getFormat(), locale) with lenient set to
   * false.
   *
   * @param date
   *          The date to format.
   * @param locale
   *          The locale of the resultant string representation.
   * @return string representation of the date in the specified locale.
   */
  public static String formatDate(Date date, Locale locale) {

    // A new formatter is built on every call because SimpleDateFormat is not thread-safe. The
    // pattern is also read here, so a change in DateFormatStrings applies from the next call.
    SimpleDateFormat dateFormat = new SimpleDateFormat(
        DateFormatStrings.getFormat(), locale);
    // Leniency governs parsing only; the formatted output here does not depend on it.
    dateFormat.setLenient(false);
    // The calendar day shown depends on the JVM default zone, so an instant close to midnight can
    // print as a different day than it would in another zone.
    dateFormat.setTimeZone(TimeZone.getDefault());

    // A Date is formatted through its DateTime milliseconds, so it follows the same zone rules as
    // the DateTime overloads.
    return dateFormat.format(new java.util.Date(date.getDateTime().asLong()));
  }

  /**
   * Returns ISO 8601 string representation of a given date, using the default
   * time zone. The formatter used will be of type
   * SimpleDateFormat(ISO8601_DATE_FORMAT) with lenient set to false.
   *
   * @param date
   *          Date to format.
   * @return ISO 8601 string representation of a given date, using the default
   *         time zone.
   */
  public static String formatDateISO(Date date) {

    // Produces eight digits (year, month and day) with no separators, in the default zone.
    SimpleDateFormat dateFormat = new SimpleDateFormat(ISO8601_DATE_FORMAT);
    dateFormat.setLenient(false);
    dateFormat.setTimeZone(TimeZone.getDefault());

    return dateFormat.format(new java.util.Date(date.getDateTime().asLong()));
  }

  /**
   * Returns a localized string representation of a given date-time, using the
   * default time zone. The formatter used will be of type
   * SimpleDateFormat(DateFormatStrings.getFormat(), locale) with lenient set to
   * false.
   *
   * @param dateTime
   *          The date-time to format.
   * @param locale
   *          The locale of the resultant string representation.
   * @return String representation of the date-time in the specified locale.
   */
  public static String formatDate(DateTime dateTime, Locale locale) {
    return formatDate(dateTime, locale, TimeZone.getDefault());
  }

  /**
   * Returns a localized string representation of a given date-time, using a
   * specified time zone. The formatter used will be of type
   * SimpleDateFormat(DateFormatStrings.getFormat(), locale) with lenient set to
   * false.
   *
   * @param dateTime
   *          The date-time to format.
   * @param locale
   *          The locale of the resultant string representation.
   * @param timeZone
   *          The time zone of the resulting date-time.
   * @return String representation of the date-time in the specified locale and
   *         time zone.
   */
  public static String formatDate(DateTime dateTime, Locale locale,
      TimeZone timeZone) {

    SimpleDateFormat dateFormat = new SimpleDateFormat(
        DateFormatStrings.getFormat(), locale);
    dateFormat.setLenient(false);
    // The zone decides which day the instant falls on, so the same DateTime can format to
    // different days in different zones.
    dateFormat.setTimeZone(timeZone);

    return dateFormat.format(new java.util.Date(dateTime.asLong()));
  }

  /**
   * Returns an ISO 8601 string representation of a given date-time, using the
   * default time zone. The formatter used will be of type
   * SimpleDateFormat(ISO8601_DATE_FORMAT) with lenient set to false.
   *
   * @param dateTime
   *          The date-time to format.
   * @return The ISO 8601 representation of the date-time, using the default
   *         time zone.
   */
  public static String formatDateISO(DateTime dateTime) {

    // Only the date part is printed; any time of day held in the DateTime is dropped.
    SimpleDateFormat dateFormat = new SimpleDateFormat(ISO8601_DATE_FORMAT);
    dateFormat.setLenient(false);
    dateFormat.setTimeZone(TimeZone.getDefault());

    return dateFormat.format(new java.util.Date(dateTime.asLong()));
  }

  /**
   * Returns a localized string representation of the time-portion of a given
   * date-time, using the default time zone. The formatter used will be of type
   * SimpleDateFormat(TimeFormatStrings.getFormat(), locale) with lenient set to
   * false.
   *
   * @param dateTime
   *          The date-time to format.
   * @param locale
   *          The locale of the resultant string representation.
   * @return String representation of the time portion of the date-time in the
   *         specified locale.
   */
  public static String formatTime(DateTime dateTime, Locale locale) {
    return formatTime(dateTime, locale, TimeZone.getDefault());
  }

  /**
   * Returns a localized string representation of the time-portion of a given
   * date-time, using a specified time zone. The formatter used will be of type
   * SimpleDateFormat(TimeFormatStrings.getFormat(), locale) with lenient set to
   * false.
   *
   * @param dateTime
   *          The date-time to format.
   * @param locale
   *          The locale of the resultant string representation.
   * @param timezone
   *          The time zone of the resulting date-time.
   * @return String representation of the time portion of the date-time in the
   *         specified locale and time zone.
   */
  public static String formatTime(DateTime dateTime, Locale locale,
      TimeZone timezone) {

    // The pattern is read from TimeFormatStrings on each call. With the default index it is
    // "HH:mm", so seconds are not shown.
    SimpleDateFormat dateFormat = new SimpleDateFormat(
        TimeFormatStrings.getFormat(), locale);
    dateFormat.setLenient(false);
    dateFormat.setTimeZone(timezone);

    return dateFormat.format(new java.util.Date(dateTime.asLong()));
  }

  /**
   * Returns an ISO 8601 string representation of the time-portion of a given
   * date-time, using the default time zone. The formatter used will be of type
   * SimpleDateFormat(ISO8601_TIME_FORMAT) with lenient set to false.
   *
   * @param dateTime
   *          The date-time to format.
   * @return ISO 8601 string representation of the time-portion of a given
   *         date-time, using the default time zone.
   */
  public static String formatTimeISO(DateTime dateTime) {

    // The quoted T is a literal, so a time of 09:05:03 prints as "T090503"; no date is included.
    SimpleDateFormat dateFormat = new SimpleDateFormat(ISO8601_TIME_FORMAT);
    dateFormat.setLenient(false);
    dateFormat.setTimeZone(TimeZone.getDefault());

    return dateFormat.format(new java.util.Date(dateTime.asLong()));
  }

  /**
   * Returns a localized string representation of a given date-time, using the
   * default time zone. The formatter used will be of type
   * SimpleDateFormat(DateFormatStrings.getFormat() + " " +
   * TimeFormatStrings.getFormat(), locale) with lenient set to false.
   *
   * @param dateTime
   *          The date-time to format.
   * @param locale
   *          The locale of the resultant string representation.
   * @return String representation of the date-time in the specified locale.
   */
  public static String formatDateTime(DateTime dateTime, Locale locale) {
    return formatDateTime(dateTime, locale, TimeZone.getDefault());
  }

  /**
   * Returns a localized string representation of a given date-time, using a
   * specified time zone. The formatter used will be of type
   * SimpleDateFormat(DateFormatStrings.getFormat() + " " +
   * TimeFormatStrings.getFormat(), locale) with lenient set to false.
   *
   * @param dateTime
   *          The date-time to format.
   * @param locale
   *          The locale of the resultant string representation.
   * @param timeZone
   *          The time zone of the resulting date-time.
   * @return String representation of the date-time in the specified locale and
   *         time zone.
   */
  public static String formatDateTime(DateTime dateTime, Locale locale,
      TimeZone timeZone) {

    // The date and time patterns are joined by a single space, and each is read from its own
    // settings on this call.
    SimpleDateFormat dateFormat = new SimpleDateFormat(
        DateFormatStrings.getFormat() + " " + TimeFormatStrings.getFormat(),
        locale);
    dateFormat.setLenient(false);
    dateFormat.setTimeZone(timeZone);

    return dateFormat.format(new java.util.Date(dateTime.asLong()));
  }

  /**
   * Returns an ISO 8601 string representation of a given date-time, using the
   * default time zone. The formatter used will be of type
   * SimpleDateFormat(ISO8601_DATE_TIME_FORMAT).
   *
   * @param dateTime
   *          The date-time to format.
   * @return The ISO 8601 string representation of the given date-time.
   */
  public static String formatDateTimeISO(DateTime dateTime) {

    return formatDateTimeISO(dateTime, TimeZone.getDefault());
  }

  /**
   * Returns an ISO 8601 string representation of a given date-time, using a
   * specified time zone. The formatter used will be of type
   * SimpleDateFormat(ISO8601_DATE_TIME_FORMAT).
   *
   * @param dateTime
   *          The date-time to format.
   * @param timeZone
   *          The time zone to use for the resulting format
   * @return The ISO 8601 string representation of the given date-time.
   */
  public static String formatDateTimeISO(DateTime dateTime, TimeZone timeZone) {

    // Joins both ISO parts with no separators. For example, 14:07:33 prints as the eight date
    // digits, then "T", then "140733".
    SimpleDateFormat dateFormat = new SimpleDateFormat(ISO8601_DATE_TIME_FORMAT);

    dateFormat.setLenient(false);

    dateFormat.setTimeZone(timeZone);

    return dateFormat.format(new java.util.Date(dateTime.asLong()));
  }

  /**
   * Gets the current date.
   *
   * @return Current date.
   */
  public static Date getCurrentDate() {
    return DomainDefaultDate.getCurrentDate();
  }

  /**
   * Gets the current date as a date-time, where the time is set to 00:00:00.0.
   *
   * @return The current date-time, with time set to 00:00:00.0.
   */
  public static DateTime getCurrentDateAsDateTime() {
    // Relies on DomainDefaultDate giving a DateTime at 00:00:00.0, because getCurrentDateTime adds
    // the clock time onto it.
    return DomainDefaultDate.getCurrentDate().getDateTime();
  }

  /**
   * Gets the current date-time.
   *
   * @return The current date-time.
   */
  public static DateTime getCurrentDateTime() {

    // The day comes from DomainDefaultDate, while the time of day comes from the system clock. If
    // that source reports a different day, the result is that day at the current clock time.
    DateTime dateTime = getCurrentDateAsDateTime();

    // A GregorianCalendar in the default zone, so the hour is local wall-clock time in the range 0
    // to 23.
    Calendar calendar = new GregorianCalendar();
    calendar.setTime(new java.util.Date());

    // Only hours, minutes and seconds are added and milliseconds are dropped. For example,
    // 14:07:33.812 becomes 14:07:33 on the domain date.
    return dateTime.addTime(calendar.get(Calendar.HOUR_OF_DAY),
        calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
  }
}
