package norvora.omega3.codetable;

import norvora.util.client.ClientException;
import norvora.util.client.domain.compare.DomainComparator;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainPlugIn;
import norvora.util.common.util.CodeItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.apache.xpath.NodeSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *
 * A CodeTable represents a set of coded values used in Omega3.
 *
 * A CodeTable must have a defaultCode. If no default code has been set, the
 * defaultCode will be an empty string
 */
public class CodeTable implements Serializable, Iterable<CodeItem>,
CodeTableViewAPI {

  /**
   * The default default code.
   */
  public static final String DEFAULT_DEFAULT_CODE = "";

  public final static String FILTERING_CONTEXT = "__o3filterContext";

  /**
   * Return value when no named views exist in a CodeTable
   */
  public final static String NO_VIEWS = "VIEWS_ABSENT";

  /**
   * The name of the view that a CodeTable itself is.
   */
  public final static String SEL_EXPLICIT = "whole";

  /**
   * Changing this value stops previously serialized CodeTable instances from being deserialized.
   */
  private static final long serialVersionUID = 1L;

  /** The initial table size. */
  private static final int INITIAL_TABLE_SIZE = 20;

  /** The name of the CodeTable. */
  private String name = "";

  /** The locale of the CodeTable. */
  private Locale locale;

  /**
   * Maps each code to its item for hasCode and getCodeTableItem. addCodeItem updates it together
   * with codeTableItems. A repeated code replaces the map entry, but both items stay in the list.
   */
  private final Map<String, CodeItem> codeLookupTable;

  /**
   * Holds the items in insertion order until sort() reorders them. This order drives iteration,
   * toNode and both JSON outputs.
   */
  private final List<CodeItem> codeTableItems;

  /**
   * Named views keyed by view name. It is a synchronized map, so views can be added while other
   * threads read it.
   */
  private final Map<String, CodeTableView> codeTableViews;

  /** The document node representing the CodeTable. */
  private Node node;

  /** The default code. */
  private String defaultCode = DEFAULT_DEFAULT_CODE;

  /** Indicator whether this CodeTable is inside a CodTableTree. */
  private boolean inHierarchy;

  /**
   * Set to true by addSingleView. While it is false, getNamedView returns null for any name other
   * than SEL_EXPLICIT, and hasNamedView returns false.
   */
  private boolean hasNamedViews;

  /** The names of the CodeTable's that are related to this CodeTable. */
  private String[] codeTableNames;

  /** The names which will be displayed in the client. */
  private String[] displayNames;

  /**
   * Creates an empty CodeTable for the given locale.
   *
   * @param locale Locale for which this codetable is instantiated
   */
  protected CodeTable(Locale locale) {
    // setLocale ignores null, so a null locale leaves the field null and getLocale returns null.
    setLocale(locale);
    codeLookupTable = new HashMap<String, CodeItem>(INITIAL_TABLE_SIZE);
    codeTableItems = new ArrayList<CodeItem>(INITIAL_TABLE_SIZE);
    codeTableViews = Collections.synchronizedMap(
      new HashMap<String, CodeTableView>(INITIAL_TABLE_SIZE));
  }

  /**
  * Constructor.
  *
  * @param name Code table name
  * @param defaultCode Code to indicate the default code for a CodeTable
  * @param locale Locale for which this codetable is instantiated
  * @param inHierarchy Indicator whether this CodeTable is inside a
  *                    CodeTableTree.
  * @param codeTableNames The name of the code tables
  * @param displayNames The Names which will be displayed in the client
  */
  public CodeTable(String name, String defaultCode, Locale locale,
    boolean inHierarchy, String[] codeTableNames, String[] displayNames) {

    // Chaining creates the final collections before the setters run. setName and setDefaultCode
    // keep their initial values when passed null.
    this(locale);

    setName(name);
    setDefaultCode(defaultCode);
    setInHierarchy(inHierarchy);
    setCodeTableNames(codeTableNames);
    setDisplayNames(displayNames);
  }

  /**
   * Get an iterator for the set of <code>CodeItem</code> objects that form the
   * <code>CodeTable</code>.
   *
   * @return an iterator over the <code>CodeItem</code> elements of this
   *         <code>CodeTable</code>.
   */
  @Override
  public Iterator<CodeItem> iterator() {
    return getCodeItems().iterator();
  }

  /**
   * Adds a <code>CodeItem</code> to the <code>CodeTable</code>.
   *
   * @param codeItem The <code>CodeItem</code> which will be added
   *        to the <code>CodeTable</code>.
   */
  public void addCodeItem(CodeItem codeItem) {
    // The item takes this table's locale, overwriting whatever it carried.
    codeItem.setLocale(getLocale());
    // A code already present is replaced in the map, but the list then holds both the old and the
    // new item.
    getCodeLookupTable().put(codeItem.getCode(), codeItem);
    getCodeItems().add(codeItem);

    // The next toNode call then rebuilds the XML with the new item instead of returning the cached
    // node.
    resetNode(); // reset the document node as well
  }

  /**
   * Take this named, String-represented CodeTableView and add it to this CT
   *
   * @param aView the View to add to this CT
   *
   *              It is package level and boolean return type to protect
   *              the creation of open code tables unless one specifically
   *              has access to this package and calls this method directly.
   */boolean addSingleView(CodeTableView aView) throws ClientException {
   setHasViews(true);

   // Tables inside a hierarchy never accept views. The error carries the table name and the view
   // name.
   if (isInHierarchy()) {
     throw new ClientException(
       -121011,
     new String[] { this.getName(), aView.getName() });

   } else {
     // A view with the same name replaces the earlier one.
     this.getViews().put(aView.getName(), aView);
     System.out.println("TEMPORARY: adding view " + aView.getName() +
       " to the code table " + this.getName());
     resetNode();

     return true;
   }
 }

  /**
   * Take this named, String-represented CodeTableView and add it to this CT
   *
   * @param aView the View to add to this CT
   *
   *              It is package level and boolean return type to protect
   *              the creation of open code tables unless one specifically
   *              has access to this package and calls this method directly.
   */
  boolean addSingleView(CodeTableView aView, DomainComparator comparator)
  throws ClientException {

    if (this.addSingleView(aView) == true) {

      // The comparator is attached only after the view is stored. With null, the view falls back
      // to the CODETABLE_CODE domain comparator.
      if (comparator != null) {

        aView.setComparator(comparator);
      }

      return true;

    } else {

      return false;
    }
  }

  /**
   * Constructs a named view from the given codes and adds it to this CT.
   * Package level modifier to protect open view status unless someone
   * specifically has access to this package. If an empty set is passed in,
   * no view is constructed.
   *
   * @param viewName        the name of the view
   * @param codes           an array of codes, the ones for the given view
   * @param defaultCode     the defaultCode for the given view
   *
   * @return boolean        whether the view was successfully constructed
   * @throws ClientException if the view could not be constructed or added
   */
  boolean constructView(String viewName, String[] codes, String defaultCode)
  throws ClientException {

    return this.constructView(viewName, codes, defaultCode, null);
  }

  /**
   * Constructs a named view from the given codes and adds it to this CT.
   * Package level modifier to protect open view status unless someone
   * specifically has access to this package. If an empty set is passed in,
   * no view is constructed.
   *
   * @param viewName        the name of the view
   * @param codes           an array of codes, the ones for the given view
   * @param defaultCode     the defaultCode for the given view
   * @param comparator      the comparator for the view, or null
   *
   * @return boolean        whether the view was successfully constructed
   * @throws ClientException if the view could not be constructed or added
   */
  boolean constructView(String viewName, String[] codes, String defaultCode,
    DomainComparator comparator) throws ClientException {

    // An empty codes array returns false without adding a view.
    if (codes.length != 0) {

      int numCodes = codes.length;
      int count = 0;
      // The codes are serialised because CodeTableView parses them from a JSON array string. For
      // example, codes {"A","B"} become ["A","B"].
      JSONArray jsonCodes = new JSONArray();

      for (count = 0; count < numCodes; count++) {

        jsonCodes.add(codes[count]);
      }

      // CodeTableView calls equals on the default, so null is replaced by an empty string, meaning
      // no declared default.
      String safeDefault = (defaultCode == null) ? "" : defaultCode;

      // A non-empty default must be a code of this table, otherwise false is returned and no view
      // is built. The listed codes are checked later by the CodeTableView constructor, which
      // throws for an unknown code.
      if (!safeDefault.equals("") && this.hasCode(safeDefault) == false) {

        return false;

      } else {

        CodeTableView constructedView = new CodeTableView(this,
            viewName, jsonCodes.toString(), safeDefault);

        // The result is not checked because addSingleView either returns true or throws.
        this.addSingleView(constructedView, comparator);
        return true;
      }

    } else {

      return false;
    }

  }

  /**
   * Get the name of this <code>CodeTable</code>.
   *
   * @return The name of this <code>CodeTable</code>.
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * Set the name of this <code>CodeTable</code>.
   *
   * @param name The name which will be set as the name of this
   *             <code>CodeTable</code>.
   */
  public void setName(String name) {
    // Null is ignored, so the name starts as "" and is never null.
    if (name != null) {
      this.name = name;
      resetNode(); // reset the document node as well
    }
  }

  /**
   * Get the default code of this <code>CodeTable</code>.
   *
   * @return The default code of the <code>CodeTable</code>.
   */
  @Override
  public String getDefaultCode() {
    return defaultCode;
  }

  /**
   * Set the default code for this <code>CodeTable</code>.
   *
   * @param defaultCode The default code which will be set for this
   *                    <code>CodeTable</code>.
   */
  public void setDefaultCode(String defaultCode) {
    // Null is ignored, so the default code is never null.
    if (defaultCode != null) {
      this.defaultCode = defaultCode;
      resetNode(); // reset the document node as well
    }
  }

  /**
   * Sort the CodeTable items
   */
  public void sort() throws DomainException {
    // Items are ordered by the heritable comparator plug-in of the CODETABLE_CODE domain. The cast
    // fails with ClassCastException if that plug-in is not a DomainComparator. Only the list is
    // reordered; the lookup map is unaffected.
    Domain domain = ClientDomains.getClientDomain("CODETABLE_CODE");
    DomainPlugIn comparatorPlugIn = domain.getHeritablePlugIn("comparator");
    Collections.sort(getCodeItems(), (DomainComparator) comparatorPlugIn);
    resetNode(); // reset the document node as well
  }

  /**
   * Get the description of a code.
   *
   * @param code The code for which the description will be retrieved.
   * @return The description of the code.
   * @throws ClientException If there is no code item with the given code in
   *                         the CodeTable
   */
  public String getDescription(String code) throws ClientException {
    return getCodeTableItem(code).getDescription();
  }

  /**
   * Retrieves the <code>CodeItem</code> with the given code from the
   * <code>CodeTable</code>.
   *
   * @param code The requested <code>CodeItem</code> has this code.
   * @return The <code>CodeItem</code> with the given code.
   * @throws ClientException If there is no code item with the given code in the
   *            CodeTable
   */
  public CodeItem getCodeTableItem(String code) throws ClientException {
    // The lookup goes through the map, so sort order plays no part. An unknown code raises error
    // -121002 with the code and the table name.
    CodeItem codeItem = getCodeLookupTable().get(code);

    if (codeItem == null) {
      throw new ClientException(
        -121002, new String[] { code,
        this.getName() });
    }

    return codeItem;
  }

  /**
   * Get a named set of codes for this CT.
   *
   * @param viewName the name of the codeset
   * @return CodeTableViewAPI        the CT representing the View, or null if
   *                                 this CT has no views
   */
  public CodeTableViewAPI getNamedView(String viewName) {

    // A null name or SEL_EXPLICIT means the whole table, which is returned even when no views
    // exist.
    if (viewName == null || viewName.equals(SEL_EXPLICIT)) {

      return this;
    }

    if (!hasViews()) {

      return (CodeTableViewAPI) null;

    } else {

      // An unknown view name also yields null, from the map lookup.
      return (CodeTableViewAPI) codeTableViews.get(viewName);
    }
  }

  /**
   * Get the names of the views for a particular CT
   *
   * @return a String array of View names
   */
  public String[] getViewNames() {

    // Without views the array holds the single marker NO_VIEWS rather than being empty, so callers
    // must test for it.
    if (!hasViews()) {

      return new String[] { NO_VIEWS };

    } else {

      String[] retValue = new String[codeTableViews.size()];
      codeTableViews.keySet().toArray(retValue);
      return retValue;
    }
  }

  /**
   * Creates an XML node of this CodeTable.
   *
   * @param document The node will be created for this xml document.
   * @return The <code>Node</code> containing this <code>CodeTable</code>.
   */
  public Node toNode(Document document) {

    // The cached node is reused only for the same document. Every setter and addCodeItem clears
    // it, and a different document forces a rebuild that replaces the cache.
    if (node == null || node.getOwnerDocument() != document) {
      Element codeTable;
      Iterator<CodeItem> iterator;

      codeTable = document.createElement("code-table");
      codeTable.setAttribute("name", getName());
      codeTable.setAttribute("locale", getLocale().toString());
      // An empty default code is left out of the XML rather than written as an empty attribute.
      if (getDefaultCode() != null && getDefaultCode().length() != 0) {
        codeTable.setAttribute("default-code", getDefaultCode());
      }

      // Every item is appended regardless of isEnabled, unlike the JSON methods.
      iterator = iterator();
      while (iterator.hasNext()) {
        codeTable.appendChild(iterator.next().toNode(document));
      } // end while

      node = codeTable;
    }
    return node;
  }

  /**
   * Create a Node set containing the Code Table as Nodes
   *
   * @return The <code>NodeSet</code> containing this <code>CodeTable</code>.
   */
  public NodeSet toNodeSet() {
    Document doc = null;
    try {
      doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      // not expected; the exception is ignored
    }

    // Each call builds a new document, so the cached node never matches and is rebuilt on every
    // call.
    return new NodeSet(this.toNode(doc));
  }

  /**
   * Creates an Json Array representing this <code>CodeTable</code>. Containing
   * the default code and the enabled code items.
   *
   * @return a <code>JSONArray</code> containing the
   *         <code>CodeTable's</code> enabled code items
   */
  public JSONArray toJSONArray() {
    JSONArray jsonArray = new JSONArray();
    try {

      // Just grab the enabled code items and build the JSONArray
      for (CodeItem codeItem : getCodeItems()) {

        // Disabled items are left out of the JSON.
        if (codeItem.isEnabled()) {

          JSONObject jsonObj = new JSONObject();

          jsonObj.put("code", codeItem.getCode());
          jsonObj.put("descr", codeItem.getDescription());
          // True only for the item whose code equals the table default.
          jsonObj.put("default", ((getDefaultCode() != null)
            && getDefaultCode().equals(codeItem.getCode())));

          jsonArray.put(jsonObj);

        }
      }
    } catch (JSONException je) {
    }

    // A JSONException ends the loop early, and the entries added so far are still returned.
    return jsonArray;
  }

  /**
   * Creates an Json Array representing this <code>CodeTable</code>. Containing
   * ALL the enabled code items. The difference between this method and
   * toJSONArray is the keys in each JSONObject, conforms to the structure
   * required by filteringSelect.
   *
   * @return a <code>JSONArray</code> containing the
   *         <code>CodeTable's</code> enabled code items
   */
  public JSONArray toJSONArrayForFilteringSelect() {


    JSONArray jsonArray = new JSONArray();
    try {
      // Just grab the enabled code items and build the JSONArray
      for (CodeItem codeItem : getCodeItems()) {

        if (codeItem.isEnabled()) {

          JSONObject jsonObj = new JSONObject();

          // filteringSelect reads the value and name keys; no default flag is written here.
          jsonObj.put("value", codeItem.getCode());
          jsonObj.put("name", codeItem.getDescription());

          jsonArray.put(jsonObj);

        }
      }
    } catch (JSONException je) {
    }
    // As in toJSONArray, a JSONException returns whatever was built before it.
    return jsonArray;
  }

  /**
   * Get the locale of this <code>CodeTable</code>.
   *
   * @return The locale for which this <code>CodeTable</code> has been
   *         instantiated.
   */
  public Locale getLocale() {
    return locale;
  }

  /**
   * Set the locale for this <code>CodeTable</code>
   *
   * @param locale The locale for which the <code>CodeTable</code> will be
   *               instantiated.
   */
  public void setLocale(Locale locale) {
    // Null is ignored, so an existing locale is never cleared.
    if (locale != null) {
      this.locale = locale;
      resetNode(); // reset the document node as well
    }
  }

  /**
   * Get the indicator of whether this <code>CodeTable</code> is a
   * <code>CodeTableTree</code>.
   *
   * If the value is "true", then this CodeTable is a part of a CodeTableTree.
   *
   * @return The indicator of whether this <code>CodeTable</code> is a
   *         <code>CodeTableTree</code>.
   */
  public boolean isInHierarchy() {
    return inHierarchy;
  }

  /**
   * Set the indicator whether this <code>CodeTable</code> is a
   * <code>CodeTableTree</code>.
   *
   * @param inHierarchy Indicator whether this <code>CodeTable</code>
   *                    is a <code>CodeTableTree</code>.
   */
  private void setInHierarchy(boolean inHierarchy) {
    // This is private and called only by the constructor, so hierarchy membership is fixed once
    // the table is built.
    this.inHierarchy = inHierarchy;
  }

  /**
   * Return whether this CT has the possibility to contain named codesets.
   *
   * @return boolean yes/no
   */
  public boolean hasViews() {

    return hasNamedViews;
  }

  /**
   * does this CT have a view with the given name
   *
   * @param viewName        the viewName to look for
   * @return                if the viewname exists in this CT
   */
  public boolean hasNamedView(String viewName) {

    // SEL_EXPLICIT counts only once views exist. Without views every name gives false, unlike
    // getNamedView, which returns this table for SEL_EXPLICIT.
    return (hasNamedViews)
    ? (codeTableViews.containsKey(viewName)
        || (viewName != null && viewName.equals(SEL_EXPLICIT)))
        : false;
  }

  /**
   * Sets whether this CT has named views.
   *
   * @param viewsDefined whether named views are defined
   */
  protected void setHasViews(boolean viewsDefined) {

    hasNamedViews = viewsDefined;
  }

  /**
   * Get the code lookup table of this <code>CodeTable</code>.
   *
   * @return The code lookup table of this <code>CodeTable</code>.
   */
  private Map<String, CodeItem> getCodeLookupTable() {
    return codeLookupTable;
  }

  /**
   * Get the code items of this <code>CodeTable</code>.
   *
   * @return The collection of code items of this <code>CodeTable</code>.
   */
  @Override
  public List<CodeItem> getCodeItems() {
    // Returns the live list, so adding to it directly bypasses the lookup map and the node reset.
    return codeTableItems;
  }

  /**
   * @return Returns the codeviews this CodeTable stores.
   *
   */
  private Map<String, CodeTableView> getViews() {
    return codeTableViews;
  }

  /**
   * @param codeTableNames The codeTableNames to set.
   */
  void setCodeTableNames(String[] codeTableNames) {
    // The array is stored as passed, so the caller's later changes show through.
    this.codeTableNames = codeTableNames;
  }

  /**
   * @return Returns the codeTableNames.
   */
  public String[] getCodeTableNames() {
    return codeTableNames;
  }

  /**
   * @return Returns the displayNames.
   */
  public String[] getDisplayNames() {
    return displayNames;
  }

  /**
   * @param displayNames The displayNames to set.
   */
  void setDisplayNames(String[] displayNames) {
    this.displayNames = displayNames;
  }

  /**
   * Returns the number of elements in this CodeTable.
   *
   * @return The number of elements in this CodeTable.
   */
  public int size() {
    return getCodeItems().size();
  }

  /**
   * Reset the document node.
   */
  private void resetNode() {
    node = null; // reset the internal document node
  }

  /**
   * Does this CT have the given code?
   *
   * @param code            the code to check for
   * @return boolean        whether this CT has the given code
   */
  @Override
  public boolean hasCode(String code) {

    // Uses the lookup map, so codes of disabled items are found too.
    return (codeLookupTable.containsKey(code));
  }

  /**
   *
   * In the standard CT, this will just return itself
   *
   */
  @Override
  public CodeTable filterCodeTable() throws ClientException {

    // The whole table serves as its own filtered form; no new table is built.
    return this;
  }

}
