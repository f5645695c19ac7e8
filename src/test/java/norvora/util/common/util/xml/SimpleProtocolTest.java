package norvora.util.common.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

/**
 * Tests how URIs of a protocol are resolved to document paths.
 */
public class SimpleProtocolTest {

  /**
   * Relative paths start from the base directory, absolute ones do not;
   * other schemes are left to the XSL processor; cached sources are loaded
   * once.
   */
  @Test
  public void resolvesPathsOfItsSchemeOnly() throws Exception {

    final List<String> loaded = new ArrayList<String>();
    // The overriding getSource records each path it is asked to load, so the list shows how often
    // and with which path loading happens.
    SimpleProtocol protocol = new SimpleProtocol("xsltag", "/WEB-INF/xsl",
      null, true) {
      @Override
      public Source getSource(String href) {
        loaded.add(href);
        return new StreamSource(href);
      }
    };

    Source first = protocol.resolve("xsltag:common/util.xsl", null);
    // A second resolve of the same URI returns the same Source and does not load again.
    assertSame(first, protocol.resolve("xsltag:common/util.xsl", null));
    protocol.resolve("xsltag:/CDEJ/other.xsl", null);
    // A URI of another scheme gives null, which leaves its resolution to the XSL processor.
    assertNull(protocol.resolve("http://example.com/a.xsl", null));

    // The base directory is prefixed only to the relative path, and each path appears once.
    assertEquals("[/WEB-INF/xsl/common/util.xsl, /CDEJ/other.xsl]",
      loaded.toString());
  }
}
