package norvora.omega3.user;

import norvora.util.client.Trace;
import norvora.util.type.Date;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides methods to access dates that can be used for defaulting
 * domain default instances where a parameter is needed.
 */
public final class DomainDefaultDate {

  /**
   * Private constructor to prevent instances of this class being created.
   */
  private DomainDefaultDate() {
  }

  /**
   * Providing an override date value is triggered by the unit test system
   * property "norvora.test.override.date". This is a String representation
   * of the value of the override date in the format yyyymmdd e.g.
   * 19680515. This value is initialized (during class loading) to the
   * associated date value expressed numerically, or -1 if no override
   * date is set.
   */
  private static transient long stOverrideDateValue;

  /**
   * Providing and overriding date value - this is triggered by the unit
   * test system property "norvora.test.override.date".
   */
  static {

    // This runs once per class load, so the override is fixed for the life of the class. A system
    // property takes precedence over the Bootstrap bundle value.
    final String overrideDateStr = getProperty(
        "norvora.test.override.date");

    if (overrideDateStr == null || overrideDateStr.length() == 0) {

      // -1 is the marker for no override and is what getCurrentDate tests for.
      stOverrideDateValue = -1;

    } else {

      int year, month, day;

      try {
        // Only the first eight characters are read, and anything after them is ignored. A shorter
        // string throws StringIndexOutOfBoundsException and a non-digit throws
        // NumberFormatException. Either one fails class initialisation.
        year = Integer.parseInt(overrideDateStr.substring(0, 4));
        month = Integer.parseInt(overrideDateStr.substring(4, 6));
        day = Integer.parseInt(overrideDateStr.substring(6, 8));

      } catch (Exception e) {
        stOverrideDateValue = -1;
        // Since this is called during class loading, an exception here stops
        // the whole application. We want to provide as much info as possible.
        throw new RuntimeException(e.getMessage() + "\n"
            + exceptionStackTraceAsString(e));
      }
      final Calendar overrideDateCal = Calendar.getInstance();
      // Calendar months are zero-based, so "19680515" becomes set(1968, 4, 15, 0, 0, 0). Calendar
      // is lenient by default, so a day of 32 rolls into the next month instead of failing.
      overrideDateCal.set(year, month - 1, day, 0, 0, 0);

      final Date overrideDate = new Date(overrideDateCal);
      stOverrideDateValue = overrideDate.asLong();

      Trace.debug("norvora.omega3.user.DomainDefaultDate.using", overrideDateStr);
    }
  }

  /**
   * Fetches the current date to use when defaulting DomainDefault instances.
   * The current date is used unless the system property
   * "norvora.test.override.date" is used to set an override date value; then
   * that override date will be used.
   *
   * @return a date instance which may be the current date
   */
  public static Date getCurrentDate() {

    // Without an override a new Date is built from the clock on every call. With one, every call
    // returns the same instant.
    return stOverrideDateValue == -1 ? new Date(System.currentTimeMillis())
        : new Date(stOverrideDateValue);
  }

  /**
   * Get a property from the system if set or else from the Bootstrap
   * resource bundle.
   *
   * @param key  The property to be retrieved.
   *
   * @return value The property value retrieved.
   */
  private static String getProperty(String key) {

    // Check if it is set as a system property. If not then look in the
    // Bootstrap bundle. In the rare case that neither has it, the
    // value will be null.
    String result = System.getProperty(key);

    if (result != null) {
      return result;
    }

    try {

      // getBundle and getString both throw MissingResourceException, one when the bundle is absent
      // and one when the key is absent. Both cases leave result null.
      result = ResourceBundle.getBundle("Bootstrap").getString(key);

    } catch (MissingResourceException e) {
      
      // Continue if not found in bootstrap and return null
    }

    if (result != null) {
      // Only the bundle value is trimmed; a system property value is returned exactly as set.
      return result.trim();
    }
    return null;
  }

  /**
   * Return the stack trace as a String object.
   *
   * @param e the exception for which we want to get the stack trace.
   *
   * @return String object containing the stack trace.
   */
  private static String exceptionStackTraceAsString(Throwable e) {

    final StringWriter writer = new StringWriter();

    // The trace goes into the exception message because a failure during static initialisation may
    // surface without its cause.
    e.printStackTrace(new PrintWriter(writer));

    return writer.toString();
  }

}
