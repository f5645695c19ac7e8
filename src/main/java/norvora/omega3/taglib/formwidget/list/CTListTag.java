package norvora.omega3.taglib.formwidget.list;

import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.TagLibUtil;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.common.JDEException;
import norvora.util.common.domain.DomainException;
import norvora.util.common.util.CodeItem;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.common.util.xml.XMLEscaper;

import java.util.Iterator;

/**
 * Creates a drop down list box with content depending on the configured
 * predefined code table. If the code table is part of a hierarchy, a set of
 * linked drop down lists is created, one for each code table in the hierarchy.
 * 
 */
public class CTListTag extends ListTagSupport {

  /** Sequence Number for serializable classes. */
  private static final long serialVersionUID = 1L;

  /**
   * Default code value for code table list.
   */
  private static final String NO_CODE = ""; //$NON-NLS-1$

  /**
   * Default description for code table list.
   */
  private static final String NO_DESC = "-- -- --";

  /** Used to uniquely name each tag. */
  private static int uniqueIDSeed;

  /** Indicates the code table's default code should be used by default. */
  private String useDefaultCode;

  /** The currently selected code, possibly sourced from CTListTag.getSelectedCode() */
  private String finalSelectedCode;

  /** CodeTableIterator for the code table. */
  private Iterator<CodeItem> cti;

  /** The current code item for iteration over the code table. */
  private CodeItem currentCodeItem;

  /** Code Table represented by this list instance. */
  private CodeTable ct;

  /**
   * Explicit code table name. When null, getCodeTable falls back to the domain's code table.
   */
  private String codeTable;

  /**
   * Retrieves the HTML code, for a ListTag, that represents an individual
   * option.
   *
   * @return HTML code, for a ListTag, that represents an individual option
   * @throws ClientTagException
   */
  @Override
  public StringBuffer getOptionString() throws ClientTagException {

    StringBuffer buffer = new StringBuffer(80);

    // The iterator advances for every item, including disabled ones, which produce an empty
    // buffer. Callers loop on isNextPresent until the table is exhausted.
    currentCodeItem = cti.next();

    // No need to include disabled code-items

    String safeCode = XMLEscaper.escapeXML(getCurrentCodeItem().getCode());

    if (getCurrentCodeItem().isEnabled()) {
      buffer.append(getOptionStart(safeCode));

      // finalSelectedCode is cleared after its first match, so at most one option is marked even
      // if codes repeat. Nothing is marked when there is no selection or when isEmptySelected is
      // true.
      if (finalSelectedCode != null) {
        if (!isEmptySelected() &&
            getCurrentCodeItem().getCode().equals(finalSelectedCode)) {
          buffer.append(getHTMLForSelected());
          finalSelectedCode = null;
        }
      }

      String description =
        XMLEscaper.escapeXML(getCurrentCodeItem().getDescription());

      // set a blank title attribute if none exists
      if (description == null) {
        // If escaping yields null, a single space is used so the title attribute still has text.
        description = " ";
      }

      buffer.append("value=\"").append(safeCode).append("\" title=\"").append(
        description).append("\">").append(getOptionEnd(safeCode, description));
    }

    return buffer;

  }

  /**
   * Returns <code>true</code> if there are additional codes to be processed,
   * <code>false</code> otherwise.
   *
   * @return <code>true</code> if there are additional codes to be processed,
   *         <code>false</code> otherwise
   */
  @Override
  public boolean isNextPresent() {
    return cti.hasNext();
  }

  /**
   * Retrieves the Selected Code value for the code table element.
   *
   * @return The value to be used as the initially selected code from the code
   *         table.
   */
  @Override
  public String getSelectedCode() {

    // A blank selection is returned as is and is never replaced by the default. A selection found
    // in the table is returned. Anything else, including null, gives the table's default code, but
    // only when useDefaultCode is "true" and that default is non-blank; otherwise null.
    String result = super.getSelectedCode();

    String defaultCTCode = null; //$NON-NLS-1$

    if (getUseDefaultCode() != null && getUseDefaultCode().equals("true") // $NON-NLS-1$
      && ct.getDefaultCode() != null && !ct.getDefaultCode().equals("")) { // $NON-NLS-1$
      defaultCTCode = ct.getDefaultCode();
    }

    if (result != null) {
      if (result.equals("")) { // $NON-NLS-1$
        return result;
      }

      // Iterate through the code table to find the selected code
      for (CodeItem codeItem : ct) {

        // Match found
        if (codeItem.getCode().equals(result)) {
          return result;
        }
      }
    }

    // No match found, use default value.
    return defaultCTCode;
  }

  /**
   * Initializes the code table.
   *
   * @throws ClientTagException
   */
  @Override
  public void initializeList() throws ClientTagException {
    // Set up code table.
    ct = TagLibUtil.getCodeTable(getCodeTable(), getLocale());

    // ct must be set before getSelectedCode runs, because that method reads the table's default
    // and iterates its items.
    cti = ct.iterator();

    // Get the Selected Code.
    finalSelectedCode = getSelectedCode();

    setCssClass("codetable");
  }

  /**
   * Creates an HTML code string to represent this list.
   * 
   * @return An HTML list representing code table items
   * 
   * @throws ClientTagException
   *           Any exception in the Client tag library layer
   */
  @Override
  public String getHTMLString() throws ClientTagException {
    StringBuffer buffer = new StringBuffer(1024);

    // initializeList runs on every render, giving a fresh iterator and selection. The hierarchy
    // branch may then replace ct with the root table.
    initializeList();

    // If a hierarchy is required this method is used.
    if (ct.isInHierarchy()) {
      // Get the ordered list of code table names from the root to the leaf
      // entity in the hierarchy.
      String[] names = ct.getCodeTableNames();

      // Load the root code table into the ListTag datasources.
      if (ct.getName() != names[0]) {
        ct = TagLibUtil.getCodeTable(names[0], getLocale());
        cti = ct.iterator();
      }

      // If editing,finalSelectedCode will be null, so save selected value.
      String code = getUntranslatedSelectionSourceValue();

      // ids[i] is the element id for hierarchy level i. The ids are passed to the layout so that
      // each select carries the id named in the script.
      String[] ids = appendHierarchyBootstrapScript(buffer);

      buffer.append("<table class=\"codetable-hierarchy-container\">");

      // Any control value other than CT_HIERARCHY_VERTICAL gives the horizontal layout.
      if ("CT_HIERARCHY_VERTICAL".equals(getControl())) {
        generateVerticalHierarchyLayout(buffer, code, ids);
      } else {
        generateHorizontalHierarchyLayout(buffer, code, ids);
      }

      buffer.append("</table>");
    } else {
      buffer.append(getHTMLStart());

      while (isNextPresent()) {
        buffer.append(getOptionString());
      }

      buffer.append(getHTMLEnd());
    }

    return buffer.toString();
  }

  /**
   * Appends the bootstrap script to the specified buffer and returns an array of
   * html element ids that correspond to the name of each code table in this codetable
   * hierarchy.
   */
  private String[] appendHierarchyBootstrapScript(StringBuffer buffer) {

    // get names for the entire hierarchy
    String[] names = ct.getCodeTableNames();
    // One id per code table name, root first. Only the leaf gets the widget name, so only the leaf
    // select carries this tag's form name. The other levels get "__cthdd" ids from a counter
    // shared by all instances, e.g. "__cthdd0", "__cthdd1".
    String[] ids = new String[names.length];

    // For two levels the output reads initLists('','-- --
    // --',[{id:'__cthdd0',ctName:'A'},{id:'<widget name>',ctName:'B'}]).
    buffer.append(
      "<script type=\"text/javascript\">dojo.addOnLoad(").append(
      "function(){CodeTableHierarchy.initLists('") //$NON-NLS-1$
        .append(NO_CODE).append("','").append(NO_DESC).append("',["); //$NON-NLS-1$ //$NON-NLS-2$

    for (int i = 0; i < ids.length; i++) {

      if (i == ids.length - 1) {
        // get effective phrase id for the last select html element
        ids[i] = createWidgetName();

      } else {

        // otherwise generate an id for the corresponding select html element
        ids[i] = "__cthdd" + uniqueIDSeed++;
      }

      if (i > 0) {
        buffer.append(","); //$NON-NLS-1$
      }

      // generating json to specify the id/codetable-name pair for each
      // select element in the hierarchy
      buffer.append("{id:'").append(
        JavaScriptEscaper.escapeText(ids[i], true)).append("',ctName:'") //$NON-NLS-1$ //$NON-NLS-2$
        .append(JavaScriptEscaper.escapeText(names[i], true))
        .append("'}"); //$NON-NLS-1$
    }

    buffer.append("]);});</script>"); //$NON-NLS-1$

    return ids;
  }

  /**
   * Generates the table rows used to render the codetable hierarchy vertically.
   */
  private void generateVerticalHierarchyLayout(StringBuffer buffer,
    String code, String[] ids) throws ClientTagException {

    // displayNames is indexed in step with ids, so it must not be longer than the hierarchy's code
    // table names.
    String[] displayNames = ct.getDisplayNames();
    // A non-blank source value selects the edit rendering, which preselects each level. Otherwise
    // the create rendering is used.
    boolean isEdit = (code != null) && (!code.equals("")); //$NON-NLS-1$

    String labelSuffixText = "";
    // A colon follows each label only when the appendColon setting is "true", ignoring case.
    if (NorvoraConfig.getInstance().getAppendColon().equalsIgnoreCase("true")) {
      labelSuffixText = ":";
    }

    buffer.append("<tbody>");

    for (int i = 0; i < displayNames.length; i++) {

      buffer.append("<tr><td class=\"label\">") //$NON-NLS-1$
        .append(XMLEscaper.escapeXML(displayNames[i]))
        .append(labelSuffixText).append("</td>") ; //$NON-NLS-1$

      if (isEdit) {
        appendSelectHTMLForEdit(buffer, code, ids[i], i);
      } else {
        appendSelectHTMLForCreate(buffer, ids[i], i);
      }

      buffer.append("</tr>") ; //$NON-NLS-1$
    }

    buffer.append("</tbody>") ; //$NON-NLS-1$
  }

  /**
   * Generates the table columns used to render the codetable hierarchy
   * horizontally.
   */
  private void generateHorizontalHierarchyLayout(StringBuffer buffer,
    String code, String[] ids) throws ClientTagException {

    String[] displayNames = ct.getDisplayNames();
    boolean isEdit = (code != null) && (!code.equals("")); //$NON-NLS-1$

    // All labels go in one header row and all selects in one body row, so column i pairs label i
    // with level i.
    buffer.append("<thead><tr>") ; //$NON-NLS-1$

    for (int i = 0; i < displayNames.length; i++) {

      buffer.append("<th>") //$NON-NLS-1$
        .append(XMLEscaper.escapeXML(displayNames[i])).append("</th>") ; //$NON-NLS-1$
    }

    buffer.append("</tr></thead><tbody><tr>") ; //$NON-NLS-1$

    for (int i = 0; i < displayNames.length; i++) {

      if (isEdit) {
        appendSelectHTMLForEdit(buffer, code, ids[i], i);
      } else {
        appendSelectHTMLForCreate(buffer, ids[i], i);
      }
    }

    buffer.append("</tr></tbody>") ; //$NON-NLS-1$
  }

  /**
   * Appends a select HTML code block to the specified buffer for each step
   * of the code table hierarchy. If this the code table associated with
   * this CTListTag instance this method will write the full HTML including
   * all the tag's attributes and event handlers. If this the intermediate
   * step in the hierarchy an id attribute will be appended in order to match
   * the generated ids referenced by the appended bootstrap script.
   */
  private void appendSelectHTMLForEdit(StringBuffer buffer, String code,
    String id, int index) throws ClientTagException {

    String[] names = ct.getCodeTableNames();
    String[] codes;

    // ascend along ancestory path to find a suitable code table
    // that contains the requested code item
    try {
      // codes holds the selected code for each level, root first, resolved from the leaf table and
      // the edited code. It is looked up again for every level.
      codes = CodeTableRepository.getInstance().getSelectedCodes(
        names[names.length - 1], code, ct.getLocale());

    } catch (JDEException e) {
      throw new ClientTagException(-111013, this
        .getClass().getName(), e);
    }

    // exclude root; otherwise load the child code table of the parent selection
    if (index > 0) {

      // Levels must be rendered in order from the root. Each call replaces ct and cti with the
      // child table of the previous level's selection, and level 0 relies on the root iterator set
      // in getHTMLString.
      try {
        ct = CodeTableRepository.getInstance().getChildCodeTable(
          names[index - 1], codes[index - 1], ct.getLocale());

        cti = ct.iterator();

      } catch (JDEException e) {
        throw new ClientTagException(-111013, this
          .getClass().getName(), e);
      }
    }

    buffer.append("<td><select ") ; //$NON-NLS-1$

    // Only the leaf select gets the full attributes, including the form name. Intermediate selects
    // get just the generated id and CSS class.
    if (index == (names.length - 1)) {
      // the final select html element should reference a the
      // full set of attributes required for a codetable drop down list
      buffer.append(getAttributes());
    } else {
      // otherwise output id referencing generated name
      buffer.append("id=\"").append(XMLEscaper.escapeXML(id)).append( //$NON-NLS-1$
        "\" class=\"").append(XMLEscaper.escapeXML(getCssClass())).append( //$NON-NLS-1$
        "\""); //$NON-NLS-1$
    }

    // append the empty row select code table option
    buffer.append("><option value=\"\"></option>") ; //$NON-NLS-1$

    // use the ids to find a match in the hierarchy
    finalSelectedCode = codes[index];

    // finalSelectedCode is set just before iterating, so getOptionString marks this level's code
    // as selected.
    while (isNextPresent()) {
      buffer.append(getOptionString());
    }

    buffer.append("</select></td>") ; //$NON-NLS-1$
  }

  /**
   * Appends a select HTML code block to the specified buffer for each step
   * of the code table hierarchy. If this the code table associated with
   * this CTListTag instance this method will write the full HTML including
   * all the tag's attributes and event handlers. If this the intermediate
   * step in the hierarchy an id attribute will be appended in order to match
   * the generated ids referenced by the appended bootstrap script.
   */
  private void appendSelectHTMLForCreate(StringBuffer buffer, String id,
    int index) throws ClientTagException {

    buffer.append("<td><select ") ; //$NON-NLS-1$

    // On create, only the root is filled with its codes and preselects the empty option. Lower
    // levels get just the placeholder option.
    if (index == 0) {

      buffer.append("id=\"").append(XMLEscaper.escapeXML(id)).append( //$NON-NLS-1$
        "\" class=\"").append(XMLEscaper.escapeXML(getCssClass())).append( //$NON-NLS-1$
        "\""); //$NON-NLS-1$

      // add the empty row default selected
      buffer.append("><option value=\"\" selected=\"selected\"></option>") ; //$NON-NLS-1$

      // print out the code items
      while (isNextPresent()) {
        buffer.append(getOptionString());
      }
    } else {

      if (index == (ct.getCodeTableNames().length - 1)) {
        // the final select html element should refer to a the
        // full set of attributes required for a codetable drop down list
        buffer.append(getAttributes());
      } else {
        // otherwise output id referencing generated name
        buffer.append("id=\"").append(XMLEscaper.escapeXML(id)).append( //$NON-NLS-1$
          "\" class=\"").append(XMLEscaper.escapeXML(getCssClass())).append( //$NON-NLS-1$
          "\""); //$NON-NLS-1$
      }

      // append the unselected default option
      buffer.append("><option value=\"").append(NO_CODE).append("\">").append( //$NON-NLS-1$ //$NON-NLS-2$

        NO_DESC).append("</option>") ; //$NON-NLS-1$
    }

    buffer.append("</select></td>") ; //$NON-NLS-1$
  }

  /**
   * Retrieves the Default Code value for this code table element.
   * 
   * @return The useDefaultCode
   */
  public String getUseDefaultCode() {
    return useDefaultCode;
  }

  /**
   * Sets the Default Code value for this code table element.
   * 
   * @param newUseDefaultCode
   *          The useDefaultCode to set.
   */
  public void setUseDefaultCode(String newUseDefaultCode) {
    useDefaultCode = newUseDefaultCode;
  }

  /**
   * @param codeTable
   *          The codeTable to set.
   */
  public void setCodeTable(String codeTable) {
    this.codeTable = codeTable;
  }

  /**
   * Returns the codeTable.
   * Retrieves the codeTable from the domain if not specified for this list.
   *
   * @return the name of the code table
   * @throws ClientTagException
   */
  private String getCodeTable() throws ClientTagException {

    if (codeTable == null) {

      // checkTarget runs before the domain lookup. A lookup failure is rethrown as a
      // ClientTagException.
      checkTarget();
      try {
        return ClientDomains.getClientDomain(getDomain()).getClientOptions()
          .getCodeTableName();
      } catch (DomainException e) {
        throw new ClientTagException(-111013, this
          .getClass().getName(), e);
      }
    }

    return codeTable;
  }


  /**
   * Returns the code item currently being iterated over.
   *
   * @return the currentCodeItem
   */
  public CodeItem getCurrentCodeItem() {
    return currentCodeItem;
  }
}
