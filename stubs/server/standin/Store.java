/*
 * A stand-in for the application server, for development and tests; it is
 * not the real server.
 */
package standin;

import norvora.util.type.Blob;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The in-memory store of the stand-in server: tables of rows, seeded from the
 * data file <code>standin-data.xml</code>. A row maps field names to values.
 * Each element under the root of the data file is a row of the table its
 * name names; its attributes are fields, and so are its child elements (their
 * text, or the XML they hold). Fields are named after the public fields of the
 * server structs, so that rows and structs convert into each other. The
 * first row of the table <code>user</code> is the logged-in user.
 */
public final class Store {

  /** The tables by name. */
  private final Map<String, List<Map<String, Object>>> tables =
    new HashMap<>();

  // ___________________________________________________________________________
  /**
   * Loads the store from a data file.
   *
   * @param data the content of the data file.
   * @throws Exception if the data file cannot be read.
   */
  Store(InputStream data) throws Exception {

    final Document document = DocumentBuilderFactory.newDefaultInstance()
      .newDocumentBuilder().parse(data);
    for (Element element : children(document.getDocumentElement())) {
      final Map<String, Object> row = new LinkedHashMap<>();
      final NamedNodeMap attributes = element.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
        row.put(attributes.item(i).getNodeName(),
          attributes.item(i).getNodeValue());
      }
      for (Element field : children(element)) {
        final StringBuilder content = new StringBuilder();
        for (Element child : children(field)) {
          content.append(xml(child));
        }
        row.put(field.getNodeName(), content.length() == 0
          ? field.getTextContent() : content.toString());
      }
      rows(element.getNodeName()).add(row);
    }
  }

  // ___________________________________________________________________________
  /**
   * Returns the rows of a table, which a test may read or change.
   *
   * @param table the name of the table.
   * @return the rows, empty for a table that has none.
   */
  public synchronized List<Map<String, Object>> rows(String table) {
    return tables.computeIfAbsent(table, name -> new ArrayList<>());
  }

  // ___________________________________________________________________________
  /**
   * Returns the rows of a table whose fields have the given values, compared
   * as text.
   *
   * @param table the name of the table.
   * @param fieldsAndValues field names, each followed by its value.
   * @return the rows, in the order of the table.
   */
  public synchronized List<Map<String, Object>> select(String table,
    Object... fieldsAndValues) {

    final List<Map<String, Object>> result = new ArrayList<>();
    for (Map<String, Object> row : rows(table)) {
      boolean match = true;
      for (int i = 0; i < fieldsAndValues.length; i += 2) {
        match &= text(row.get(fieldsAndValues[i]))
          .equals(text(fieldsAndValues[i + 1]));
      }
      if (match) {
        result.add(row);
      }
    }
    return result;
  }

  // ___________________________________________________________________________
  /**
   * Returns the first row of a table whose fields have the given values.
   *
   * @param table the name of the table.
   * @param fieldsAndValues field names, each followed by its value.
   * @return the row, or null if there is none.
   */
  public Map<String, Object> find(String table, Object... fieldsAndValues) {

    final List<Map<String, Object>> rows = select(table, fieldsAndValues);
    return rows.isEmpty() ? null : rows.get(0);
  }

  // ___________________________________________________________________________
  /**
   * Returns a value as text.
   *
   * @param value the value; a blob is read as UTF-8.
   * @return the text, empty for null.
   */
  static String text(Object value) {

    if (value instanceof Blob) {
      return new String(((Blob) value).copyBytes(), StandardCharsets.UTF_8);
    }
    return value == null ? "" : String.valueOf(value);
  }

  // ___________________________________________________________________________
  /**
   * Returns the child elements of an element.
   *
   * @param element the element.
   * @return the child elements, in document order.
   */
  static List<Element> children(Element element) {

    final List<Element> children = new ArrayList<>();
    final NodeList nodes = element.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      if (nodes.item(i) instanceof Element) {
        children.add((Element) nodes.item(i));
      }
    }
    return children;
  }

  // ___________________________________________________________________________
  /**
   * Parses an XML document.
   *
   * @param xml the document as text.
   * @return the document.
   * @throws Exception if the text is not well-formed XML.
   */
  static Document parse(String xml) throws Exception {
    return DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
      .parse(new InputSource(new StringReader(xml)));
  }

  // ___________________________________________________________________________
  /**
   * Writes a node as XML text, without an XML declaration.
   *
   * @param node the node.
   * @return the XML text.
   * @throws Exception if the node cannot be written.
   */
  static String xml(Node node) throws Exception {

    final Transformer transformer =
      TransformerFactory.newDefaultInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    final StringWriter writer = new StringWriter();
    transformer.transform(new DOMSource(node), new StreamResult(writer));
    return writer.toString();
  }
}
