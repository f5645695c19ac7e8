package norvora.omega3.taglib.widget;

import norvora.util.client.ClientException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is a SAX handler that should be registered with a SAX XML parser
 * to handle the 'nd' and 'nc' namespace XML specific parts.
 */

public class TreeControlSAXHandler extends DefaultHandler {

  /* Tree definitions: node types, nodes and their relations with the
   * parameters and configurations */
  private Map<String, TreeControlTypeEntry> types;
  private List<TreeControlNodeEntry> nodes;

  private Map<String, TreeControlConfigEntry> config;

  /**
   * Each entry is the sibling list that was current when descent began; its last element is the
   * parent whose children are now collected in nodes.
   */
  private Stack<List<TreeControlNodeEntry>> parentStack;
  // True while the node-types section is being parsed.
  private boolean isTypesSection;
  /**
   * True only while the config-namespace node-info whose first attribute matches currentTree is
   * open.
   */
  private boolean configFound;
  /**
   * Once set, later node-info elements in the config namespace are ignored for the rest of this
   * handler's use.
   */
  private boolean configParsed;

  /* Parsing helpers to track current states/entries */
  private String currentTree;
  private String currentType;
  private String currentDefault;
  private String currentParentType;
  /**
   * Running count of nodes within a node-set, in document order; each node's order comes from it,
   * and parents are referred to by it.
   */
  private int order;
  /**
   * -1 marks top-level nodes, which have no parent.
   */
  private int currentParentOrd;
  private String currentParam;
  private String startNode;
  /**
   * Stays 0 when no node id matches the node-set's start node.
   */
  private int selectedNode;
  private StringBuffer bodyContent;

  /* Resources created while new types/nodes/configurations are encountered. */
  private TreeControlTypeEntry currentTypeEntry;
  private TreeControlNodeEntry currentNodeEntry;
  private TreeControlConfigEntry currentConfigEntry;

  /* Node Definition elements. */
  private static final String NODE_INFO_NS =
    "http://www.curamsoftware.com/norvora/jde/client/widget/nd";

  /* Node Configuration elements. */
  private static final String TREE_CONFIG_NS =
    "http://www.curamsoftware.com/norvora/jde/client/widget/nc";

  /**
   * Elements outside the two namespaces are ignored. In the node-info namespace, everything
   * between the opening and closing of node-types goes to startType, and everything else goes to
   * startNode.
   */
  @Override
  public void startElement(String namespace, String localName,
    String qName, Attributes attributes)
    throws SAXException {

      try {
        if (namespace.equals(NODE_INFO_NS)) {
          if (localName.equals("node-info")) {
           for (int i = 0; i < attributes.getLength(); i++) {
		     if (attributes.getLocalName(i).equals("name")) {
                currentTree = attributes.getValue(i);
		     }
	       }
          } else if (localName.equals("node-types")) {
            // Create an empty Action Types Map that will store TypeEntries.
            types = new HashMap<String, TreeControlTypeEntry>();
            // Indicate that we are currently parsing 'Types' section.
            isTypesSection = true;
          } else if (isTypesSection) {
            startType(localName, attributes);
          } else {
            // We are not 'TypesSection'. We behove in 'NodeSection'
            startNode(localName, attributes);
          }

        } else if (namespace.equals(TREE_CONFIG_NS)) {
          startConfigElement(localName, attributes);
        }
      } catch (NullPointerException e) {
        throw new SAXException(new ClientException(
          -117010, getClass().getName()));
      }
  }

  /**
   * Starts parsing an element within the types section.
   *
   * @param localName
   *        The name of the element.
   * @param attributes
   *        The SAX attributes attached to the parsed element.
   * @throws SAXException while failed to parse the section due to incorrect structure
   */
  private void startType(String localName, Attributes attributes)
    throws SAXException {

    try {
      if (localName.equals("node-type")) {
        for (int i = 0; i < attributes.getLength(); i++) {
          if (attributes.getLocalName(i).equals("name")) {
            currentType = attributes.getValue(i);
          } else {
             // Any attribute other than name is taken as the parent type's name.
             currentParentType = attributes.getValue(i);
          }
        }

      } else if (localName.equals("actions")) {
        // The first attribute, whatever its name, names the default action.
        currentDefault = attributes.getValue(0);

      } else if (localName.equals("action")) {
        currentTypeEntry = new TreeControlTypeEntry();
        currentTypeEntry.setActionName(attributes.getValue(0));
        // Each action records the parent type of its enclosing node-type, which appendQueryString
        // walks upward.
        currentTypeEntry.setParent(currentParentType);

        // Check if it's a default action.
        if (currentTypeEntry.getActionName().equals(currentDefault)) {
          currentTypeEntry.setDefault(true);
        }

      } else if (localName.equals("key")) {
        // A key must sit inside its action. currentTypeEntry is null before the first action and
        // after each action ends, which ends in -117010.
        currentTypeEntry.addActionParam(attributes.getValue(0));
      }
    } catch (NullPointerException e) {
      throw new SAXException(new ClientException(
        -117010, getClass().getName()));
    }
  }

  /**
   * Handles the start tags from the node section.
   *
   * @param localName The name of the element.
   * @param attributes The list of attributes belonging to the parsed tag.
   *
   * @throws SAXException while parsing of the tag fails because of invalid XML file.
   */
  private void startNode(String localName, Attributes attributes)
  throws SAXException {

    try {
      if (localName.equals("node-set")) {
        // The first attribute is the id of the node to preselect. Everything below is reset, so a
        // later node-set replaces the list getNodes returns.
        startNode = attributes.getValue(0);
        currentNodeEntry = null; // drop any entry left over from a previous node-set
        order = 0;
        currentParentOrd = -1;
        nodes = new ArrayList<TreeControlNodeEntry>();
        parentStack = new Stack<List<TreeControlNodeEntry>>();

      } else if (localName.equals("node")) {
        /*
         * The definitioin of a node may come next if we have found the
         * parent so add the parent to the list and increase its depth
         * in the tree.
         */
        if (currentNodeEntry != null) {
          // A new node while the previous one is still open makes it a child: the open node joins
          // its siblings, that sibling list is saved, and children collect in a fresh list. If the
          // previous node already ended, the new one is a sibling.
          nodes.add(currentNodeEntry);
          // Save order of current parent
          currentParentOrd = currentNodeEntry.getOrder();
          // Copy pointer in the stack
          parentStack.push(nodes);
          // Create an empty Child List.
          nodes = new ArrayList<TreeControlNodeEntry>();
        }
        // For example, a root gets order 0 and parent -1; its first child gets order 1 and parent
        // 0.
        currentNodeEntry = new TreeControlNodeEntry();
        // Save information about parentage.
        currentNodeEntry.setParentOrder(currentParentOrd);
        currentNodeEntry.setOrder(order);

        // Reset BodyContent, to not have "carry over" of some previous characters.
        bodyContent = null;

        for (int i = 0; i < attributes.getLength(); i++) {
          if (attributes.getLocalName(i).equals("id")) {
            currentNodeEntry.setID(attributes.getValue(i));

            // Store Selection;
            if (startNode != null && currentNodeEntry.getID().equals(startNode)) {
              // Only the first node with a matching id is selected; clearing startNode keeps later
              // duplicates from overriding it.
              selectedNode = order;
              startNode = null;
            }
          } else if (attributes.getLocalName(i).equals("type")) {
            currentNodeEntry.setType(attributes.getValue(i));
          }
        }
        order++;

      } else if (localName.equals("param-value")) {
        // The first attribute names the parameter; its value is the element's text, read at the
        // closing tag.
        currentParam = attributes.getValue(0);
      }
    } catch (NullPointerException e) {
      throw new SAXException(new ClientException(-117010,
        getClass().getName()));
    }
  }

  /**
   * Function invoked after a tag within the config section has been opened.
   *
   * @param element The name of the element that was opened.
   * @param attributes List of tags that follow the open tag.
   * @throws SAXException been thrown a tree definition corresponding to the treeName was not found
   * or unexpected exception occurred.
   */
  public void startConfigElement(String element, Attributes attributes)
    throws SAXException {

      String aHolder = null;
      String anActual = null;

      try {
        // currentTree comes from the node-info in the other namespace, so the tag's markup must be
        // parsed before the config file. Only the node-info whose first attribute matches it
        // enables the config elements below.
        if (!configParsed && element.equals("node-info")) {
          // Check that we have 'currentTree' name set before configuration starts.
          if (currentTree == null) {
            throw new SAXException(new ClientException(-117014));
          } else if (attributes.getValue(0).equals(currentTree)) {
            configFound = true;
            // Create an empty Type Configurations Map that will store TypeConfigEntries.
            config = new HashMap<String, TreeControlConfigEntry>();
            // Prepare to store the first type found from configuration
            currentType = null;
          }
        }

        if (configFound) {
          if (element.equals("node-type")) {
            // Create new resource
            currentConfigEntry = new TreeControlConfigEntry();

            for (int i = 0; i < attributes.getLength(); i++) {

              if (attributes.getLocalName(i).equals("name")) {
                currentType = attributes.getValue(i);
              } else {
                // must be icon
                currentConfigEntry.setCustomIcon(attributes.getValue(i));
              }
            }
            // This case will happen when we encountering empty tag inside of a node-type tag.
            if (currentType.equals("")) {
              throw new SAXException(new ClientException(-117014));
            }
          } else if (element.equals("open-page-action")) {
            currentConfigEntry.setPageID(attributes.getValue(0));

          } else if (element.equals("set-page-param")) {

            // Reads exactly the first two attributes; with fewer, getLocalName returns null and
            // the catch turns that into -117014. The name attribute gives the URL parameter name,
            // and the other gives the holder key.
            for (int i = 0; i < 2; i++) {
              if (attributes.getLocalName(i).equals("name")) {
                anActual = attributes.getValue(i);
              } else {
                aHolder = attributes.getValue(i);
              }
            }
            // Store Parameters into resource.
            currentConfigEntry.addHolderToActual(aHolder, anActual);
          }
        }
      } catch (NullPointerException e) {
        throw new SAXException(new ClientException(-117014));
      }
  }

  @Override
  public void characters(char ch[], int start, int length) {
    /*
     * There may be several chunks of character data supplied
     * for a single element, so we need to append to get the full
     * content.
     */
    if (bodyContent == null) {
      // Text is gathered from every element since the last reset, so it is cleared at each node
      // start and after each read.
      bodyContent = new StringBuffer(length);
    }
    bodyContent.append(ch, start, length);
  }

  @Override
  public void endElement(String namespace, String localName, String qName)
    throws SAXException {
    if (namespace.equals(NODE_INFO_NS)) {
      if (localName.equals("node-types")) {
        isTypesSection = false;
      } else if (isTypesSection) { // we are still parsing 'Types Section'
        // Only one action per node-type is stored: currentType is cleared after the first, so a
        // second action in the same node-type raises -117009.
        if (localName.equals("action")) {
          // This is where the key need to be non empty.
          if (currentType == null || currentType.equals("")) {
            throw new SAXException(new ClientException(
              -117009, getClass().getName()));
          } else {
            // Save type to types map.
            types.put(currentType, currentTypeEntry);
            currentType = null;
            currentTypeEntry = null;
          }
        } else if (localName.equals("node-type")) {
          // Cleared so the next node-type does not inherit this parent or default action.
          currentType = null;
          currentParentType = null;
          currentDefault = null;
        }
      } else {
        endNode(localName);
      }
    } else if (namespace.equals(TREE_CONFIG_NS)) {
      endConfigElement(localName);
    }

  }

  /**
   * Finishing handling of node start tag.
   *
   * @param localName the tag name.
   *
   */
  private void endNode(String localName) {

      // A node still held in currentNodeEntry had no children and joins its siblings. A null entry
      // means the closing node was a parent: its sibling list is popped, the collected children
      // are attached to that list's last element, and currentParentOrd goes back to the parent's
      // own parent so following siblings point to the right node.
      if (localName.equals("node")) {
        /*
         * Completed processing of this node so add the node to the list
         * of children and create a new node if we have not get got to
         * the bottom of the tree
         */
        if (currentNodeEntry == null) {
          // Guards the pop when no parent is open.
          if (!parentStack.isEmpty()) {
            List<TreeControlNodeEntry> parents = parentStack.pop();
            parents.get(parents.size()-1).setChildren(nodes);
            // Save order of current parent
            currentParentOrd = parents.get(parents.size()-1).getParentOrder();

            nodes = parents;
          }
        } else {
          nodes.add(currentNodeEntry);
          currentNodeEntry = null;
        }
      } else if (localName.equals("title")) {
        // Title, description and param-value must come before the node's first child; after that,
        // currentNodeEntry is the child or null.
        currentNodeEntry.setTitle(getBodyContent());

      } else if (localName.equals("description")) {
        currentNodeEntry.setDescription(getBodyContent());

      } else if (localName.equals("param-value")) {
        currentNodeEntry.addParamValue(
          currentParam, getBodyContent());
        // Reset parameter name to not carry it over into next param.
        currentParam = null;
      }
  }

  /**
   * End tag corresponding to config.
   *
   * @param localName the tag name.
   */
  private void endConfigElement(String localName) {

    if (configFound) {
      if (localName.equals("node-info")) {
        configParsed = true;
        configFound = false;
      } else if (configParsed == false && localName.equals("node-type")) {
        // Save type to config map.
        config.put(currentType, currentConfigEntry);
        currentType = null;
        currentConfigEntry = null;
      }
    }
  }

  /**
   * Returns the chunk of textual data within a SAX element.
   *
   * @return String in bodyContent or empty string otherwise.
   */
  private String getBodyContent() {
    String result;

    if (bodyContent != null) {
      // Text is trimmed; an element without text yields an empty string.
      result = bodyContent.toString().trim();
    } else {
      result = "";
    }
    bodyContent = null;
    return result;
  }

  /**
   * References to the types of actions in the tree.
   *
   * @return the current map of types.
   */
  public Map<String, TreeControlTypeEntry> getTypes() {

    return types;

  }

  /**
   * Reference to the nodes of the tree.
   *
   * @return the current list of nodes.
   *
   */
  public List<TreeControlNodeEntry> getNodes() {

    // Top-level nodes of the last node-set; null when the markup has none.
    return nodes;

  }

  /**
   * Reference to the config entries for the tree.
   *
   * @return the current Map of config entries.
   *
   */
  public Map<String, TreeControlConfigEntry> getConfig() {

    // Null until a matching node-info is seen in the config namespace.
    return config;

  }

  /**
   * Name of the tree.
   *
   * @return the tree name.
   *
   */
  public String getCurrentTree() {
    return currentTree;
  }

  /**
   * order of selected tree node.
   *
   * @return the order of the selected node.
   *
   */
  public int getSelectedNode() {
    return selectedNode;
  }

}
