package norvora.util.client.jsp;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler which collects the field values and bookmarks of a template
 * XML document.
 * 
 */
public class TemplateHandler extends DefaultHandler {

  /**
   * Caller-owned buffers, appended to and never cleared. Each FIELD adds "NAME#|#VALUE#|#" to the
   * first, and each BOOKMARK with text adds "NAME>text>" to the second.
   */
  private final StringBuilder kParsedString;
  private final StringBuilder kBookmarks;

  /**
   * Text and name of the bookmark which is currently being parsed
   */
  private final StringBuilder bookmarkText = new StringBuilder();
  private String bookmarkName;

  /**
   * The element which is currently being parsed
   */
  private String currentElement;

  /**
   * Constructor for the TemplateHandler class.
   * 
   * @param parsedString
   * @param bookmarks
   */
  public TemplateHandler(StringBuilder parsedString, StringBuilder bookmarks) {
    kParsedString = parsedString;
    kBookmarks = bookmarks;
  }

  /**
   * Receive notification of the start of an element.
   * 
   * @param uri
   * @param localName
   * @param qName
   * @param attributes
   * @throws SAXException
   */
  @Override
  public void startElement(String uri, String localName, String qName,
      Attributes attributes) throws SAXException {
    currentElement = qName;
    if ("BOOKMARK".equals(qName)) {
      bookmarkName = attributes.getValue("NAME");
      // Start each bookmark with empty text, so text from an earlier bookmark never leaks into
      // this one.
      bookmarkText.setLength(0);
    }
    if ("FIELD".equals(qName)) {
      String val = attributes.getValue("VALUE");
      // An empty VALUE becomes a single space, so an empty field still shows a value between the
      // separators.
      if (val.equals("")) {
        val = " ";
      }
      kParsedString.append(attributes.getValue("NAME")).append("#|#").append(
          val).append("#|#");
    }
  }

  /**
   * Receive notification of character data.
   * 
   * @param ch
   * @param start
   * @param length
   * @throws SAXException
   */
  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    if ("BOOKMARK".equals(currentElement)) {
      // collect the bookmark text, which may arrive in several chunks
      bookmarkText.append(ch, start, length);
    }
  }

  /**
   * Receive notification of the end of an element.
   * 
   * @param uri
   * @param localName
   * @param qName
   * @throws SAXException
   */
  @Override
  public void endElement(String uri, String localName, String qName)
      throws SAXException {
    // A bookmark with no text is dropped, name included.
    if ("BOOKMARK".equals(qName) && bookmarkText.length() > 0) {
      kBookmarks.append(bookmarkName).append(">").append(bookmarkText).append(">");
      bookmarkText.setLength(0);
    }
    // This is reset on every end tag. Text that follows a nested element's end inside a BOOKMARK
    // is therefore not collected.
    if (currentElement != null) {
      currentElement = null;
    }
  }
}
