package norvora.util.client.message;

import norvora.omega3.codetable.CodeTableRepository;
import norvora.util.client.BidiUtils;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.message.AbstractMessageBuilder;
import norvora.util.common.message.MessageException;
import norvora.util.type.DateTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class for replacing the token text in a message
 */
public class ClientMessageBuilder extends AbstractMessageBuilder {

  /**
   * String/char type.
   */
  public static final char STRING_TYPE = 's';

  /**
   * Digit/numeric type.
   */
  public static final char NUMERIC_TYPE = 'n';

  /**
   * Date type.
   */
  public static final char DATE_TYPE = 'd';

  /**
   * Time type (the Value Object for date-time has the needed format).
   */
  public static final char TIME_TYPE = 't';

  /**
   * Date-time type.
   */
  public static final char DATE_TIME_TYPE = 'z';

  /**
   * Code list item.
   */
  public static final char CODE_ITEM_TYPE = 'c';

  /** date format */
  private static final String DATE_FORMAT = "yyyy-MM-dd";

  /** time format */
  private static final String TIME_FORMAT = "HH:mm:ss";

  /** date-time format */
  private static final String DATE_TIME_FORMAT = DATE_FORMAT + " " + TIME_FORMAT;

  // ___________________________________________________________________________
  /**
   * Returns the 'formatted' argument based on the type that has been specified
   * in its original message text; arguments of these types are supported:
   * - Generic string: 's'; argument value is left unchanged.
   * - Digit/numeric: 'n'; argument value is left unchanged.
   * - Date: 'd'; argument value is converted from client locale date format to 
   * date-time format.
   * - Time: 't'; argument value is converted from client locale time format to
   * date-time format.
   * - Code list item: 'c'; argument value (code table name:sortorder) is
   * replaced by corresponding item description.
   * 
   * @param argument
   * The formatted value for the given argument type.
   * @param locale
   * locale that the value is to be formatted for.
   * @param typeCode
   * The arguments type.
   * @return the argument value
   * @throws MessageException
   * in case of error.
   */
  @Override
  protected String formatArgument(String argument, Locale locale, char typeCode)
      throws MessageException {

    // The result defaults to the argument itself. Any lookup or parse failure below leaves the
    // argument unchanged.
    String result = argument;
    switch (typeCode) {

      // Reference code list item
      case CODE_ITEM_TYPE:

        // Split at the first ':'. "Gender:2" looks up key "2" in table "Gender". With no colon,
        // the argument stays as it is.
        int separator = argument.indexOf(':');
        if (separator != -1) {
          try {
            result = CodeTableRepository.getInstance().getCodeTable(
              argument.substring(0, separator), locale).getDescription(
              argument.substring(separator + 1, argument.length()));
          } catch (Exception e) {
            // Do nothing: leave as is
          }
        }
        break;

      // String/digit
      case STRING_TYPE:
      case NUMERIC_TYPE:
        // Only string and numeric types turn a null argument into an empty string.
        if (argument == null) {
          result = "";
        }
        break;

      // Date
      case DATE_TYPE:
        try {
          // The pattern is fixed and does not come from the locale. The locale only affects how
          // the text is read.
          DateFormat dtFormat = new SimpleDateFormat(DATE_FORMAT, locale);
          // Non-lenient, so an impossible value such as day 30 of February fails and is not rolled
          // into March.
          dtFormat.setLenient(false);
          dtFormat.setTimeZone(TimeZone.getDefault());
          Date javaDate = dtFormat.parse(argument);
          // datetime.format will return a 00:00:00 time
          result = DomainUtils.format(new norvora.util.type.Date(new DateTime(
            javaDate.getTime())), "SVR_DATE");
        } catch (Exception e) {
          // do nothing: leave unchanged
        }
        break;

      // Time
      case TIME_TYPE:
        try {
          DateFormat dtFormat = new SimpleDateFormat(TIME_FORMAT, locale);
          dtFormat.setLenient(false);
          dtFormat.setTimeZone(TimeZone.getDefault());
          Date javaDate;
          try {
            // Accept a plain time first, then a value that also carries a date. If both fail, the
            // outer catch leaves the argument unchanged.
            javaDate = dtFormat.parse(argument);
          } catch (ParseException pe) {
            // if we fail - try with datetime
            DateFormat dtFormatDT =
              new SimpleDateFormat(DATE_TIME_FORMAT, locale);
            dtFormatDT.setLenient(false);
            dtFormatDT.setTimeZone(TimeZone.getDefault());
            javaDate = dtFormatDT.parse(argument);
          }
          result =
            DomainUtils.format(new DateTime(javaDate.getTime()),
              "NORVORA_TIME");
        } catch (Exception e) {
          // do nothing: leave unchanged
        }
        break;

      // Date-time
      case DATE_TIME_TYPE:
        try {
          DateFormat dtFormat = new SimpleDateFormat(DATE_TIME_FORMAT, locale);
          dtFormat.setLenient(false);
          dtFormat.setTimeZone(TimeZone.getDefault());
          Date javaDate = dtFormat.parse(argument);
          result =
            DomainUtils.format(new DateTime(javaDate.getTime()),
              "SVR_DATETIME");
        } catch (Exception e) {
          // do nothing: leave unchanged
        }
        break;

      default:
        // An unknown type code is an error, reported with the code itself.
        throw new MessageException(-131005,
          String.valueOf(typeCode));
    }

    // check if we need to embed the string
    if (BidiUtils.isBidi()) {
      // Applied to every result, including unchanged arguments and the empty string from a null.
      result = BidiUtils.addEmbedingUCC(result);
    }

    return result;
  }
}
