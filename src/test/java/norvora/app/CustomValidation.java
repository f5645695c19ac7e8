package norvora.app;

import java.util.Locale;

/**
 * Test custom methods of the component <tt>norvora.app</tt> (see
 * <tt>component.priority</tt>), named by the domain option
 * <tt>custom-method</tt>.
 */
public final class CustomValidation {

  /** Hidden: static methods only. */
  private CustomValidation() {
    // Do nothing
  }

  /**
   * A custom method: upper-cases the value.
   *
   * @param value the value.
   * @param locale the user's locale.
   * @return the value in upper case.
   */
  public static String upper(final String value, final Locale locale) {
    // Uses the user's locale, so the case rules follow that language. A null value throws
    // NullPointerException.
    return value.toUpperCase(locale);
  }

  /**
   * Not a custom method: its second parameter is not a locale.
   *
   * @param value the value.
   * @param count a count.
   * @return the value repeated.
   */
  public static String repeat(final String value, final Integer count) {
    // The count is unboxed, so a null count throws NullPointerException. A negative count makes
    // String.repeat throw IllegalArgumentException.
    return value.repeat(count.intValue());
  }

}
