package norvora.util.client.domain.util;

/**
 * Provides information about time formatting: the supported time formats and
 * separators, and utility methods for retrieving the selected time format.
 */
public final class TimeFormatStrings {

  // /////////////////////////////////////////////////////////////////////////
  // Class Variables
  // /////////////////////////////////////////////////////////////////////////
  /**
   * All supported time formats.
   */
  private final static String[] TIME_FORMATS = {
    "h m s a", "h m a", "H m s", "H m",
    "hh mm ss a", "hh mm a", "HH mm ss", "HH mm",
    "hhmmss a", "hhmm a", "HHmmss", "HHmm"
  };

  /**
   * All supported separators.
   */
  private final static String[] SEPARATORS = {
    ":", ".", " "
  };

  /**
   * The default format index.
   */
  private final static int DEFAULT_FORMAT = 7;

  /**
   * The default separator index.
   */
  private final static int DEFAULT_SEPARATOR = 0;

  /**
   * Holds the currently selected format index for time.
   */
  private static int formatIndex;

  /**
   * Holds the currently selected separator index for time.
   */
  private static int separatorIndex;

  static {
    // Index 7 is "HH mm", which with separator 0 (":") gives "HH:mm", a 24-hour time without
    // seconds.
    formatIndex = DEFAULT_FORMAT;
    separatorIndex = DEFAULT_SEPARATOR;
  }

  // /////////////////////////////////////////////////////////////////////////
  // Constructors
  // /////////////////////////////////////////////////////////////////////////
  /**
   * Prevent instantiation.
   */
  private TimeFormatStrings() {
    // Do nothing
  }

  // /////////////////////////////////////////////////////////////////////////
  // Accessors
  // /////////////////////////////////////////////////////////////////////////
  /**
   * @param format
   *          Format of time representation.
   * @param separator
   *          Separator of time representation.
   * @return The format of the time representation, where the time units are
   *         separated by the representation's time delimiter. If the format
   *         ends with an AM/PM marker, the space before the marker is kept.
   *
   */
  public static String applySeparator(int format, int separator) {

    // Only the first character of the separator is used, and every entry is one character long. An
    // index outside either array throws ArrayIndexOutOfBoundsException.
    char sep = SEPARATORS[separator].charAt(0);
    String simpleFrmt = TIME_FORMATS[format];
    // A trailing " a" marker keeps its space. For example, "hh mm ss a" with "." first becomes
    // "hh.mm.ss.a", then the second-to-last character is reset, giving "hh.mm.ss a".
    if (simpleFrmt.charAt(simpleFrmt.length() - 1) == 'a'
      && simpleFrmt.charAt(simpleFrmt.length() - 2) == ' ') {

      StringBuffer fs = new StringBuffer(simpleFrmt.replace(' ', sep));
      fs.setCharAt(fs.length() - 2, ' ');
      return new String(fs);
    }
    return simpleFrmt.replace(' ', sep);
  }

  /**
   * @return The format of the time representation, where the hour and minute
   *         values are separated by the representation's time delimiter. The
   *         default time delimiter is <code>':'</code>.
   */
  public static String getFormat() {
    // The selected indexes are static, so every caller formatting times through this method shares
    // the same choice.
    return applySeparator(formatIndex, separatorIndex);
  }

  /**
   * @return Returns the index for the currently selected time format.
   */
  public static int getFormatIndex() {

    return formatIndex;
  }

  /**
   * @return Returns the index for the currently selected time separator.
   */
  public static int getSeparatorIndex() {

    return separatorIndex;
  }

  /**
   * @return Returns the current separator used to delimit time units.
   */
  public static String getSeparator() {
    return SEPARATORS[getSeparatorIndex()];
  }

  /**
   * Set format and separator indices.
   *
   * @param dshort
   *          Format index.
   * @param dsep
   *          Separator index.
   */
  public static void setFormat(int dshort, int dsep) {

    // Unlike setFormatIndex and setSeparatorIndex, these values are stored without a range check,
    // so callers must pass valid indexes.
    formatIndex = dshort;
    separatorIndex = dsep;
  }

  /**
   * Sets the index of the time format.
   *
   * @param i
   *          The index for the selected time format.
   * @return The index now selected.
   */
  public static int setFormatIndex(int i) {

    // An out-of-range index falls back to the default, not to the previous selection; the returned
    // value shows which index was applied.
    if (i < TIME_FORMATS.length && i >= 0) {
      formatIndex = i;
    } else {
      formatIndex = DEFAULT_FORMAT;
    }

    return formatIndex;
  }

  /**
   * Sets the index of the time format separator.
   *
   * @param i
   *          The index for the desired time format separator.
   * @return The index now selected.
   */
  public static int setSeparatorIndex(int i) {

    if (i < SEPARATORS.length && i >= 0) {
      separatorIndex = i;
    } else {
      separatorIndex = DEFAULT_SEPARATOR;
    }

    return separatorIndex;
  }

  // /////////////////////////////////////////////////////////////////////////
  // Public Methods
  // /////////////////////////////////////////////////////////////////////////
  /**
   * Sets the index of the currently selected time separator.
   *
   * @param s
   *          The new separator to select.
   */
  public static void setSeparator(String s) {

    String temp = s;
    // "s" stands for the space separator
    if ("s".equals(temp)) {
      temp = " "; // NON-NLS-1$
    }

    // Matching is exact. A null or unknown separator selects ":" because equals is called on the
    // array entry.
    for (int i = 0; i < SEPARATORS.length; i++) {
      if (SEPARATORS[i].equals(temp)) {
        setSeparatorIndex(i);
        return;
      }
    }
    setSeparatorIndex(DEFAULT_SEPARATOR);
  }

  /**
   * Sets the index of the currently selected time format.
   *
   * @param tf
   *          The new format to select.
   */
  public static void setFormat(String tf) {

    for (int i = 0; i < TIME_FORMATS.length; i++) {
      // The argument must be the space-delimited pattern as listed, e.g. "HH mm". A separated form
      // such as "HH:mm" does not match and selects the default.
      if (TIME_FORMATS[i].equals(tf)) {
        setFormatIndex(i);
        return;
      }
    }

    setFormatIndex(DEFAULT_FORMAT);
  }
}
