package norvora.util.common.util;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Conversions of dates to and from the text of e-mail and HTTP date headers.
 */
public final class DateUtils {

  // ___________________________________________________________________________
  /**
   * Not instantiable.
   */
  private DateUtils() {
  }

  // ___________________________________________________________________________
  /**
   * Formats a date-time as RFC 2822 (the form HTTP date headers use), in GMT,
   * e.g. <code>Tue, 3 Jun 2008 11:05:30 GMT</code>.
   *
   * @param date the date-time.
   * @return the text.
   */
  public static String formatDateTimeRFC2822(Date date) {
    return DateTimeFormatter.RFC_1123_DATE_TIME.format(
      date.toInstant().atZone(ZoneOffset.UTC));
  }

  // ___________________________________________________________________________
  /**
   * Parses an RFC 2822 date-time, with the zone as <code>GMT</code> or as an
   * offset such as <code>+0100</code>; the day of the week is optional.
   *
   * @param text the text.
   * @return the date-time, or null if the text is not an RFC 2822 date-time.
   */
  public static Date parseDateTimeRFC2822(String text) {
    try {
      return Date.from(ZonedDateTime.parse(text.trim(),
        DateTimeFormatter.RFC_1123_DATE_TIME).toInstant());
    } catch (DateTimeParseException e) {
      return null;
    }
  }
}
