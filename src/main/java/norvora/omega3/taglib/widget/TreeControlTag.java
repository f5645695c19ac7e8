package norvora.omega3.taglib.widget;

import norvora.omega3.request.RequestUtils;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.ScreenContext;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.common.util.xml.XMLEscaper;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Renders a tree control as a dTree script, built from the XML markup of
 * this tag and the tree configuration file.
 */
//__BEGIN_WEB_WIDGET_JAVADOC__
public class TreeControlTag extends XSLTagSupport {
//__END_WEB_WIDGET_JAVADOC__
  private static final long serialVersionUID = 1L;

  /** Path of tree configuration file */
  private static final String TREE_CONFIG_URI = "TreeControlConfig.xml";

  /**
   * Every "placeholder" is replaced with the tree id through replaceAll, so the id must not
   * contain '$' or '\', which are special in the replacement.
   */
  private static final String SCRIPT_START =
    "<script type=\"text/javascript\">"
      + "require([\"norvora/dialog\", \"norvora/widget/orgTree/dtree\"], function(dialog, dtree) {"
      + "placeholder = new dTree('placeholder');"
      + "placeholder.config.useLines=true;"
      + "placeholder.config.folderLinks=true;"
      + "placeholder.config.useIcons=true;"
      + "placeholder.config.useSelection=true;"
      + "placeholder.config.useCookies=true;";

  private static final String SCRIPT_END =
    "document.write(placeholder);"
      + "placeholder.openTo(selected, true);"
      + "var treeObject = placeholder;\n});"
      + "</script>";

  private static final String DOT = ".";

  /** Map of type configurations for each existing tree. */
  private static Map<String, Map<String, TreeControlConfigEntry>> configCache =
    Collections.synchronizedMap(new HashMap<>());

  /**
   * Parses the mark up and writes the resultant Tree control to client.
   *
   * @throws JspException
   */
  @Override
  public int doStartTag() throws JspException {

    // Let the base class process the tag first.
    super.doStartTag();

    // Parse the Tree data.
    TreeControlSAXHandler handler = parseMetadata();

    // will contain the root node in the tree.
    List<TreeControlNodeEntry> nodes = handler.getNodes();

    // Write the tree script when there are nodes.
    if (nodes != null && nodes.size() > 0) {
      // The first top-level node's id, with '-' replaced by 'a', names the script variable; for
      // example, "tree-1" becomes "treea1".
      String treeID = nodes.get(0).getID().replace('-', 'a');
      outputTree(nodes, handler.getTypes(), configCache.get(handler.getCurrentTree()),  handler.getSelectedNode(), treeID);
    }

    // we don't need to do anything with the body content
    return Tag.SKIP_BODY;
  }

  /**
   * Parses the XMLMarkup of this tag and returns the SAX Handler which
   * has pre-processed the data.
   *
   * @return the SAX handler used to parse metadata
   *
   * @throws ClientTagException
   *         while fail to parse the XMLMarkup of this tag.
   */
  public TreeControlSAXHandler parseMetadata() throws ClientTagException {

    try {

      TreeControlSAXHandler handler = new TreeControlSAXHandler();
      // Use XML reader to parse the document.
      XMLReader parser = XMLParserCache.getSecureXMLReader();
      // The same handler takes both the tag markup and the config file, so the config parse can
      // match against the tree name found in the first.
      parser.setContentHandler(handler);
      // Handle namespaces.
      parser.setFeature("http://xml.org/sax/features/namespaces", true);
      // Check the embedded XML hasn't been handed to us as empty strings.
      if (this.getXMLString().equals("")) {
        throw new ClientTagException(-117009,
          this.getClass().getName());
      }
      InputSource is = new InputSource(new StringReader(this.getXMLString()));
      parser.parse(is);

      // At this point we have prepared references to type entries. List of all nodes and their type. However we must confirm if we
      // have any data stored from 'ConfigSection'. We might need to parse config file. (if still needed)
      String treeName = handler.getCurrentTree();
      Map<String, TreeControlConfigEntry> config = configCache.get(treeName);

      // On a miss the config file is parsed. Concurrent misses for the same tree may each parse
      // it, and the last put wins. A null config stored here counts as a miss next time.
      if (config == null) {
        // Open the tree configuration file.
        is = new InputSource(resolveConfigURI(TREE_CONFIG_URI).openStream());
        // Actually parse it.
        parser.parse(is);
        // Since parse completed, we can save the config returned from handler.
        configCache.put(treeName, handler.getConfig());
      }

      // Covers a config file with no node-info for this tree.
      if (configCache.get(treeName) == null) {
        throw new ClientTagException(-111028);
      }

      // Now we need to verify that all requested action types were found in the configuration.
      String typeMismatch = areAllTypesDefined(handler.getTypes(), treeName);
      // Every node-type named in the markup needs a config entry; the first missing one is
      // reported.
      if (typeMismatch != null) {
        throw new ClientTagException(-117013, typeMismatch);
      }

      return handler;

    } catch (ClientTagException e) {
      /*
       * ClientTagException are already localized so no need to wrap them
       * in anything else, and should not do anything other than re-throw.
       */
      throw e;
    } catch (SAXException e) {
      /*
       * there should be a valid XML document within this tag, this error
       * occurs when there is not which is most likely due to a developer
       * error.
       */
      throw new ClientTagException(
        -117009, this
          .getClass().getName(), e);
    } catch (Exception e) {
      // Wrap any unexpected failure.
      throw new ClientTagException(-111013,
        this.getClass().getName(), e);
    }

  }

  /**
   * Method to output created tree to client browser as a script.
   *
   * @param nodes
   *        List of nodes entries for this tree. This will be 1 top parent
   *        nodes
   * @param types
   *        List of types stored in this branch. Each node and his parent
   *        will reference one of the types.
   * @param aConfig
   *        Map containing descriptions and path to JSP or servlet for
   *        each of the types. Pages to which we want to navigate
   *        to.
   * @param selected
   *        index of a tree node to be selected.
   *
   * @param treeId ID of the tree.
   *
   * @throws ClientTagException if the script can't be written to pageContext.getOut()
   *
   */
  public void outputTree(List<TreeControlNodeEntry> nodes,
    Map<String, TreeControlTypeEntry> types, Map<String, TreeControlConfigEntry> aConfig,
    int selected, String treeId) throws ClientTagException {

    // Create a Node View
    StringBuffer buf = new StringBuffer(512); // create StringBuffer of optimized size

    // An empty node list writes nothing at all.
    if (treeId == null || nodes.size() == 0) {
      return;
    }
    buf.append(SCRIPT_START.replaceAll("placeholder", treeId));

    try {
      // Holds sibling lists still to be written after descending into a node's children.
      Stack<List<TreeControlNodeEntry>> columns =
        new Stack<List<TreeControlNodeEntry>>();
      // Maps "holder.type.level" to values found so far, so descendants can inherit them; there is
      // one registry per tree output.
      Map<String, String> valueRegistry = new HashMap<String, String>();

      // Level 1 is the top level.
      constructView(nodes, types, aConfig, buf, columns, valueRegistry,
      1, treeId);
      // Selects the node whose order was recorded for the node-set's start node; 0 when none
      // matched.
      buf.append(treeId).append(".setSelection(").append(treeId)
        .append(",").append(selected).append(");")
        .append(SCRIPT_END.replaceAll("placeholder", treeId));

      pageContext.getOut().println(buf);
    } catch (IOException e) {
      throw new ClientTagException(
        -111013,
        this.getClass()
          .getName(), e);
    }
  }

  /**
   * This will actually construct elements within Nodes View.
   *
   * @param nodeView list of nodes for given parent.
   * @param types Map of all types defined in configuration.
   * @param aConfig Map of all config files for the existing types.
   * @param theBuf buffer into which we write data.
   * @param columns A stack of rows which still need to be reverted at last.
   * @param valueRegistry useful map that stores node properties.
   * @param axis where is this node in context of the tree.
   * @param treeId ID of the tree
   *
   * @throws ClientTagException if problem occurred during the parsing of a page
   */
  private void constructView(List<TreeControlNodeEntry> nodeView, Map<String, TreeControlTypeEntry> types,
    Map<String, TreeControlConfigEntry> aConfig, StringBuffer theBuf,
    Stack<List<TreeControlNodeEntry>> columns, Map<String, String> valueRegistry,
    int axis, String treeId) throws ClientTagException {

    List<TreeControlNodeEntry> children = null;
    List<TreeControlNodeEntry> nodes = nodeView;
    int localAxis = axis;

    // Depth-first, pre-order walk: write the head node and remove it. If it has children, save the
    // remaining siblings and continue with the children one level deeper. The lists are consumed,
    // so the handler's lists are empty afterwards.
    while (!nodes.isEmpty()) {

      TreeControlNodeEntry currentNode = nodes.get(0);


      /*
       * tree.add(order, -1, 'name', 'url', 'msg', ['target']);
       * tree.add(order, parent, 'name', 'url', 'msg', ['target']);
       */
      theBuf.append(treeId).append(".add(")
        .append(currentNode.getOrder()).append(",")
        .append(currentNode.getParentOrder()).append(",'")
        .append(XMLEscaper.escapeXML(
          JavaScriptEscaper.escapeText(currentNode.getTitle()))).append("','");

      StringBuffer linkText = new StringBuffer(128);
      // Every node's type must have a config entry here. For page ID "Home", the link starts
      // "HomePage.do".
      linkText.append(aConfig.get(currentNode.getType()).getPageID())
        .append("Page.do");
      linkText.append(appendQueryString(currentNode, types, aConfig,
        valueRegistry, localAxis));

      // Adds or replaces the URL hash token using the value of the session attribute
      // secureURLsUsernameInfo.
      String hashedLink = RequestUtils.replaceOrAddURLHashToken(linkText.toString(),
        (String)pageContext.getSession().getAttribute("secureURLsUsernameInfo"));

      String escapedLink = XMLEscaper.escapeXML(hashedLink);

      theBuf.append(escapedLink).append("','");

      if (currentNode.getDescription() != null) {
        theBuf.append(XMLEscaper.escapeXML(
          JavaScriptEscaper.escapeText(currentNode.getDescription())));
      }
      theBuf.append("',").append("'contentframe'");

      String icon = aConfig.get(currentNode.getType()).getCustomIcon();

      // The same icon is used for the closed and open states.
      if (icon != null) {
        theBuf.append(",").append("icon='").append(icon).append("',")
          .append("iconOpen='").append(icon).append("'");
      }

      theBuf.append(");");

      children = currentNode.getChildren();

      // Removing the head lets the loop end on an empty list and leaves the rest as the pending
      // siblings.
      nodes.remove(0);
      if (children != null) {
        columns.push(nodes);
        nodes = children;
        localAxis++;
      }
    }

    // If we still have rows pop one into nodes and repeat recursively.
    if (!columns.isEmpty()) {
      // Each pop recurses instead of looping, so call depth grows with the number of parent nodes
      // in the whole tree; the level drops by one per pop.
      nodes = columns.pop();
      localAxis--;
      constructView(nodes, types, aConfig, theBuf, columns, valueRegistry,
        localAxis, treeId);
    }

  }

  /* Steps:
   * 1. get list of holders from the tree configuration "getHolders()".
   * 2. get corresponding actual names. "getActual()"
   * 3. get the value of corresponding holders "TreeControlNodeEntry.getParamValue()"
   * 4. If parameters value is "null" check stored entries for the "HolderKey.TypeName.Axis" where Axis is number and TypeName represent a parent type.
   */
  /**
   * Returns the value to be added to the specified URL by looking
   * up the parameter values from the tree control nodes.
   *
   *
   * @param valueRegistry stores the values found per holder, type and tree level.
   * @param axis the tree position relative to root.
   * @param currentNode the current tree node
   * @param types the node types map corresponding to the tree
   * @param aConfig the node types config map corresponding to the tree
   * @return a StringBuffer containing the RHS of the anchor
   *
   * @throws ClientTagException if a holder value is missing or not valid for its type
   */
  private StringBuffer appendQueryString(TreeControlNodeEntry currentNode, Map<String, TreeControlTypeEntry> types,
    Map<String, TreeControlConfigEntry> aConfig, Map<String, String> valueRegistry, int axis)
    throws ClientTagException {
    // For each holder of the node's type, the node's own param-value wins. Otherwise, values
    // stored for ancestor types at shallower levels are searched.
    StringBuffer queryString = new StringBuffer(128);
    String lookupType;
    // look up the holders for the type of this tree control node
    TreeControlConfigEntry cfg = aConfig.get(currentNode.getType());

    Collection<String> currentHolders = cfg.getHolders();

    if (currentHolders != null && !currentHolders.isEmpty()) {

      Iterator<String> it = currentHolders.iterator();

      while (it.hasNext()) {
        String holderKey = it.next();
        String actualName = cfg.getActual(holderKey);
        String value = currentNode.getParamValue(holderKey);


        // If there isn't a parameter providing a value for this tree control node....
        // search actions in previous levels.
        if (value == null) {
          // For example, holder "id" on a type B node at level 3, with parent type A, tries
          // "id.A.2" then "id.A.1"; at level 1 only "id.A.1" is tried. The walk then moves on to
          // A's parent.
          lookupType = currentNode.getType(); // point to current type
          /*
           * Walk up the parent types and search the registry for a value
           * stored at the tree levels above. This implies that the config
           * is set incorrectly, if we end up with null value
           */

          while (value == null & lookupType != null) {
            // Every type reached must be in types. The parent chain must end in a type with no
            // parent, or an unfound value keeps this loop running.
            TreeControlTypeEntry typeEntry = types.get(lookupType);
            // Get new lookup from type.
            lookupType = typeEntry.getParent();

            // If lookup is NOT the root in tree.
            if (lookupType != null) {
              int deepness;
              // Check if currentNode is at the level 1
              if (axis == 1)  {
                deepness = 1;
              } else {
                deepness = axis - 1;
              }
              // look up all axis aboves current node.
              while (deepness > 0) {
                // The key uses the current depth before it is decremented.
                String typeKey = holderKey + DOT + lookupType + DOT + deepness--; // followed by reducing of axis

                value = valueRegistry.get(typeKey);
                // if we get some value, than mark current holder as processed, do not examine further. + confirm that valid parent is found from map.
                if (value != null) {
                  // A value inherited from an ancestor must be a declared key of that ancestor
                  // type, else -117012.
                  if (!isValidInType(holderKey, lookupType, types)) {
                    throw new ClientTagException(
                      -117012,
                      this.getClass().getName());
                  }
                  // Leaves only the depth loop; the outer loop then stops because value is set.
                  break;
                }
              }
            }
          }
        } else {
          // Constraint: We must verify that parameter, which we found in the node, actually exists in the type to
          // which the node is pointing (as type represents its actions).
          if (!isValidInType(holderKey, currentNode.getType(), types)) {
            throw new ClientTagException(
              -117012, this
                .getClass()
                .getName());
          }

          // Since we found a value store it under this type and axis (current position in the tree).
          lookupType = holderKey + DOT + currentNode.getType() + DOT + axis;
          // Stored under this node's level. A later node of the same type on the same level
          // overwrites it, which fits pre-order output since its descendants are written right
          // after it.
          valueRegistry.put(lookupType, value);
        }

        /*
         * constraint: we are in trouble if we cannot find a value and have looked in all
         * ancestors.
         */
        if (value == null) {

          throw new ClientTagException(
            -117011,
            this.getClass().getName());
        }

        // The query uses the actual name mapped from the holder, not the holder key itself.
        queryString.append("&").append(actualName)
          .append("=").append(value);
      }
    }

    // clear previous states
    ScreenContext sc = ScreenContext.getContextFromRequest(pageContext);
    sc.clearStates();
    // add new tree control state
    sc.addContextBits(2048);

    // A length above 1 means at least one pair was added, and its leading '&' becomes '?'. For
    // example, "&id=5&o3ctx=X" becomes "?id=5&o3ctx=X".
    if (queryString.length() > 1) {
      // append screen context
      queryString.append("&").append("o3ctx")
        .append("=" + sc.getValue());
      return queryString.replace(0, 1, "?");
    } else {
      // append screen context
      queryString.append("?").append("o3ctx")
        .append("=" + sc.getValue());
      return queryString;
    }

  }

  /**
   * Verify that there is a definition for each of the types within the tree.
   *
   * @param types Map of {@link TreeControlTypeEntry} types.
   *
   * @param configName the ID of the tree.
   *
   * @return the first type whose configuration is not defined, or null.
   */
  private String areAllTypesDefined(Map<String, TreeControlTypeEntry> types, String configName) {
    // types must be non-null, so the markup needs a node-types section. HashMap order decides
    // which missing type is reported.
    Iterator<String> it = types.keySet().iterator();
    String key;
    // verify that we have config entries for any of the types belong to this branch of the tree.
    while (it.hasNext()) {
      key = it.next();
      if (!configCache.get(configName).containsKey(key)) {
        // when a type does not have a defined configuration
        return key;
      }
    }
    // at this point they are all defined
    return null;
  }

  /**
   * Steps:
   * <ol>
   * <li>Find an entry in types.</li>
   * <li>Find <code>key</code> in its list of action parameters.</li>
   * <li>When you find it, return <code>true</code>.
   * </ol>
   * @param key
   * @param typeName
   * @param types
   *
   * @return correctness of the condition.
   */
  private boolean isValidInType(String key, String typeName, Map<String, TreeControlTypeEntry> types) {
    // typeName must be in types; a type without keys accepts none.
    List<String> params = types.get(typeName).getActionParams();

    if (params != null && params.size() > 0) {
      for (int i = 0; i < params.size(); i++) {
        if (key.equals(params.get(i))) {
          return true;
        }
      }
    }
    return false;
  }

}
