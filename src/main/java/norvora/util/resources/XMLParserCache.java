package norvora.util.resources;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom.input.SAXBuilder;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Hands out XML parsers. The parser factories are made once and kept; each
 * call returns a new parser, as parsers must not be shared between threads.
 * The SAX parsers are namespace aware. The "secure" parsers reject documents
 * with a document type declaration, so that they read no external entities:
 * they are for XML that comes from requests or the server.
 */
public final class XMLParserCache {

  /** The Xerces feature that rejects a document type declaration. */
  private static final String DISALLOW_DOCTYPE =
    "http://apache.org/xml/features/disallow-doctype-decl";

  /** Factory of DOM parsers that are not namespace aware. */
  private static final DocumentBuilderFactory DOM_FACTORY =
    newDocumentBuilderFactory(false);

  /** Factory of namespace aware DOM parsers. */
  private static final DocumentBuilderFactory NAMESPACE_DOM_FACTORY =
    newDocumentBuilderFactory(true);

  /** Factory of SAX parsers. */
  private static final SAXParserFactory SAX_FACTORY =
    newSAXParserFactory(false);

  /** Factory of SAX parsers that reject document type declarations. */
  private static final SAXParserFactory SECURE_SAX_FACTORY =
    newSAXParserFactory(true);

  // ___________________________________________________________________________
  /**
   * Not instantiable.
   */
  private XMLParserCache() {
  }

  // ___________________________________________________________________________
  /**
   * Creates a DOM parser factory.
   *
   * @param namespaceAware whether its parsers are namespace aware.
   * @return the factory.
   */
  private static DocumentBuilderFactory newDocumentBuilderFactory(
    boolean namespaceAware) {

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(namespaceAware);
    return factory;
  }

  // ___________________________________________________________________________
  /**
   * Creates a namespace aware SAX parser factory.
   *
   * @param disallowDoctype whether its parsers reject document type
   * declarations.
   * @return the factory.
   */
  private static SAXParserFactory newSAXParserFactory(
    boolean disallowDoctype) {

    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    if (disallowDoctype) {
      try {
        factory.setFeature(DISALLOW_DOCTYPE, true);
      } catch (ParserConfigurationException | SAXException e) {
        throw new IllegalStateException(e);
      }
    }
    return factory;
  }

  // ___________________________________________________________________________
  /**
   * Returns a new DOM parser that is not namespace aware.
   *
   * @return the parser.
   */
  public static DocumentBuilder getDocumentBuilder() {
    return getDocumentBuilder(false);
  }

  // ___________________________________________________________________________
  /**
   * Returns a new DOM parser.
   *
   * @param namespaceAware whether the parser is namespace aware.
   * @return the parser.
   */
  public static DocumentBuilder getDocumentBuilder(boolean namespaceAware) {
    try {
      return (namespaceAware ? NAMESPACE_DOM_FACTORY : DOM_FACTORY)
        .newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  // ___________________________________________________________________________
  /**
   * Returns a new SAX parser.
   *
   * @return the parser.
   * @throws SAXException if the parser cannot be created.
   */
  public static SAXParser getSAXParser() throws SAXException {
    return newSAXParser(SAX_FACTORY);
  }

  // ___________________________________________________________________________
  /**
   * Returns a new SAX reader.
   *
   * @return the reader.
   * @throws SAXException if the reader cannot be created.
   */
  public static XMLReader getXMLReader() throws SAXException {
    return newSAXParser(SAX_FACTORY).getXMLReader();
  }

  // ___________________________________________________________________________
  /**
   * Returns a new SAX reader that rejects document type declarations.
   *
   * @return the reader.
   * @throws SAXException if the reader cannot be created.
   */
  public static XMLReader getSecureXMLReader() throws SAXException {
    return newSAXParser(SECURE_SAX_FACTORY).getXMLReader();
  }

  // ___________________________________________________________________________
  /**
   * Returns a new JDOM builder that rejects document type declarations.
   *
   * @return the builder.
   */
  public static SAXBuilder getSAXBuilderDisallowAllDTD() {

    SAXBuilder builder = new SAXBuilder();
    builder.setFeature(DISALLOW_DOCTYPE, true);
    return builder;
  }

  // ___________________________________________________________________________
  /**
   * Creates a SAX parser.
   *
   * @param factory the factory.
   * @return the parser.
   * @throws SAXException if the parser cannot be created.
   */
  private static SAXParser newSAXParser(SAXParserFactory factory)
    throws SAXException {
    try {
      return factory.newSAXParser();
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
  }
}
