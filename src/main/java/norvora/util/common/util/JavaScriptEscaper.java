package norvora.util.common.util;

/**
 * Escapes text for JavaScript string literals and JSON written into pages.
 */
public final class JavaScriptEscaper {

  // ___________________________________________________________________________
  /**
   * Not instantiable.
   */
  private JavaScriptEscaper() {
  }

  // ___________________________________________________________________________
  /**
   * Escapes text for a JavaScript string literal in single or double quotes:
   * <code>\</code>, <code>'</code>, <code>"</code>, line breaks, other
   * control characters and the line and paragraph separators U+2028/U+2029.
   * The result is not safe to put raw in HTML: use it where it is XML-escaped
   * afterwards (an attribute, an XSL parameter), or use
   * {@link #escapeText(String, boolean)}.
   *
   * @param text the text; may be null.
   * @return the escaped text, or null if the text is null.
   */
  public static String escapeText(String text) {
    return escapeText(text, false);
  }

  // ___________________________________________________________________________
  /**
   * Escapes text for a JavaScript string literal, as
   * {@link #escapeText(String)} does.
   *
   * @param text the text; may be null.
   * @param htmlSafe true if the literal is written raw into an HTML page (in a
   * <code>&lt;script&gt;</code> element): then <code>&lt;</code>,
   * <code>&gt;</code> and <code>&amp;</code> are written as
   * <code>\\u003C</code>, <code>\\u003E</code> and <code>\\u0026</code>, so
   * that the text can neither close the script element nor form markup.
   * @return the escaped text, or null if the text is null.
   */
  public static String escapeText(String text, boolean htmlSafe) {

    if (text == null) {
      return null;
    }
    StringBuilder result = new StringBuilder(text.length() + 16);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '\\':
          result.append("\\\\");
          break;
        case '\'':
          result.append("\\'");
          break;
        case '"':
          result.append("\\\"");
          break;
        case '\n':
          result.append("\\n");
          break;
        case '\r':
          result.append("\\r");
          break;
        case '\t':
          result.append("\\t");
          break;
        case '<':
        case '>':
        case '&':
          if (htmlSafe) {
            appendUnicodeEscape(result, c);
          } else {
            result.append(c);
          }
          break;
        default:
          if (c < ' ' || c == '\u2028' || c == '\u2029') {
            appendUnicodeEscape(result, c);
          } else {
            result.append(c);
          }
      }
    }
    return result.toString();
  }

  // ___________________________________________________________________________
  /**
   * Makes JSON text safe to send to a page: <code>&lt;</code>,
   * <code>&gt;</code>, U+2028 and U+2029 are written as <code>\\u</code>
   * escapes, which is the same JSON (they can only occur inside strings), so
   * that the text can neither form markup nor close a script element.
   * <code>&amp;</code> is left alone, as the text may be a JavaScript
   * expression such as <code>{} &amp;&amp; [...]</code>.
   *
   * @param json the JSON text; may be null.
   * @return the safe text, or null if the text is null.
   */
  public static String escapeJSON(String json) {

    if (json == null) {
      return null;
    }
    StringBuilder result = new StringBuilder(json.length() + 16);
    for (int i = 0; i < json.length(); i++) {
      char c = json.charAt(i);
      if (c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
        appendUnicodeEscape(result, c);
      } else {
        result.append(c);
      }
    }
    return result.toString();
  }

  // ___________________________________________________________________________
  /**
   * Appends the <code>\\uXXXX</code> escape of a character.
   *
   * @param result the buffer.
   * @param c the character.
   */
  private static void appendUnicodeEscape(StringBuilder result, char c) {
    String hex = Integer.toHexString(c).toUpperCase();
    result.append("\\u");
    for (int i = hex.length(); i < 4; i++) {
      result.append('0');
    }
    result.append(hex);
  }
}
