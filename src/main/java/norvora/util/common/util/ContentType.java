package norvora.util.common.util;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The value of a MIME <code>Content-Type</code> header:
 * <code>type/subtype</code> followed by parameters, e.g.
 * <code>text/plain; charset="UTF-8"</code> (RFC 2045).
 */
public class ContentType {

  /** Characters that end a token (RFC 2045 tspecials, plus white space). */
  static final String TSPECIALS = "()<>@,;:\\\"/[]?= \t";

  /** The parameters, by lower-case name. */
  private final Map<String, String> parameters;

  // ___________________________________________________________________________
  /**
   * Creates a content type from its parameters.
   *
   * @param parameters the parameters, by lower-case name.
   */
  private ContentType(Map<String, String> parameters) {
    this.parameters = parameters;
  }

  // ___________________________________________________________________________
  /**
   * Parses a content type.
   *
   * @param contentType the header value.
   * @return the content type.
   * @throws ParseException if the value has no <code>type/subtype</code> or a
   * parameter is malformed.
   */
  public static ContentType valueOf(String contentType) throws ParseException {

    int start = skipSpace(contentType, 0);
    int pos = skipToken(contentType, start);
    if (pos == start || pos >= contentType.length()
      || contentType.charAt(pos) != '/') {
      throw new ParseException(contentType, pos);
    }
    int end = skipToken(contentType, pos + 1);
    if (end == pos + 1) {
      throw new ParseException(contentType, end);
    }
    return new ContentType(parseParameters(contentType, end));
  }

  // ___________________________________________________________________________
  /**
   * Returns a parameter.
   *
   * @param name the parameter name, in any case.
   * @return the value, unquoted, or null if the parameter is absent.
   */
  public String getParameter(String name) {
    return parameters.get(name.toLowerCase(Locale.ENGLISH));
  }

  // ___________________________________________________________________________
  /**
   * Returns the end of the token that starts at a position.
   *
   * @param value the header value.
   * @param start the position.
   * @return the position of the first character that is not part of the
   * token.
   */
  static int skipToken(String value, int start) {

    int pos = start;
    while (pos < value.length() && value.charAt(pos) > ' '
      && TSPECIALS.indexOf(value.charAt(pos)) == -1) {
      pos++;
    }
    return pos;
  }

  // ___________________________________________________________________________
  /**
   * Parses the parameters of a header value: <code>; name=value</code>
   * repeated, a value being a token or a quoted string in which
   * <code>\</code> escapes the next character.
   *
   * @param value the header value.
   * @param start the position after the part before the parameters.
   * @return the parameters, by lower-case name, in their order.
   * @throws ParseException if a parameter is malformed.
   */
  static Map<String, String> parseParameters(String value, int start)
    throws ParseException {

    Map<String, String> result = new LinkedHashMap<String, String>();
    int pos = skipSpace(value, start);
    while (pos < value.length()) {
      if (value.charAt(pos) != ';') {
        throw new ParseException(value, pos);
      }
      pos = skipSpace(value, pos + 1);
      if (pos == value.length()) {
        break; // a trailing ';' is tolerated
      }
      int nameEnd = skipToken(value, pos);
      if (nameEnd == pos) {
        throw new ParseException(value, pos);
      }
      String name = value.substring(pos, nameEnd).toLowerCase(Locale.ENGLISH);
      pos = skipSpace(value, nameEnd);
      if (pos == value.length() || value.charAt(pos) != '=') {
        throw new ParseException(value, pos);
      }
      pos = skipSpace(value, pos + 1);
      StringBuilder parameterValue = new StringBuilder();
      if (pos < value.length() && value.charAt(pos) == '"') {
        pos++;
        while (pos < value.length() && value.charAt(pos) != '"') {
          if (value.charAt(pos) == '\\' && pos + 1 < value.length()) {
            pos++;
          }
          parameterValue.append(value.charAt(pos++));
        }
        if (pos == value.length()) {
          throw new ParseException(value, pos);
        }
        pos++;
      } else {
        int valueEnd = skipToken(value, pos);
        if (valueEnd == pos) {
          throw new ParseException(value, pos);
        }
        parameterValue.append(value, pos, valueEnd);
        pos = valueEnd;
      }
      result.put(name, parameterValue.toString());
      pos = skipSpace(value, pos);
    }
    return result;
  }

  // ___________________________________________________________________________
  /**
   * Returns the first position from a position on that is not white space.
   *
   * @param value the header value.
   * @param start the position.
   * @return the position.
   */
  static int skipSpace(String value, int start) {

    int pos = start;
    while (pos < value.length() && value.charAt(pos) <= ' ') {
      pos++;
    }
    return pos;
  }
}
