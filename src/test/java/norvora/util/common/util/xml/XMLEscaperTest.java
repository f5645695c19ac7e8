package norvora.util.common.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Tests that text is escaped for HTML content and attributes.
 */
public class XMLEscaperTest {

  /**
   * Markup characters and both quotes are escaped, ampersands first only
   * once; other text and null pass through.
   */
  @Test
  public void escapesMarkupAndQuotes() {

    // The "&amp;" in the input is escaped again to "&amp;amp;", and a single quote becomes &#39;.
    assertEquals("&lt;a href=&quot;x&quot; title=&#39;t&#39;&gt;"
      + "Tom &amp;amp; Jerry&lt;/a&gt;",
      XMLEscaper.escapeXML("<a href=\"x\" title='t'>Tom &amp; Jerry</a>"));
    // Non-ASCII characters such as é are not turned into references.
    assertEquals("plain text é", XMLEscaper.escapeXML("plain text é"));
    assertNull(XMLEscaper.escapeXML(null));
  }
}
