package norvora.util.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Tests that the secure parsers read no document type declarations.
 */
public class XMLParserCacheTest {

  /**
   * The document declares an external entity on a local file; a parser that read the DOCTYPE would
   * try to resolve it.
   */
  private static final String XXE = "<?xml version=\"1.0\"?>"
    + "<!DOCTYPE a [<!ENTITY e SYSTEM \"file:///etc/passwd\">]><a>&e;</a>";

  /**
   * The secure SAX reader and the JDOM builder reject a DOCTYPE; the plain
   * parsers read ordinary XML.
   */
  @Test
  public void secureParsersRejectDoctype() throws Exception {

    try {
      XMLParserCache.getSecureXMLReader().parse(
        new InputSource(new StringReader(XXE)));
      // The fail is inside the try, but its AssertionError is not a SAXParseException, so it still
      // reaches JUnit.
      fail("secure reader accepted a DOCTYPE");
    } catch (SAXParseException e) {
      // expected
    }
    try {
      XMLParserCache.getSAXBuilderDisallowAllDTD().build(new StringReader(XXE));
      fail("JDOM builder accepted a DOCTYPE");
    } catch (org.jdom.input.JDOMParseException e) {
      // expected
    }
    // The plain parsers get no DOCTYPE here; this only checks that they read ordinary XML.
    XMLParserCache.getSAXParser().parse(
      new InputSource(new StringReader("<a/>")), new DefaultHandler());
    assertEquals("a", XMLParserCache.getDocumentBuilder().parse(
      new InputSource(new StringReader("<a/>"))).getDocumentElement()
      .getTagName());
  }
}
