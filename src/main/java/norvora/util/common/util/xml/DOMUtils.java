package norvora.util.common.util.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Navigation between the elements of a W3C DOM tree, skipping text, comments
 * and other non-element nodes.
 */
public final class DOMUtils {

  // ___________________________________________________________________________
  /**
   * Not instantiable.
   */
  private DOMUtils() {
  }

  // ___________________________________________________________________________
  /**
   * Returns the first child element of a node.
   *
   * @param parent the node.
   * @return the first child element, or null if there is none.
   */
  public static Element getFirstChildElement(Node parent) {
    return nextElement(parent.getFirstChild());
  }

  // ___________________________________________________________________________
  /**
   * Returns the next sibling element of a node.
   *
   * @param node the node.
   * @return the next sibling element, or null if there is none.
   */
  public static Element getNextSiblingElement(Node node) {
    return nextElement(node.getNextSibling());
  }

  // ___________________________________________________________________________
  /**
   * Returns the first element among a node and its following siblings.
   *
   * @param node the node; may be null.
   * @return the element, or null if there is none.
   */
  private static Element nextElement(Node node) {

    Node current = node;
    while (current != null && current.getNodeType() != Node.ELEMENT_NODE) {
      current = current.getNextSibling();
    }
    return (Element) current;
  }
}
