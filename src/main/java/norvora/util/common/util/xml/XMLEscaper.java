package norvora.util.common.util.xml;

/**
 * Escapes text for XML and HTML content and attribute values.
 */
public final class XMLEscaper {

  // ___________________________________________________________________________
  /**
   * Not instantiable.
   */
  private XMLEscaper() {
  }

  // ___________________________________________________________________________
  /**
   * Escapes the characters that are markup in XML and HTML:
   * <code>&amp;</code>, <code>&lt;</code>, <code>&gt;</code> and both quotes,
   * as <code>&amp;amp;</code>, <code>&amp;lt;</code>, <code>&amp;gt;</code>,
   * <code>&amp;quot;</code> and <code>&amp;#39;</code>, so that the result
   * can go into element content and into attribute values in either kind of
   * quotes.
   *
   * @param text the text; may be null.
   * @return the escaped text, or null if the text is null.
   */
  public static String escapeXML(String text) {

    if (text == null) {
      return null;
    }
    StringBuilder result = null;
    for (int i = 0; i < text.length(); i++) {
      String replacement;
      switch (text.charAt(i)) {
        case '&':
          replacement = "&amp;";
          break;
        case '<':
          replacement = "&lt;";
          break;
        case '>':
          replacement = "&gt;";
          break;
        case '"':
          replacement = "&quot;";
          break;
        case '\'':
          replacement = "&#39;";
          break;
        default:
          replacement = null;
      }
      if (replacement != null) {
        if (result == null) {
          result = new StringBuilder(text.length() + 16);
          result.append(text, 0, i);
        }
        result.append(replacement);
      } else if (result != null) {
        result.append(text.charAt(i));
      }
    }
    return result == null ? text : result.toString();
  }
}
