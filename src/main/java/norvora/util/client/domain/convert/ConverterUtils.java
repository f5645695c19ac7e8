package norvora.util.client.domain.convert;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Utility methods used by domain converters.
 */
public final class ConverterUtils {

  /** Private constructor to prevent instantiation. */
  private ConverterUtils() {
    // Do nothing
  }

  /**
   * Parses the given string as a number, using the given locale.
   *
   * This method is superficially similar to the
   * {@link java.text.NumberFormat#parse(String, ParsePosition)} method on the
   * <code>NumberFormat</code> classes; the difference being that the whole
   * string must be consumed and the result type is checked.
   *
   * @param numberStr the string to parse
   * @param locale the locale to parse the string in
   * @param returnLongs <code>true</code> to accept only whole numbers,
   *        returned as longs, <code>false</code> to return all numbers as
   *        doubles
   * @return the parsed number, or <code>null</code> if the number cannot be
   *         parsed
   */
  public static Number parseNumber(final String numberStr,
      final Locale locale, final boolean returnLongs) {

    Number returnValue = null;

    // An empty string gives null without parsing; a null string throws NullPointerException here.
    if (!numberStr.equals("")) {
      final NumberFormat nf = NumberFormat.getInstance(locale);
      final ParsePosition pp = new ParsePosition(0);
      Number n = nf.parse(numberStr, pp);

      // The whole string must be consumed: "12abc" stops at index 2 and gives null, and a failed
      // parse leaves the index at 0.
      if (pp.getIndex() == numberStr.length()) {
        if (returnLongs && n instanceof Long
            || !returnLongs && n instanceof Double) {
          returnValue = n;
        } else if (!returnLongs && n instanceof Long) {
          n = new Double(n.doubleValue());
          returnValue = n;
        }
      }
    }

    return returnValue;
  }

}
