package norvora.util.common.util;

import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

/**
 * The value of a <code>Content-Disposition</code> header: a disposition type
 * followed by parameters, e.g. <code>attachment; filename=report.pdf</code>
 * (RFC 2183).
 */
public class ContentDisposition {

  /** The disposition type, e.g. <code>attachment</code>. */
  private final String type;

  /** The parameters, by lower-case name, in their order. */
  private final Map<String, String> parameters;

  // ___________________________________________________________________________
  /**
   * Creates a content disposition.
   *
   * @param type the disposition type.
   * @param parameters the parameters, by lower-case name.
   */
  private ContentDisposition(String type, Map<String, String> parameters) {
    this.type = type;
    this.parameters = parameters;
  }

  // ___________________________________________________________________________
  /**
   * Parses a content disposition.
   *
   * @param contentDisposition the header value.
   * @return the content disposition.
   * @throws ParseException if the value does not start with a disposition
   * type or a parameter is malformed.
   */
  public static ContentDisposition valueOf(String contentDisposition)
    throws ParseException {

    int start = ContentType.skipSpace(contentDisposition, 0);
    int end = ContentType.skipToken(contentDisposition, start);
    if (end == start) {
      throw new ParseException(contentDisposition, start);
    }
    return new ContentDisposition(contentDisposition.substring(start, end),
      ContentType.parseParameters(contentDisposition, end));
  }

  // ___________________________________________________________________________
  /**
   * Sets a parameter, replacing any value it had.
   *
   * @param name the parameter name, in any case.
   * @param value the value.
   */
  public void setParameter(String name, String value) {
    parameters.put(name.toLowerCase(Locale.ENGLISH), value);
  }

  // ___________________________________________________________________________
  /**
   * Returns the header value. A parameter value that is not a token is
   * written as a quoted string.
   *
   * @return the header value.
   */
  @Override
  public String toString() {

    StringBuilder result = new StringBuilder(type);
    for (Map.Entry<String, String> parameter : parameters.entrySet()) {
      String value = parameter.getValue();
      result.append("; ").append(parameter.getKey()).append('=');
      if (value.length() > 0
        && ContentType.skipToken(value, 0) == value.length()) {
        result.append(value);
      } else {
        result.append('"').append(value.replace("\\", "\\\\")
          .replace("\"", "\\\"")).append('"');
      }
    }
    return result.toString();
  }
}
