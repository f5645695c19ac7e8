package norvora.util.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Tests that text is escaped for JavaScript literals and JSON in pages.
 */
public class JavaScriptEscaperTest {

  /**
   * Quotes, backslashes and line breaks are escaped; the HTML-safe form also
   * escapes the characters that could close the script element.
   */
  @Test
  public void escapesStringLiteralCharacters() {

    String text = "It's \"a\\b\"\n</script>&\u2028";
    // Without the flag, '<', '>' and '&' stay, but U+2028 is still escaped because it ends a line
    // in JavaScript source.
    assertEquals("It\\'s \\\"a\\\\b\\\"\\n</script>&\\u2028",
      JavaScriptEscaper.escapeText(text));
    assertEquals("It\\'s \\\"a\\\\b\\\"\\n\\u003C/script\\u003E\\u0026\\u2028",
      JavaScriptEscaper.escapeText(text, true));
    assertNull(JavaScriptEscaper.escapeText(null, true));
  }

  /**
   * JSON keeps its meaning but cannot form markup; a JavaScript expression
   * such as the tree data prefix stays valid.
   */
  @Test
  public void escapesMarkupInJSON() {

    // '<' and '>' are escaped, while the "&&" of the prefix stays, so the expression still parses.
    assertEquals("{} && [{\"t\":\"\\u003C/script\\u003E\"}]",
      JavaScriptEscaper.escapeJSON("{} && [{\"t\":\"</script>\"}]"));
  }
}
