package norvora.omega3.util;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The class translates the methodPattern property into descriptive text.
 */
public class FrequencySummary {

  // The resource bundle containing the NLS translations.
  private final static String RESOURCE_BUNDLE = "norvora.omega3.i18n.FrequencyPatternSelector";

  // CHECKSTYLE_OFF: MultipleVariableDeclarations

  // The localized texts for each option of the method pattern.
  private static String EVERYDAYOPTION;
  private static String EVERYWEEKDAYOPTION;
  private static String WEEKLYOPTION;
  private static String WEEKLYOPTIONCONJUNCTION;
  private static String MONTHLYDAYOPTION;
  private static String STARTDATEOPTION;
  private static String MONTHLYTHEOPTION;
  private static String YEARLYEVERYOPTION;
  private static String YEARLYTHEOPTION;
  private static String BIMONTHLYDAYOPTION;
  private static String BIMONTHLYTHEOPTION;

  // The constant used to indicate "Each Weekday" rather than "Every <day>" for
  // the daily method pattern.
  private final static String EACHWEEKDAYMASK = "202";

  // The day of week mask indicating a pattern based on the day of the month
  // rather than on a day of the week.
  private final static String EVERYMONTHMASK = "000";

  // The day of month value indicating the start date option for the monthly
  // method pattern.
  private final static String STARTDATEMASK = "00";

  // Daily options.
  private final static int DAILYOPTION = 0;

  // Weekly options.
  private final static int WEEKLY_OPTION = 1;

  // Monthly options.
  private final static int MONTHLYOPTION = 2;

  // Yearly options.
  private final static int YEARLYOPTION = 3;

  // Bimonthly options.
  private final static int BIMONTHLYOPTION = 4;

  /**
   * Positions shared by the rows of DayBits (MONDAY to SUNDAY) and DayOfMonthBits (FIRST to LAST).
   * doWeeklyPattern walks DayBits from SUNDAY down to index 0.
   */
  private interface WeekDay {

    final static int MONDAY = 0;
    final static int TUESDAY = 1;
    final static int WEDNESDAY = 2;
    final static int THURSDAY = 3;
    final static int FRIDAY = 4;
    final static int SATURDAY = 5;
    final static int SUNDAY = 6;
    final static int DAY = 7;

    final static int WEEKDAY = 8;

    final static int WEEKENDDAY = 9;

    final static int FIRST = 0;
    final static int SECOND = 1;
    final static int THIRD = 2;
    final static int FOURTH = 3;
    final static int LAST = 4;
  }

  // The variable containing the text representing the pattern property.
  private String Text = "";

  // The sets of characters used to represent particular pattern features.
  private final String[][] DayBits;

  private final String[][] DayOfWeekMaskBits;

  private final String[][] DayOfMonthBits;

  private final String[][] MonthsOfYearBits;

  // CHECKSTYLE_ON: MultipleVariableDeclarations

  // The variable containing the pattern property.
  private String FreqPattern = "";

  // *******************************************************************//
  // Constructor //
  // *******************************************************************//

  /**
   * Creates a summary using the day and month names of the given locale.
   */
  public FrequencySummary(final Locale locale) {

    // These fields are static, so each constructor call reloads them for every instance. The
    // bundle keys do not depend on the locale argument.
    EVERYDAYOPTION = getFrequencyProperty("Text.daily.freq.type.one");
    EVERYWEEKDAYOPTION = getFrequencyProperty("Text.daily.freq.type.two");
    WEEKLYOPTION = getFrequencyProperty("Text.weekly.freq.type");
    WEEKLYOPTIONCONJUNCTION = getFrequencyProperty("Text.weekly.freq.conjuction");
    MONTHLYDAYOPTION = getFrequencyProperty("Text.monthly.freq.type.one");
    STARTDATEOPTION = getFrequencyProperty("Text.monthly.freq.type.startDate");
    MONTHLYTHEOPTION = getFrequencyProperty("Text.monthly.freq.type.two");
    YEARLYEVERYOPTION = getFrequencyProperty("Text.yearly.freq.type.one");
    YEARLYTHEOPTION = getFrequencyProperty("Text.yearly.freq.type.two");
    BIMONTHLYDAYOPTION = getFrequencyProperty("Text.bimonthly.freq.type.one");
    BIMONTHLYTHEOPTION = getFrequencyProperty("Text.bimonthly.freq.type.two");

    // getWeekdays() is indexed by the Calendar constants, 1 for Sunday through 7 for Saturday,
    // with index 0 empty. getMonths() starts with January at index 0.
    final DateFormatSymbols RBBaseCalendar = new DateFormatSymbols(
      locale);
    final String[] DayNames = RBBaseCalendar.getWeekdays();
    final String[] Months = RBBaseCalendar.getMonths();

    // Row 0 holds each day's bit value and row 1 its name, reordered to start on Monday so that
    // column i matches WeekDay: Monday is 001 (1) and Sunday is 064 (64). doWeeklyPattern parses
    // row 0 as decimal numbers, so both rows must stay aligned.
    DayBits = new String[][] {
      {
        "001", "002", "004", "008", "016", "032", "064"
      },
      {
        DayNames[2], DayNames[3], DayNames[4], DayNames[5], DayNames[6],
        DayNames[7], DayNames[1]
      }
    };

    // The three 2xx codes select the generic day, weekday and weekend-day texts, and the
    // single-day codes follow in DayBits order. The lookups in doMonthlyPattern and
    // doYearlyPattern scan indexes 0 to 9, so adding an entry means raising those bounds.
    DayOfWeekMaskBits = new String[][] {
      {
        "201","202", "203", "001", "002", "004", "008", "016", "032", "064"
      },
      {
        getFrequencyProperty("Text.day"), getFrequencyProperty("Text.weekDay"),
        getFrequencyProperty("Text.weekendDay"), DayNames[2], DayNames[3], DayNames[4],
        DayNames[5], DayNames[6], DayNames[7], DayNames[1]
      }
    };

    // Codes 32 to 36 map to the ordinals first to last. Lookups compare whole strings, so
    // dayOfMonth must be exactly one of these two-digit codes.
    DayOfMonthBits = new String[][] {
      {
        "32", "33", "34", "35", "36"
      },
      {
        getFrequencyProperty("ordinal.first"), getFrequencyProperty("ordinal.second"),
        getFrequencyProperty("ordinal.third"), getFrequencyProperty("ordinal.fourth"),
        getFrequencyProperty("ordinal.last")
      }
    };

    // Month codes are three digits, matching the width of the interval field. Only "003" selects
    // the third month name; "3" selects none.
    MonthsOfYearBits = new String[][] {
      {
        "001", "002", "003", "004", "005", "006", "007", "008", "009",
        "010", "011", "012"
      },
      {
        Months[0], Months[1], Months[2], Months[3], Months[4], Months[5],
        Months[6], Months[7], Months[8], Months[9], Months[10],
        Months[11]
      }
    };
  }

  // *******************************************************************//
  // Public Methods //
  // *******************************************************************//

  /**
   * Translates parameters for a daily method pattern into descriptive text.
   *
   * @param Interval
   * The daysInterval property of a method pattern.
   *
   * @param dayOfWeekMask
   * The dayOfWeekMask property of a method pattern.
   *
   * @param dayOfMonth
   * The dayOfMonth property of a method pattern.
   */
  public void doDailyPattern(final String Interval,
    final String dayOfWeekMask, final String dayOfMonth) {

    // "202" is the weekday code of DayOfWeekMaskBits. Any other mask falls through to the
    // every-N-days text and is otherwise ignored.
    if (dayOfWeekMask.equals(EACHWEEKDAYMASK)) {
      setText(EVERYWEEKDAYOPTION);
    } else {
      final Map replacementMap = new HashMap();
      // Passing false strips leading zeros and ignores the length, so "005" becomes "5".
      replacementMap.put("%dayInterval%", doZeroPadding(Interval, 3, false));
      setText(doTokenSubstitution(EVERYDAYOPTION, replacementMap));
    }
  }

  /**
   * Translates parameters for a monthly method pattern into descriptive text.
   *
   * @param Interval
   * The monthsInterval property of a method pattern.
   *
   * @param dayOfWeekMask
   * The dayOfWeekMask property of a method pattern.
   *
   * @param dayOfMonth
   * The dayOfMonth property of a method pattern.
   */
  public void doMonthlyPattern(final String Interval,
    final String dayOfWeekMask, final String dayOfMonth) {

    // A mask other than "000" gives the ordinal-and-day text. An unmatched mask or day code leaves
    // its token replaced by an empty string.
    if (!(dayOfWeekMask.equals(EVERYMONTHMASK))) {

      // The day of the week for the monthly method pattern.
      String RealDayOfWeek = "";

      for (int i = 0; i <= 9; i++) {
        if (dayOfWeekMask.equals(DayOfWeekMaskBits[0][i])) {
          RealDayOfWeek = DayOfWeekMaskBits[1][i];
          break;
        }
      }

      // The day of the month for the monthly method pattern.
      String RealDayOfMonth = "";

      for (int i = 0; i <= 4; i++) {
        if (dayOfMonth.equals(DayOfMonthBits[0][i])) {
          RealDayOfMonth = DayOfMonthBits[1][i];
          break;
        }
      }

      final Map replacementMap = new HashMap();
      replacementMap.put("%ordinal%", RealDayOfMonth);
      replacementMap.put("%dayOfWeekExtended%", RealDayOfWeek);
      replacementMap.put("%monthInterval%", doZeroPadding(Interval, 2, false));
      setText(doTokenSubstitution(MONTHLYTHEOPTION, replacementMap));
    } else {
      final Map replacementMap = new HashMap();
      // With mask "000", a day of month of "00" selects the start-date text. Any other value is
      // printed as a day number, so "200100015" yields day "15" every "1" month.
      if(dayOfMonth.equals(STARTDATEMASK)) {
        replacementMap.put("%monthInterval%", doZeroPadding(Interval, 2, false));
        setText(doTokenSubstitution(STARTDATEOPTION, replacementMap));
      } else {
      replacementMap.put("%dayInterval%", doZeroPadding(dayOfMonth, 2, false));
      replacementMap.put("%monthInterval%", doZeroPadding(Interval, 2, false));
      setText(doTokenSubstitution(MONTHLYDAYOPTION, replacementMap));
      }
    }
  }

  /**
   * Translates parameters for a bimonthly method pattern into descriptive text.
   *
   * @param Interval
   * The monthsInterval property of a method pattern.
   *
   * @param dayOfWeekMask
   * The dayOfWeekMask property of a method pattern.
   *
   * @param dayOfMonth
   * The dayOfMonth property of a method pattern.
   */
  public void doBimonthlyPattern(final String Interval,
    final String dayOfWeekMask, final String dayOfMonth) {

    // The first two interval digits are reused as the second day code rather than as a count:
    // "150" gives "15". Interval needs at least two characters.
    final String IntervalMod = Interval.substring(0,2);
    if (!(dayOfWeekMask.equals(EVERYMONTHMASK))) {

      // The day of the week for the bimonthly method pattern.
      String RealDayOfWeek = "";

      // Only single-day codes are recognised here, not the 2xx codes or combined masks. Anything
      // else leaves the day text empty.
      for (int i = 0; i <= 6; i++) {
        if (dayOfWeekMask.equals(DayBits[0][i])) {
          RealDayOfWeek = DayBits[1][i];
          break;
        }
      }

      // The first and second days of the month for the bimonthly method
      // pattern.
      String FirstOrdinal = "";
      String SecondOrdinal = "";

      // There is no break: one pass fills both ordinals, the first from dayOfMonth and the second
      // from the interval digits.
      for (int i = 0; i <= 4; i++) {

        if (dayOfMonth.equals(DayOfMonthBits[0][i])) {
          FirstOrdinal = DayOfMonthBits[1][i];
        } else if (IntervalMod.equals(DayOfMonthBits[0][i])) {
          SecondOrdinal = DayOfMonthBits[1][i];
        }

      }
      final Map replacementMap = new HashMap();
      replacementMap.put("%ordinalOne%", FirstOrdinal);
      replacementMap.put("%ordinalTwo%", SecondOrdinal);
      replacementMap.put("%dayOfWeek%", RealDayOfWeek);
      setText(doTokenSubstitution(BIMONTHLYTHEOPTION, replacementMap));
    } else {
      final Map replacementMap = new HashMap();
      // Both days are printed as numbers with leading zeros stripped, so "05" and "20" give "5"
      // and "20".
      replacementMap.put("%dayIntervalOne%", doZeroPadding(dayOfMonth, 2, false));
      replacementMap.put("%dayIntervalTwo%", doZeroPadding(IntervalMod, 2, false));
      setText(doTokenSubstitution(BIMONTHLYDAYOPTION, replacementMap));
    }
  }

  /**This method replaces each token in the text with its value.
   * @param requiredText this is the piece of text that needs to have fields substituted in
   * @param inputParamsMap a map of all the substitutions that need to be made
   * @return The substituted String
   */
  public String doTokenSubstitution(final String requiredText,
    final Map<String, String> inputParamsMap) {
    String phraseText = requiredText;
    for (final Map.Entry<String, String> paramsToReplace : inputParamsMap.entrySet()) {
      // Keys go to replaceAll as regular expressions and values as replacement strings, so a value
      // holding '$' or '\' is read as a group reference or an escape. HashMap order is arbitrary,
      // so no key may occur inside another key. The closing '%' keeps "%dayInterval%" from
      // matching inside "%dayIntervalOne%".
      phraseText = phraseText.replaceAll(paramsToReplace.getKey(),paramsToReplace.getValue());
    }
    return phraseText;
  }

  /**
   * Translates parameters for a weekly method pattern into descriptive text.
   *
   * @param Interval
   * The weeksInterval property of a method pattern.
   *
   * @param dayOfWeekMask
   * The dayOfWeekMask property of a method pattern.
   *
   * @param dayOfMonth
   * The dayOfMonth property of a method pattern.
   */

  public void doWeeklyPattern(final String Interval,
    final String dayOfWeekMask, final String dayOfMonth) {

    // The remainder variable which finds 2 to the power of to obtain weekly
    // pattern for the days required.
    int remainder = Integer.parseInt(dayOfWeekMask);

    // The array containing the days requested for the weekly method pattern.
    final List<String> daysArrayList = new ArrayList<String>();

    // The variable representing the string of text representing the
    // "dayOfWeek" element of the weekly method pattern.
    String dayString = "";

    // The mask is read as a decimal sum of day values and taken apart largest first. "021" is 21 =
    // 16 + 4 + 1, giving Friday, Wednesday, Monday. A non-numeric mask makes parseInt throw
    // NumberFormatException.
    for (int i = WeekDay.SUNDAY; i >= 0; i--) {

      // Integer division is positive only when remainder is at least the day's value. Each value
      // is subtracted at most once.
      if ((remainder / Integer.parseInt(DayBits[0][i])) > 0) {
        remainder = remainder - Integer.parseInt(DayBits[0][i]);
        daysArrayList.add(DayBits[1][i]);
      }
    }

    // Walking the list backwards restores Monday-first order. The conjunction goes before the last
    // name after a comma: one day gives "Monday", two give "Monday, <conjunction> Friday", and a
    // zero mask gives an empty string.
    for (int i = daysArrayList.size() - 1; i >= 0; i--) {

      if (i == (daysArrayList.size() - 1)) {
        dayString = dayString + daysArrayList.get(i);
      } else {

        if (i == 0) {
          dayString = dayString + ", " + WEEKLYOPTIONCONJUNCTION
          + " " + daysArrayList.get(i);
        } else {
          dayString = dayString + ", " + daysArrayList.get(i);
        }

      }

    }
    final Map replacementMap = new HashMap();
    replacementMap.put("%weekInterval%", doZeroPadding(Interval, 3, false));
    replacementMap.put("%dayOfWeek%", dayString);
    setText(doTokenSubstitution(WEEKLYOPTION, replacementMap));
  }

  /**
   * Translates parameters for a yearly method pattern into descriptive text.
   *
   * @param Interval
   * The specificMonths property of a method pattern.
   *
   * @param dayOfWeekMask
   * The dayOfWeekMask property of a method pattern.
   *
   * @param dayOfMonth
   * The daysOfMonth property of a method pattern.
   */
  public void doYearlyPattern(final String Interval,
    final String dayOfWeekMask, final String dayOfMonth) {

    // The month of the year for the yearly method pattern.
    String RealMonthOfYear = "";

    // Interval holds a month code here, not a count. An unknown code leaves the month empty.
    for (int i = 0; i < 12; i++) {
      if (Interval.equals(MonthsOfYearBits[0][i])) {
        RealMonthOfYear = MonthsOfYearBits[1][i];
        break;
      }
    }

    // This is the same split as the monthly pattern but without a start-date case, so "00" in the
    // day field is stripped to an empty string.
    if (!(dayOfWeekMask.equals(EVERYMONTHMASK))) {

      // The day of the week for the yearly method pattern.
      String RealDayOfWeek = "";

      for (int i = 0; i <= 9; i++) {
        if (dayOfWeekMask.equals(DayOfWeekMaskBits[0][i])) {
          RealDayOfWeek = DayOfWeekMaskBits[1][i];
          break;
        }
      }

      // The day of the month for the yearly method pattern.
      String RealDayOfMonth = "";
      for (int i = 0; i <= 4; i++) {

        if (dayOfMonth.equals(DayOfMonthBits[0][i])) {
          RealDayOfMonth = DayOfMonthBits[1][i];
          break;
        }
      }

      final Map replacementMap = new HashMap();
      replacementMap.put("%ordinal%", RealDayOfMonth);
      replacementMap.put("%dayOfWeekExtended%", RealDayOfWeek);
      replacementMap.put("%monthOfYear%", RealMonthOfYear);
      setText(doTokenSubstitution(YEARLYTHEOPTION, replacementMap));
    } else {
      final Map replacementMap = new HashMap();
      replacementMap.put("%monthOfYear%", RealMonthOfYear);
      replacementMap.put("%dayInterval%", doZeroPadding(dayOfMonth, 2, false));
      setText(doTokenSubstitution(YEARLYEVERYOPTION, replacementMap));
    }
  }

  /**
   * Adds leading zeros to a string, or strips them from it.
   *
   * @param item
   * The string to pad out.
   *
   * @param length
   * The requested length of the padded string.
   *
   * @param in
   * true to add leading zeros, false to strip them.
   *
   * @return The resultant string.
   */
  private String doZeroPadding(final String item, final int length,
    final boolean in) {

    // The variable representing the resultant zero padded string.
    String result = "";

    // ("7", 3, true) gives "007". An item already at or over the length gets no zeros.
    if (in) {

      for (int i = 0; i < (length - item.length()); i++) {
        result = result + "0";
      }

      return result + item;
    }

    result = item;

    // Stripping ignores length. Bounding the loop by item.length() means result is never empty
    // when charAt(0) is read, and an all-zero item such as "000" ends as "". A non-digit such as
    // '-' stops the stripping, since getNumericValue gives -1 for it.
    for (int i = 0; i < item.length(); i++) {

      if (Character.getNumericValue(result.charAt(0)) != 0) {
        return result;
      } else {
        result = result.substring(1);
      }
    }
    return result;
  }

  // *******************************************************************//
  // Getter and Setter Methods //
  // *******************************************************************//

  /**
   * @return The text for the given key from the resource bundle.
   */
  private String getFrequencyProperty(final String key) {
    return CDEJResources.getProperty(RESOURCE_BUNDLE, key) ;
  }

  /**
   * Retrieves the pattern value and returns it.
   *
   * @return The pattern value.
   */
  public String getPattern() {
    return FreqPattern;
  }

  /**
   * Retrieves the text field value and returns it.
   *
   * @return The text field value.
   */
  public String getText() {
    return Text;
  }

  /**
   * Sets the pattern and translates it into text.
   *
   * @param methodPattern
   * The pattern to format.
   */
  public void setPattern(final String methodPattern) {
    // The pattern is stored here as well because translate returns before storing an empty
    // pattern.
    FreqPattern = methodPattern;
    translate(methodPattern);
  }

  /**
   * Sets the text field value.
   *
   * @param aText
   * The text field value.
   */
  public void setText(final String aText) {
    Text = aText;
  }

  /**
   * Converts the methodPattern property to text to display on the page.
   *
   * @param pattern
   * The methodPattern value to format.
   *
   * @return The formatted methodPattern value.
   */
  public String translate(final String pattern) {
    // Layout: character 0 is the type, 1-3 the interval, 4-6 the day mask and the rest the day of
    // month. So "1002021" is weekly, interval "002", mask "021". An empty pattern returns the
    // previous text unchanged. A non-empty pattern shorter than 7 characters throws
    // StringIndexOutOfBoundsException.
    if (pattern.length() == 0) {
      return Text;
    }

    // The pattern type.
    final int Option = Character.getNumericValue(pattern.charAt(0));
    // CHECKSTYLE_OFF: MultipleVariableDeclarations

    // The pattern property.
    FreqPattern = pattern;

    // The interval property of the pattern.
    final String Interval = pattern.substring(1, 4);

    // The dayOfWeekMask property of the pattern.
    final String dayOfWeekMask = pattern.substring(4, 7);

    // The dayOfMonth property of the pattern.
    final String dayOfMonth = pattern.substring(7);

    // CHECKSTYLE_ON: MultipleVariableDeclarations

    // Translate according to the pattern type.
    switch (Option) {

      case DAILYOPTION:
        doDailyPattern(Interval, dayOfWeekMask, dayOfMonth);
        break;

      case WEEKLY_OPTION:
        doWeeklyPattern(Interval, dayOfWeekMask, dayOfMonth);
        break;

      case MONTHLYOPTION:
        doMonthlyPattern(Interval, dayOfWeekMask, dayOfMonth);
        break;

      case YEARLYOPTION:
        doYearlyPattern(Interval, dayOfWeekMask, dayOfMonth);
        break;

      case BIMONTHLYOPTION:
        doBimonthlyPattern(Interval, dayOfWeekMask, dayOfMonth);
        break;

      // An unknown type, including a letter whose numeric value is 10 or more, leaves Text as the
      // previous call set it.
      default:
        break;
    }

    return Text;
  }
}
