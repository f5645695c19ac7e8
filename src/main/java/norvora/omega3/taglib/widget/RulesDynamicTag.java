package norvora.omega3.taglib.widget;

import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.xml.XMLDocumentCache;
import norvora.util.client.ClientException;
import norvora.util.common.JDEException;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.common.util.xml.DOMUtils;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Widget tag for a Rules Dynamic.
 *
 */
public class RulesDynamicTag extends RulesBase {

  /**
   * Bundle name for the rules text resources. Its value is a dotted name, not a path.
   */
  public static final String RULES_PROPERTY_BUNDLE = "norvora.omega3.i18n.Rules";

  private static final long serialVersionUID = 1L;

  /**
   * the constant for key of the tree index, used to target page scope variable
   */
  private final static String RULES_TREE_INDEX = "__o3svgrti";

  /**
   * Resolved through resolveConfigURI when readConfiguration loads the widget settings.
   */
  private static final String CONFIG_URI = "RulesDecisionConfig.xml";

  /**
   * Default request item for the initially open node. It is read only when the chosen config has
   * no OPEN-NODE-PARAM of its own.
   */
  private static final String RULES_OPEN_TO_NODE = "openTreeNode";

  /**
   * Maps the node type names used in the config XML file to the short
   * type codes of the decision nodes
   */
  private static final Map<String, String> NODE_TYPES = new HashMap<String, String>();
  static {
    // Keys match the NAME attributes in the config XML. Values match the "type" attributes in the
    // decision XML and are also the keys of the editPages JavaScript array.
    NODE_TYPES.put("PRODUCT", "p");
    NODE_TYPES.put("RULE", "r");
    NODE_TYPES.put("RULE_GROUP", "rg");
    NODE_TYPES.put("RULE_LIST_GROUP", "rlg");
    NODE_TYPES.put("OBJECTIVE", "o");
    NODE_TYPES.put("OBJECTIVE_GROUP", "og");
    NODE_TYPES.put("OBJECTIVE_LIST_GROUP", "olg");
    NODE_TYPES.put("ASSESSMENT", "a");
    NODE_TYPES.put("SUBRULESET", "srs");
  }

  private static final String RULE_CONJUNCTION_CT = "RuleConjunction";

  /**
   * A base to use for creating new URLs for anything which does not have a
   * complete URL. Can be set by any element
   */
  private String legislationUrlBase;

  /**
   * Whether any output has been produced
   */
  private boolean outputProduced;

  /**
   * Generates the rules decision widget.
   */
  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    // Tag handler instances can be reused by the container, so state left over from an earlier
    // render must be cleared before any output.
    legislationUrlBase = null;
    outputProduced = false;

    checkSource();

    String resultsText = getSourceValue();

    // A null or blank source writes nothing at all, not even the tree script, and no tree index is
    // taken.
    if (resultsText != null && !resultsText.trim().equals("")) {

      doResultTextTransformation(resultsText);
    }

    // Zero is Tag.SKIP_BODY, so the tag body is never evaluated.
    return 0;

  }

  /**
   * Output for a result text
   */
  private void doResultTextTransformation(String resultsText) throws ClientTagException {

    Document source;
    try {

      source = XMLParserCache.getDocumentBuilder()
        .parse(new InputSource(new StringReader(resultsText)));

      // Taken only after parsing succeeds, so a parse failure does not use up an index.
      String index = getTreeIndex();

      // Read from the uncompressed document. The ruleset id and the fallback node therefore come
      // from the original first child, whose parent is the original document element.
      Element defaultElement =
        DOMUtils.getFirstChildElement(source.getDocumentElement());

      if ("DYNAMIC".equals((getView()))) {

        source = compressDocument(source);
      }

      createOutput(index, source, defaultElement);

    } catch (SAXException e) {
      // Malformed XML and read failures are reported with the same error code.
      throw new ClientTagException(-111013,
        getClass().getName(), e);
    } catch (IOException e) {
      throw new ClientTagException(-111013,
        getClass().getName(), e);
    }

  }

  /**
   * Compresses the document, collapsing nodes that have a single child and
   * dropping empty groups
   * 
   * @param in
   *          input document
   * @return compressed Document
   * @throws ClientTagException
   */
  private Document compressDocument(final Document in) throws ClientTagException {

    Element root;
    Document out = XMLParserCache.getDocumentBuilder().newDocument();
    // The root must be named "decision": findKeyNodes and outputSubtree recognise first-level
    // objective groups by a grandparent with that name.
    root = out.createElement("decision");
    out.appendChild(root);

    Element child = DOMUtils.getFirstChildElement(in.getDocumentElement());
    while (child != null) {

      compressElement(out, root, child, new Stack<String>());
      child = DOMUtils.getNextSiblingElement(child);

    }

    return out;

  }

  /**
   * Compresses an element, removing unnecessary nodes, and appends it to the
   * input element
   * 
   * @param targetDoc
   *          document on which the output element will be created
   * @param appendPoint
   *          output element on which we append
   * @param el
   *          input element
   * @param ancestors
   *          stack of ancestor types, used to decide whether a single-child
   *          objective node may be collapsed
   * @throws ClientTagException
   * 
   */
  private void compressElement(Document targetDoc, Element appendPoint,
    Element el, Stack<String> ancestors) throws ClientTagException {

    // Drops groups with no child elements. Keeps any single-child node out of the output and
    // appends its only child in its place. Example: rg > rg > r yields just the r leaf. Objective
    // types o, og and olg are collapsed only when an objective type is already on the ancestor
    // stack. A collapsed node's own attributes are not carried over.
    String type = el.getAttribute("type");
    Element child = DOMUtils.getFirstChildElement(el);
    if (child == null && (type.equals("rg") || type.equals("rlg")
      || type.equals("og") || type.equals("olg"))) {
      // empty group, drop it
      return;
    }
    if (child != null && DOMUtils.getNextSiblingElement(child) == null
      && (!(type.equals("o") || type.equals("og") || type.equals("olg"))
        || ancestors.contains("o") || ancestors.contains("og")
        || ancestors.contains("olg"))) {

      // a node with a single child is not shown itself, its child is
      // appended in its place; objective nodes are only collapsed when
      // they lie below another objective

      ancestors.push(type);
      // Collapsed types are pushed too, so descendants still see an objective ancestor even when
      // that ancestor was not copied.
      compressElement(targetDoc, appendPoint, child, ancestors);
      // Every push is paired with a pop, so siblings are checked against their own ancestors only.
      ancestors.pop();

    } else {

      ancestors.push(type);

      // A shallow import copies the element and its attributes. Child elements are rebuilt by the
      // recursion below, and text content is not copied.
      Element copy = (Element) targetDoc.importNode(el, false);

      appendPoint.appendChild(copy);
      child = DOMUtils.getFirstChildElement(el);

      while (child != null) {

        compressElement(targetDoc, copy, child, ancestors);
        child = DOMUtils.getNextSiblingElement(child);
      }

      ancestors.pop();

    }

  }

  /**
   * Write any output from the given document using the Javascript code
   * for the Rules SVG tree.
   * 
   * @param index
   *          tree index
   * @param domDoc
   *          input DOM document
   * @param defaultElement
   *          first child of document element
   */
  private void createOutput(String index, final Document domDoc,
    final Element defaultElement) throws ClientTagException {

    List<Element> objectiveGroups = new ArrayList<Element>();

    Element decision = domDoc.getDocumentElement();
    String rulesetId = defaultElement.getAttribute("id");
    RulesConfiguration rulesConfig = readConfiguration();

    // Must run first: it opens the script block and the setTree function and declares r, which
    // every later r.a call uses.
    outputStart(index, rulesetId, rulesConfig.isHyperlinkText(),
      rulesConfig.getRPU(), rulesConfig.getEditPages());

    // DYNAMIC writes failed summary subtrees during the search. Only after that does it write the
    // first-level objective groups, in the order they were found.
    if ("DYNAMIC".equals((getView()))) {
      // identify first level objectives
      findKeyNodes(index, decision, objectiveGroups);

      outputObjGroups(index, objectiveGroups, rulesConfig.getEditPages());

      // Ensures the tree has at least one node when no failed summary and no objective group
      // exists.
      if (!outputProduced) {
        // if nothing has been output, output just the first child
        outputElement(defaultElement, index, false);
      }

    } else {

      // STATIC outputs all rules

      Element childElement =
        DOMUtils.getFirstChildElement(decision);

      while (childElement != null) {

        outputSubtree(index, childElement, objectiveGroups);

        childElement =
          DOMUtils.getNextSiblingElement(childElement);
      }
    }

    // Closes the function, script and divs opened by outputStart. Without it the page markup is
    // left unbalanced.
    outputEnd(index, rulesConfig.getOpenTreeNode());
  }

  /**
   * Create common output required for the start of generating the decision
   * nodes
   *
   * @param index
   *          tree index
   * @param rulesetId
   *          RulesetId
   * @param hyperlinkText
   *          should text be hyperlinked in default action?
   * @param rpu
   *          rpu encoded string
   * @param editPages
   *          map of type name to edit page
   * @throws ClientTagException
   */
  private void outputStart(String index, String rulesetId,
    boolean hyperlinkText, String rpu, final Map<String, String> editPages)
    throws ClientTagException {

    StringBuilder sb = new StringBuilder(600);

    sb.append("<div class=\"rulestree-scroll\">");
    sb.append("<div class=\"rulestree-container\">");
    sb.append("<script type=\"text/javascript\">");
    sb.append("//<![CDATA[\n");
    // Only the first tree on a page writes the viewer check and the currentLocale variable.
    if (index.equals("1")) {
      sb.append("checkAndGetSVGViewer();");
      sb.append("var currentLocale=\""
        + JavaScriptEscaper.escapeText(getLocale().toString(), true) + "\";");
    }

    sb.append("var editPages=new Array();");
    for (String key : editPages.keySet()) {
      sb.append("editPages[\"" + JavaScriptEscaper.escapeText(key, true)
        + "\"]=\"" + JavaScriptEscaper.escapeText(editPages.get(key), true)
        + "\";");
    }
    // The index suffix makes the function name unique per tree. Example: the second tree on a page
    // defines setTree2.
    sb.append("function setTree"
      + JavaScriptEscaper.escapeText(index, true) + "(windowWidth, svgDoc) { ");
    sb.append("hyperLinkText=" + String.valueOf(hyperlinkText));
    sb.append(";");
    // This id must equal the name and id of the SVG element written by outputEnd, and the parent
    // id used by outputElement for top-level nodes.
    sb.append("var r=new RootTreeNode(\"__o3__SVGTreeNode--");
    sb.append(JavaScriptEscaper.escapeText(index, true)); // safe
    sb.append("\",windowWidth,svgDoc,new Array(),");
    if ("DYNAMIC".equals((getView()))) {
      sb.append("true");
    } else {
      sb.append("false");
    }
    sb.append(",\"");
    sb.append(JavaScriptEscaper.escapeText(rpu, true)); // safe
    sb.append("\",\"");
    sb.append(JavaScriptEscaper.escapeText(rulesetId, true)); // safe
    sb.append("\",\"");
    sb.append(JavaScriptEscaper.escapeText(getDecisionIDParamString(), true)); // safe
    sb.append("\",\"");
    sb.append(JavaScriptEscaper.escapeText(index, true)); // safe
    sb.append("\");");
    sb.append("rootNodesHash[r.id] = r;");

    try {
      // Any failure while writing is wrapped in the tag's error code.
      pageContext.getOut().print(sb.toString());
    } catch (Exception e) {
      throw new ClientTagException(-111013,
        getClass().getName(), e);
    }
  }

  /**
   * Recursively follow the decision tree searching for first level objectives
   * and store any found in objectiveGroups list
   *
   * @param index
   *          tree index
   * @param parent
   *          node
   * @param objectiveGroups
   *          list
   * 
   * @throws ClientTagException
   */
  private void findKeyNodes(String index, final Element parent,
    final List<Element> objectiveGroups) throws ClientTagException {


    Element el = DOMUtils.getFirstChildElement(parent);

    while (el != null) {

      // check node type
      String type = el.getAttribute("type");

      // check node result
      String result = el.getAttribute("result");

      // a missing summary value counts as a summary node
      String attValue = el.getAttribute("summary");
      boolean summary;
      // A missing summary attribute counts as true. Any value other than "true" (in any case)
      // counts as false.
      if (attValue.equals("")) {
        summary = true;
      } else {
        summary = Boolean.valueOf(attValue);
      }

      String attrValue = el.getAttribute("legislation-base");

      // The base persists for all later nodes in traversal order, not just for this node's
      // subtree.
      if (!attrValue.trim().equals("")) {
        legislationUrlBase = attrValue.trim();
      }

      // if we have reached the first level objectives,
      // we can save them away for later output
      if ((type.equals("olg") || type.equals("og"))
        && el.getParentNode().getParentNode().getNodeName()
          .equals("decision")) {

        // Matched when the grandparent is the decision root, for example decision > product > og.
        // These nodes are written later by outputObjGroups and are not searched further here.
        objectiveGroups.add(el);

      } else {
        // otherwise, continue to search for them

        if (result.equals("F") && summary && !type.equals("o")) {

          // a summary node with result 'F' that is not an objective
          // is output together with its whole subtree

          outputSubtree(index, el, objectiveGroups);

        } else {
          // recurse on the node
          findKeyNodes(index, el, objectiveGroups);
        }
      }
      // next sibling
      el = DOMUtils.getNextSiblingElement(el);
    }
  }
  /**
   * Entry for ordinary nodes; the conjunction is not treated as an objective group opening.
   */
  private void outputSubtree(String index, final Element el,
    final List<Element> objectiveGroups) throws ClientTagException {

    outputSubtree(index, el, objectiveGroups, false);

  }

  /**
   * This will recursive create output in the subtree starting with
   * element
   *
   * @param index
   *          tree index
   * @param el
   *          element to recursively generate output for
   * @param objectiveGroups
   *          list of objective groups at the first level
   * @param objGroupRoot
   *          is this element the root element for an objective group,
   *          if so we want the conjunction displayed but it may be
   *          empty such as for the first element in the group
   *
   * @throws ClientTagException
   */
  private void outputSubtree(String index, final Element el,
    final List<Element> objectiveGroups, boolean objGroupRoot)
    throws ClientTagException {

    /* Check node type */
    String type = el.getAttribute("type");
    String attrValue = el.getAttribute("legislation-base");

    if (!attrValue.trim().equals("")) {
      legislationUrlBase = attrValue.trim();
    }

    // if we have reached the first level objectives,
    // we can save them away for later output - don't
    // re-add objective groups for which we have already
    // displayed the opening node
    if (!objGroupRoot && (type.equals("olg") || type.equals("og"))
      && el.getParentNode().getParentNode().getNodeName().equals("decision")) {

      // Skipped when objGroupRoot is true, so an opened group is not queued for output a second
      // time.
      objectiveGroups.add(el);
    }

    outputElement(el, index, objGroupRoot);

    Element childElement = DOMUtils.getFirstChildElement(el);

    // recurse into the children of this node
    while (childElement != null) {

      // Children always use the three-argument form, so only the top element is treated as a group
      // root.
      outputSubtree(index, childElement, objectiveGroups);

      childElement = DOMUtils.getNextSiblingElement(childElement);

    }

  }

  /**
   * Writes the JavaScript that adds this Element to the SVG tree.
   *
   * @param el
   *          the current element
   * @param index
   *          tree index
   * @param objGroupRoot
   *          is the opening node for an objective group, use to display the
   *          conjunction
   * @throws ClientTagException
   */
  private void outputElement(Element el, String index, boolean objGroupRoot)
    throws ClientTagException {

    String attValue;
    String conjOutput = "";
    // Every node id is suffixed with "--" and the index, so equal ids in two trees on one page do
    // not clash. Example: "n5--2".
    String safeIndex = JavaScriptEscaper.escapeText(index, true);
    String safeId =
      JavaScriptEscaper.escapeText(el.getAttribute("id"), true);

    // Set out produced for this element
    outputProduced = true;

    // Get parent node
    Element parent = (Element) el.getParentNode();
    String type = el.getAttribute("type");
    try {
      // For non-objective nodes, the node's own rule-list-group-conjunction takes precedence over
      // the parent's conjunction. Objective nodes get an empty conjunction here.
      if (!(type.equals("olg") || type.equals("og") || type.equals("o"))) {
        CodeTable conjunctionCT = CodeTableRepository.getInstance()
          .getCodeTable(RULE_CONJUNCTION_CT, getLocale());
        attValue = el.getAttribute("rule-list-group-conjunction");
        if (!attValue.equals("")) {
          conjOutput = conjunctionCT.getDescription(attValue);
        } else {
          attValue = parent.getAttribute("conjunction");
          if (!attValue.equals("")) {
            conjOutput = conjunctionCT.getDescription(attValue);
          }
        }
      }
    } catch (ClientException ce) {
      throw new ClientTagException(-111013,
        getClass().getName(), ce);
    } catch (JDEException jde) {
      throw new ClientTagException(-111013,
        getClass().getName(), jde);
    }

    StringBuilder sb = new StringBuilder(200);
    sb.append("r.a(\"" + safeId + "\",\"");

    // parent parameter of r.a(...)
    attValue = parent.getAttribute("id");
    if (!attValue.equals("")) {
      sb.append(JavaScriptEscaper.escapeText(attValue, true));
    } else {
      // A parent without an id attaches the node to the root "__o3__SVGTreeNode--<index>".
      sb.append("__o3__SVGTreeNode");
    }
    attValue = el.getAttribute("text");
    sb.append("--" + safeIndex + "\",\"");

    sb.append(JavaScriptEscaper.escapeText(attValue, true));
    // The result is prefixed with "r". Example: "F" becomes "rF".
    sb.append("\",\"r"
      + JavaScriptEscaper.escapeText(el.getAttribute("result"), true));
    sb.append("\",\"" + JavaScriptEscaper.escapeText(conjOutput, true) + "\",\"");
    sb.append(JavaScriptEscaper.escapeText(type, true));
    // if there is a legislation link associated with this object
    // handle it
    attValue = el.getAttribute("legislation-link");

    if (!attValue.equals("")) {

      // add the separator and the legislation link URL
      sb.append("\",\"");
      // Links starting with http or ftp (including https and ftps) are used unchanged. Any other
      // link is appended to the latest legislation-base. With no base, the separator is still
      // written and the link argument is empty.
      if (attValue.startsWith("http") || attValue.startsWith("ftp")) {
        sb.append(JavaScriptEscaper.escapeText(attValue, true));
      } else if (legislationUrlBase != null){
        sb.append(JavaScriptEscaper.escapeText(legislationUrlBase + attValue, true));
      }
    }
    sb.append("\");");

    // Cleared so that a group root without a conjunction shows "[]".
    conjOutput = "";

    if (objGroupRoot) {

      try {
        CodeTable conjunctionCT = CodeTableRepository.getInstance()
          .getCodeTable(RULE_CONJUNCTION_CT, getLocale());
        // add code for objective group
        attValue = el.getAttribute("conjunction");
        if (!attValue.equals("")) {
          conjOutput = conjunctionCT.getDescription(attValue);
        }
      } catch (JDEException e) {
        throw new ClientTagException(-111013,
          getClass().getName(), e);
      }

      // The hash key repeats the id and index suffix used in r.a, so the lookup finds the node
      // just added.
      sb.append("r.hash[\"");
      sb.append(safeId);
      sb.append("--");
      sb.append(safeIndex);
      sb.append("\"].addObjectiveText(\"[" + JavaScriptEscaper.escapeText(conjOutput, true) + "]\");");
      sb.append("r.hash[\"");
      sb.append(safeId);
      sb.append("--");
      sb.append(safeIndex);
      sb.append("\"].openNode();");
    }

    try {
         pageContext.getOut().print(sb.toString());
      } catch (IOException e) {
        throw new ClientTagException(-111013,
          getClass().getName(), e);
      }

  }

  private void outputEnd(String index, String openTreeNode)
    throws ClientTagException {

    String safeIndex = JavaScriptEscaper.escapeText(index, true);
    String staticContentUrl =
      NorvoraConfig.getInstance().getStaticContentServer().getUrl();

    StringBuilder sb = new StringBuilder(300);

    if (openTreeNode != null) {
      // Suffixed with the index to match the node ids written by outputElement.
      sb.append("r.initialOpenNode(\"")
        .append(JavaScriptEscaper.escapeText(openTreeNode, true))
        .append("--")
        .append(safeIndex).append("\");");
    }
    sb.append("return r; } ");

    // The SVG file is chosen per index. Example: index 3 loads /CDEJ/svg/tree3.svg from the static
    // content server.
    sb.append("emitSVG('src=\"")
      .append(JavaScriptEscaper.escapeText(staticContentUrl, true))
      .append("/CDEJ/svg/tree");
    sb.append(safeIndex);
    sb.append(".svg\" name=\"__o3__SVGTreeNode--").append(safeIndex)
      .append("\" ");
    sb.append("id=\"__o3__SVGTreeNode--").append(safeIndex).append("\" ");
    sb.append("height=\"200\" ");
    sb.append("width=\"100%\" ");
    sb.append("wmode=\"opaque\" ");
    sb.append("type=\"image/svg+xml\"');");
    // Closes the CDATA section, the script element and the two divs opened in outputStart.
    sb.append("//]]>");
    sb.append("</script></div></div>");

    try {

      pageContext.getOut().print(sb.toString());
    } catch (Exception e) {
      throw new ClientTagException(-111013,
        getClass().getName(), e);
    }

  }

  private void outputObjGroups(String index, final List<Element> elements,
    final Map<String, String> editPages) throws ClientTagException {

    for (Element el : elements) {

      // A fresh list is passed so that groups collected again during this pass are discarded
      // instead of being output a second time.
      outputSubtree(index, el, new ArrayList<Element>(), true);

    }

  }

  /**
   * Gets the tree index which is used to generate a page-unique ID.
   * <p>
   * 
   * @return the tree index
   */
  private String getTreeIndex() {
    // A page-scope counter stored as a String. The first call returns "1" and stores "2"; the nth
    // call returns n.
    Object index = pageContext.getAttribute(RULES_TREE_INDEX);
    String pageIndex;
    if (index == null) {
      pageContext.setAttribute(RULES_TREE_INDEX, "2",
        PageContext.PAGE_SCOPE);
      pageIndex = "1";
    } else {
      pageIndex = (String) index;
      pageContext.setAttribute(RULES_TREE_INDEX,
        String.valueOf(Integer.parseInt(pageIndex) + 1),
        PageContext.PAGE_SCOPE);
    }

    return pageIndex;
  }

  @Override
  protected String getConfigURI() {

    return CONFIG_URI;
  }

  /**
   * Reads the rules config file and extract the contents which corresponds to
   * the value provided in the Config attribute
   *
   * The properties of the file are then placed within a RulesConfiguration
   * object in order to consume the values
   *
   */
  private RulesConfiguration readConfiguration()
    throws ClientTagException {

    Element configElement = null;
    String openNodeParamValue = null;
    RequestHandler rh = null;
    RequestItem ri = null;

    RulesConfiguration rulesConfig = new RulesConfiguration();

    Document configDoc;

    // get the open node parameter value from request
    try {
      rh = RequestHandlerFactory.getRequestHandler(pageContext.getRequest());
      ri = rh.getRequestItem(RULES_OPEN_TO_NODE);
      // The encoded current request URL is passed to the tree script as an "__o3rpu=" parameter.
      rulesConfig.setRPU("__o3rpu=" + rh.getEncodedURL());

      configDoc =
        XMLDocumentCache.getW3CDOMDocument(
          resolveConfigURI(getConfigURI()));
    } catch (ClientException e) {
      throw new ClientTagException(-111013,
        getClass().getName(), e);
    }
    // Get configuration now. Find the config ID to use
    // and populate the configuration holder

    Element root = configDoc.getDocumentElement();

    // Get the config we want for this widget
    if (getConfig() != null && !getConfig().equals("")) {
      // The tag's config attribute takes precedence. Otherwise the DEFAULT attribute of the config
      // root is used.
      rulesConfig.setConfigID(getConfig());
    } else {
      // use the default config for all rules widgets
      rulesConfig.setConfigID(root.getAttribute("DEFAULT"));
    }

    // Search for the config related to this ID
    for (Element e =
      DOMUtils.getFirstChildElement(root); e != null; e =
      DOMUtils.getNextSiblingElement(e)) {

      if (e.getAttribute("ID") != null && e.getAttribute("ID")
        .equals(rulesConfig.getConfigID())) {

        configElement = e;
        break;
      }
    }

    // An unknown config ID is an error, not a fallback to the defaults.
    if (configElement != null) {

      // Get the open node parameter
      String openNodeParam = configElement.getAttribute("OPEN-NODE-PARAM");

      // Only "true" (in any case) turns on hyperlinked text. A missing attribute means false.
      rulesConfig.setHyperlinkText(
        Boolean.parseBoolean(configElement.getAttribute("HYPERLINK-TEXT")));

      // check the open node param here and then override
      // if necessary
      if (openNodeParam != null && !openNodeParam.equals("")) {

        // When a config names its own parameter, only that parameter is consulted. If it is
        // absent, there is no open node even when openTreeNode is present in the request.
        RequestItem openNodeRI = rh.getRequestItem(openNodeParam);
        if (openNodeRI != null) {
          openNodeParamValue = openNodeRI.getValue();
        }

      } else {
        // use the default
        if (ri != null) {
          openNodeParamValue = ri.getValue();
        }
      }
      // if a opening node value has been supplied it will be used
      if (openNodeParamValue != null) {
        rulesConfig.setOpenTreeNode(openNodeParamValue);
      }
      // build the list of nodes which can be edited and which page they
      // can be edited from
      for (Element e = DOMUtils
        .getFirstChildElement(configElement); e != null; e = DOMUtils
          .getNextSiblingElement(e)) {
        // A NAME not in NODE_TYPES is stored under a null key. A later entry whose NAME maps to
        // the same code replaces the earlier one.
        rulesConfig.getEditPages()
          .put(NODE_TYPES.get(e.getAttribute("NAME")),
            e.getAttribute("EDIT-PAGE"));
      }
      setDecisionID(configElement);

    } else {
      // we could not find the config with the given ID so
      // throw an exception saying that we do not have the
      // thing we were expecting
      throw new ClientTagException(-111028);
    }

    return rulesConfig;
  }

  /**
   * Class that represents the configuration details required to build
   * the styling of the rules widget
   *
   */

  private static final class RulesConfiguration {

    private String configID;

    private String rpu;

    private boolean hyperlinkText;

    private String openTreeNode;

    private final Map<String, String> editPages =
      new HashMap<String, String>();

    /**
     * Get the edit pages that are supported within this map
     * Map key = node type code and value = edit page
     *
     * @return edit pages
     */
    public Map<String, String> getEditPages() {

      return this.editPages;
    }

    public String getConfigID() {

      return configID;
    }

    public void setConfigID(String configID) {

      this.configID = configID;
    }

    public boolean isHyperlinkText() {

      return hyperlinkText;
    }

    public void setHyperlinkText(Boolean hyperlinkText) {

      this.hyperlinkText = hyperlinkText;
    }

    public String getRPU() {

      return rpu;
    }

    public void setRPU(String rpu) {

      this.rpu = rpu;
    }

    public String getOpenTreeNode() {

      return openTreeNode;
    }

    public void setOpenTreeNode(String openTreeNode) {

      this.openTreeNode = openTreeNode;
    }

  }

}
