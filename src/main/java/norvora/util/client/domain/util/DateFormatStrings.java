package norvora.util.client.domain.util;

/**
 * Holds a collection of String objects, each of which represents a possible
 * chosen format for dates.
 */
public final class DateFormatStrings {

  /**
   * This is an array of String objects which represent all of the possible
   * date field formats. A space marks where the separator goes.
   */
  private static final String DATE_FORMATS[] =
  {"d M yyyy", "M d yyyy", "yyyy M d", "dd MM yyyy", "MM dd yyyy",
      "yyyy MM dd", "d MMM yyyy", "MMM d yyyy", "yyyy MMM d", "d MMMM yyyy",
      "MMMM d yyyy", "yyyy MMMM d", "dd MMM yyyy", "MMM dd yyyy",
      "yyyy MMM dd", "ddMMyyyy", "MMddyyyy", "yyyyMMdd"};

  /**
   * This is an array of String objects which represent the separator
   * characters used in dates.
   */
  private static final String SEPARATORS[] = {".", ",", "/", "-", " "};

  /**
   * The default index in the DATE_FORMATS array corresponding to the value to
   * be used in formatting dates if the user has not otherwise specified.
   */
  private static final int DEFAULT_FORMAT = 0;

  /**
   * The default index in the SEPARATORS array corresponding to the value to be
   * used in formatting dates if the user has not otherwise specified.
   */
  private static final int DEFAULT_SEPARATOR = 2;

  /**
   * The index in the DATE_FORMATS array corresponding to the value to be used
   * in formatting dates.
   */
  private static int formatIndex = DEFAULT_FORMAT;

  /**
   * The index in the SEPARATORS array corresponding to the value to be used in
   * formatting dates.
   */
  private static int separatorIndex = DEFAULT_SEPARATOR;

  /** This prevents instantiation by making the constructor private. */
  private DateFormatStrings() {
    // Do nothing.
  }

  /**
   * Applies a separator to the date format string with the given indices.
   * @param format the date format string to which a separator will be applied.
   * @param separator the selected separator from the collection of possible
   *        separators for the format string.
   * @return the constructed string representing the specified date format with
   *         the applied separator.
   */
  private static String applySeparator(final int format,
    final int separator) {

    // Only the first character is used; every entry is a single character.
    final char sepChar = SEPARATORS[separator].charAt(0);

    // "dd MM yyyy" with "-" gives "dd-MM-yyyy". Formats without spaces, such as "yyyyMMdd", come
    // back unchanged whatever the separator.
    return DATE_FORMATS[format].replace(' ', sepChar);
  }

  /**
   * Gets the format to use in building dates.
   * @return the format to use in building dates.
   */
  public static String getFormat() {

    return applySeparator(getFormatIndex(), getSeparatorIndex());
  }

  /**
   * Gets the String corresponding to the raw format, not including any
   * separators specified, which is to be used in building dates.
   * @return the raw format String.
   */
  public static String getRawFormat() {

    // Spaces are kept here as separator markers.
    return DATE_FORMATS[getFormatIndex()];
  }

  /**
   * Gets the index of the format to use in building dates.
   * @return the index of the format to use in building dates.
   */
  private static int getFormatIndex() {

    return formatIndex;
  }

  /**
   * Gets the separator to use when building dates.
   * @return the separator to use when building dates.
   */
  public static String getSeparator() {

    return SEPARATORS[getSeparatorIndex()];
  }

  /**
   * Gets the index of the separator to use in building dates.
   * @return the index of the separator to use in building dates.
   */
  private static int getSeparatorIndex() {

    return separatorIndex;
  }

  /**
   * Sets the layout to be used when building dates.
   * @param i index of layout to be used when building dates.
   * @return index of the layout to be used when building dates.
   */
  private static int setFormatIndex(final int i) {

    // An out-of-range index resets to the default instead of keeping the previous choice. The
    // index is static, so every caller sees the latest setting.
    if (i < DATE_FORMATS.length && i >= 0) {
      formatIndex = i;
    } else {
      formatIndex = DEFAULT_FORMAT;
    }

    return formatIndex;
  }

  /**
   * Sets the separator to be used in building strings.
   * @param i index of separator, this must be between 0 and the length of the
   *        SEPARATORS array, exclusive.
   * @return index of the separator to be used in building strings.
   */
  private static int setSeparatorIndex(final int i) {

    // An out-of-range index resets to the default "/" instead of keeping the previous choice.
    if (i < SEPARATORS.length && i >= 0) {
      separatorIndex = i;
    } else {
      separatorIndex = DEFAULT_SEPARATOR;
    }

    return separatorIndex;
  }

  /**
   * Sets the separator to use in building dates only if the string passed in
   * matches one of the String objects contained in the SEPARATORS array;
   * otherwise the default separator is used. The string "s" stands for a
   * space.
   * @param separator the separator to use in building dates.
   */
  public static void setSeparator(final String separator) {

    String tempSeperator = separator;

    // "s" is translated into a space
    if ("s".equals(tempSeperator)) {
      tempSeperator = " ";
    }

    for (int i = 0; i < SEPARATORS.length; i++) {

      // The match is exact: "//" or null matches nothing and falls back to "/".
      if (SEPARATORS[i].equals(tempSeperator)) {
        setSeparatorIndex(i);

        return;
      }
    }

    // Fall back to the default separator when no match is found
    setSeparatorIndex(DEFAULT_SEPARATOR);
  }

  /**
   * Sets the format to use while building dates, or the default format if
   * the given one is not known.
   * @param format the format to use while building dates.
   */
  public static void setFormat(final String format) {

    final int max = DATE_FORMATS.length;

    for (int i = 0; i < max; i++) {

      // The match is exact and case-sensitive. "DD MM YYYY" or null falls back to "d M yyyy"
      // rather than keeping the previous format.
      if (DATE_FORMATS[i].equals(format)) {
        setFormatIndex(i);
        return;
      }
    }

    setFormatIndex(DEFAULT_FORMAT);
  }

}
