package norvora.omega3.taglib.formwidget;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.Parameterised;
import norvora.omega3.taglib.ScreenContext;
import norvora.omega3.taglib.TagLibUtil;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.util.DataTestIDUtils;
import norvora.util.client.domain.util.UniqueID;
import norvora.util.common.util.StringTokenIterator;
import norvora.util.common.util.xml.XMLEscaper;
import norvora.util.resources.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;

import org.jsoup.Jsoup;

/**
 * Renders input tags of type radio or type checkbox depending on the value
 * of the "mode" attribute. Renders a single select, radio button when
 * "singleselect" is set, otherwise renders a multi-select checkbox.
 *
 */
public class MultiSelectCheckBoxTag extends FormTagSupport implements Parameterised {

	/**
	 * Default serialVersionUID .
	 */
	private static final long serialVersionUID = 1L;

  /**
   * The css class for the checkbox.
   * 
   */
  private static final String CHECKBOX_CSS_CLASS = "norvora-checkbox";

  // List of parameters of the form:
  // <o3:parameter name="parameter-name" value="parameter-value" />
  private List<String> parameters;

  /**
   * Contains the checkbox mode.
   * 
   * singleselect - used to create a radio button multiselect - to indicate
   * a standard checkbox
   */
  private String mode;

  /**
   * Indicates whether scripts in this tag should be escaped.
   */
  private boolean escapeScripts;

  // Title of the list of items that this multi-select checkbox originates from
  private String listTitle;
  /**
   * The Property that contains the title of the list that this checkbox originates from.
   */
  private String listTitleProp;
  /**
   * Label Property  .
   */
  private String labelProp;
  /**
   * The Bean holding property (backing the column) that holds the data to be used as the context.  .
   * This field together with the Index will be used together;
   */
  private String columnContextField;
  /**
   * The Bean holding property (backing the column) that holds the data to be used as the context.  .
   * This field together with the Index will be used together.
   */
  private String columnContextBean;
  /**
   * The index of the row that contains the property name for the column context .
   */
  private String columnContextIndex;

  /** contains the value for use by the tag when rendering the data-test-id tag **/
  private String dataTestidComponentPrefix;
  

  public String getListTitle() {
    return listTitle;
  }

  public void setListTitle(String listTitle) {
    this.listTitle = listTitle;
  }

  /**
   * @return the contents of the .listTitleProp variable
   */
  public String getListTitleProp() {
    return listTitleProp;
  }

  /**
   * @param listTitleProp
   *          set the contents of .listTitleProp to this value
   */
  public void setListTitleProp(String listTitleProp) {
    this.listTitleProp = listTitleProp;
  }

  public String getLabelProp() {
    return labelProp;
  }

  public void setLabelProp(String labelProp) {
    this.labelProp = labelProp;
  }

  public String getColumnContextField() {
    return columnContextField;
  }

  public void setColumnContextField(String columnContextField) {
    this.columnContextField = columnContextField;
  }

  public String getColumnContextBean() {
    return columnContextBean;
  }

  public void setColumnContextBean(String columnContextBean) {
    this.columnContextBean = columnContextBean;
  }

  public String getColumnContextIndex() {
    return columnContextIndex;
  }

  public void setColumnContextIndex(String columnContextIndex) {
    this.columnContextIndex = columnContextIndex;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * norvora.omega3.taglib.formwidget.FormTagSupport#doStartTag()
   */
  public int doStartTag() throws JspException {
    // Tag instances can be reused by the container, so the parameter list and element ID are reset
    // on every use. EVAL_BODY_INCLUDE lets nested parameter tags call addParameter() before
    // doEndTag() renders.
    super.doStartTag();

    parameters = new ArrayList<String>();

    setElementID(null);


    return EVAL_BODY_INCLUDE;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * norvora.omega3.taglib.formwidget.FormTagSupport#createWidgetName
   * ()
   */
  public String createWidgetName() {
    // The select-all box matches rows by this "__o3msw" prefix, so changing it breaks select-all.
    return createWidgetName(
        "__o3msw");
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * norvora.omega3.taglib.formwidget.FormTagSupport#getAttributes()
   */
  public String getAttributes() throws ClientTagException {
    StringBuffer attributes = new StringBuffer();

    // The initial values are read before any attribute is written, because the "checked" test
    // below depends on them.
    List<String> initials =
        getInitalSourceValues();
    
String valueAttr = getValueAttribute();

    // Links this row both to the select-all box (the "__o3mswa" used name) and to its own widget
    // name.
    setOnclick("ChooseSelectAll(this, '" +
        createUsedName("__o3mswa")
        + "','" + createWidgetName() + "')");
    // Checks for selectionSrc in list of initial values.
    if (initials != null && valueAttr != null &&
        initials.contains(valueAttr)) {
      // The row is checked only when its joined value, for example "12|A", equals a whole entry in
      // the initial list.
      addAttribute("checked", "checked", attributes);
    }

    String htmlAttributeID = null;

    htmlAttributeID = UniqueID.getUniqueID(); 
    setElementID(htmlAttributeID);
      
    // get the context for current list id
    String listId =
        (String) pageContext
          .getAttribute("currentListId");
    // Also marks the page as having list controls, through the page attribute set just below.
    addAttribute("data-control",listId,attributes);
    // set the variable to specify the list contains list controls
    pageContext.setAttribute("hasListControls", "true");


    String listAndLabelProp = getListTitleProp() + "_" + getLabelProp();

    String dataTestID = null;

    try {
      // Unlike the select-all box, the row's column context index is passed too, which keeps each
      // row's test ID apart.
      dataTestID = DataTestIDUtils.createDataTestID(pageContext, getDataTestidComponentPrefix(), listAndLabelProp   , columnContextIndex);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (dataTestID != null) {
      addAttribute("data-testid", dataTestID, attributes);
    }


    // With no class set, "norvora-checkbox" is used. Otherwise it is put in front with a space
    // unless already present as a substring. For example, "wide" becomes "norvora-checkbox wide".
    if (getCssClass() == null) {
      setCssClass(CHECKBOX_CSS_CLASS);
    } else if (!getCssClass().contains(CHECKBOX_CSS_CLASS.trim())) {
      setCssClass(CHECKBOX_CSS_CLASS + " " + getCssClass());
    }

    addCommonAttributes(attributes);

    // These attributes differ according to the mode the tag is running
    // in
    // whether single-select (radio buttons) or multi-select (checkboxes)
    String text = "";
    String type = getInputType();

    addAttribute("type", type, attributes);
    text = getCheckboxLabel(type);
    addAttribute("title", text, attributes);
    addAttribute("alt", text, attributes);

    // Every row shares this name, so the form posts all checked values under one parameter.
    // getInitalSourceValues() reads them back under the same name.
    addAttribute("name", createWidgetName(), attributes);
    addAttribute("value", getValueAttribute(), attributes);
    addAttribute("tabindex", getTabIndex(), attributes);

    return attributes.toString();
  }

  /**
   * Gets the input type used to control this checkbox:
   * - Radio
   * - Checkbox
   * @return the input type.
   */
  private String getInputType() {
    // Only the exact lowercase "singleselect" gives a radio button. Null or any other mode gives a
    // checkbox.
    String type=null;
    if ("singleselect".equals(getMode())) { // radio
      type = "radio";
    } else { // checkbox
      type = "checkbox";
    }

    return type;
  }

  /**
   * Gets the checkbox label for checkboxes
   * @param selectionType the selection type of the checkbox.
   *
   * @return the checkbox label.
   * @throws ClientTagException
   */
  private String getCheckboxLabel(String selectionType) throws ClientTagException {
    // Builds "<list title> - <resource text> - <column context>", leaving out the empty parts. For
    // example, title "Cases", text "Select" and context "<b>C-1</b>" give "Cases - Select - C-1".
    // The resource key is "<type>.multiple.title", such as "radio.multiple.title".
    String firstColumnContext = "";
    String updatedCheckboxToolTip = "";
    String initialCheckboxTooltip = CDEJResources.getProperty(selectionType + ".multiple.title");
    String listTitleText = getListTitle();

    if (this.getColumnContextBean() != null && this.getColumnContextField() != null
        && this.getColumnContextIndex() != null) {
      // Needs all three context properties set. A non-numeric index makes Integer.parseInt throw
      // NumberFormatException.
      firstColumnContext = getFieldValue(this.getColumnContextBean(), this.getColumnContextField(),
          Integer.parseInt(this.getColumnContextIndex()));

    }

    // Clean up passed data
    firstColumnContext = removeHTML(firstColumnContext);

    // If there is list context
    if (!StringUtil.isNullOrEmpty(firstColumnContext)) {
      updatedCheckboxToolTip = initialCheckboxTooltip + " - " + firstColumnContext;
    } else {
      updatedCheckboxToolTip = initialCheckboxTooltip;
    }

    // If there is list title, add it to the beginning of the tooltip
    if (!StringUtil.isNullOrEmpty(listTitleText)) {
      updatedCheckboxToolTip = listTitleText + " - " + updatedCheckboxToolTip;
    }
    return updatedCheckboxToolTip;
  }

  /**
   * Method that removes HTML based tags from providing strings.
   *
   * @param unformattedText
   *          - Text that needs stripping of HTML tags
   * @return String with tags removed
   */
  private String removeHTML(String unformattedText) {
    // Jsoup's text() returns the visible text with entities decoded and whitespace collapsed. For
    // example, "<i>A&amp;B</i>" becomes "A&B".
    final String text = Jsoup.parse(unformattedText).text();

    return text;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * norvora.omega3.taglib.formwidget.FormTagSupport#getHTMLString()
   */
  public String getHTMLString() throws ClientTagException {
    // getAttributes() runs first and sets the element ID that both labels use. The title here is
    // escaped because it is put into the markup by string joining.
    return "<input " + this.getAttributes() + "/> " +
    		"<label for=\"" + getElementID() + "\" aria-hidden=\"true\">&nbsp;</label>" +
    		"<label for=\"" + getElementID() + "\" class=\"checkbox-touchable-area\" " +
    				"aria-hidden=\"true\" title=\"" + XMLEscaper.escapeXML(getCheckboxLabel(getInputType())) +
    				"\">&nbsp;</label> " +
    		getValidationInfo();
  }

  /**
   * If it finds a value attribute on the dataset selectionSrc then they
   * will be used to determine which values to mark getAttributes() during
   * initial display. If there is no value attribute associated with
   * selectionSrc, then the values will be taken from the returned value
   * within the HTTP parameter named <widget>. This usually occurs when an
   * error must be presented to the user, so that all values they entered
   * persist in the rendered form.
   *
   * A sorted list of strings is returned representing the values.
   *
   * @return sorted list of values that should be displayed in the
   *         dataset.
   */
  private List<String> getInitalSourceValues()
    throws ClientTagException {

    // Order of precedence: when the screen context has bits 3, request values are used first. If
    // the request has none but a selection source exists, the result is empty. Otherwise the
    // tab-separated source is used.
    List<String> initialSourceValues = new ArrayList<>();

    String source = getSelectionSourceValue();

    // If the source has priority over and HTTP parameter
    if (pageContext != null) {
      ScreenContext sc =
        ScreenContext.getContextFromRequest(pageContext);
      if (sc.hasContextBits(3)) {
        String[] selectedValues =
          pageContext.getRequest().getParameterValues(
            createWidgetName());
        if (selectedValues != null) {
          Collections.addAll(initialSourceValues, selectedValues);
          // Request values are returned as posted: unsorted, with duplicates kept.
          return initialSourceValues;// done
        } else if (source != null) {
          // Returns an empty list, so no row starts checked even though the source has values.
          return initialSourceValues;
        }
      }
    }

    // Empty tokens are dropped and the rest sorted. For example, "b\ta\t\tc" gives [a, b, c].
    if (source != null) {

      // iterate the list of selected items
      for (Iterator<?> iterator = new StringTokenIterator(source, "\t").iterator(); iterator.hasNext();) {
        String value = (String) iterator.next();
        if (null != value && !value.equals("")) {
          initialSourceValues.add(value);
        }
      }

      // sort the list
      Collections.sort(initialSourceValues);
    }

    return initialSourceValues;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
   */
  public int doEndTag() throws JspException {
    // Rendering happens here rather than in doStartTag() because the value depends on parameters
    // added by the body.
    String htmlOutput = getHTMLString();

    try {

      // The script is added once, after the last row, so selectAllIfNeeded runs when every row's
      // input is already on the page.
      if (TagLibUtil.isLastInLoop(this)) {
        boolean escape = this.getEscapeScripts();

        // We are at the end of the list of checkbox tags. Attach
        // the script
        // that will ensure that any values are marked as selected in
        // the
        // checked list of items.
        htmlOutput +=
          (escape ? "<!--@pg@" : "<script type=\"text/javascript\">")
          + "selectAllIfNeeded('"
          + createUsedName("__o3mswa")
          + "','" + createWidgetName()
          + "');" + (escape ? "@pg@-->" : "</script>");

      }

      // The registration key joins the field and the row value, for example "sel_12|A", so each
      // row gets its own key.
      if (isAutorecoverySupported()) {
      	htmlOutput += getFormEventsRegistrationScript("norvora/util/ui/form/renderer",
            "CheckboxEditRendererFormEventsAdapter", 
            getTargetField() + "_" + getValueAttribute(), getElementID());
      }

      pageContext.getOut().print(htmlOutput);

    } catch (IOException e) {
      throw new ClientTagException(
        -111013,
        // Problem displaying tag.
        this.getClass().getName(),
        // A problem at user end. See detail for under the hood
        // exception.
        e);
    }

    return EVAL_PAGE;
  }

  /**
   * Checks if auto-recovery is supported for this widget in the current context.
   * The auto-recovery is not supported only in the case of single-select item in a paginated list.
   *
   * @return True if auto-recovery is supported in the current context, false otherwise
   */
  private boolean isAutorecoverySupported() {
    boolean isSingleSelect = "singleselect".equals(getMode());
    // When present, doPagination must be a Boolean, or the cast below throws ClassCastException.
    Object doPaginationAttr = pageContext.getAttribute("doPagination");
    boolean isPaginationOn =
        (doPaginationAttr != null) && (Boolean)doPaginationAttr;
    return !(isSingleSelect && isPaginationOn);
  }

  /**
   * Joins the parameter values in the order added, with '|' between them. For example, "12" and
   * "A" give "12|A", and no parameters give "". The list exists only after doStartTag() has run.
   */
  private String getValueAttribute() {
    StringBuilder buffer = new StringBuilder();

    for (Iterator<String> i = getParameters().iterator(); i.hasNext();) {
      buffer.append(i.next());
      if (i.hasNext()) {
        buffer.append('|');
      }
    }

    return buffer.toString();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * norvora.omega3.taglib.Parameterised#addParameter(java.lang
   * .String, java.lang.String)
   */
  public void addParameter(String name, String value) {
    // The parameter name is discarded; only the values and their order count.
    getParameters().add(value);
  }

  private List<String> getParameters() {
    return this.parameters;
  }

  private String getMode() {
    return mode;
  }

  /**
   * Set the value of the mode property of this tag.
   *
   * @param string
   *          -
   *          singleselect to indicate a radio button otherwise, standard
   *          checkbox
   */
  public void setMode(String string) {
    mode = string;
  }

  /**
   * Set the boolean that controls whether scripts should be
   * escaped in the HTML string.
   *
   * @param escape -
   *          false to enable this tag to generate the initial state
   *          upon an error return to the screen.
   */
  public void setEscapeScripts(boolean escape) {
    escapeScripts = escape;
  }

  /**
   * Return the conditional flag that indicates whether scripts should
   * be escaped.
   */
  private boolean getEscapeScripts() {
    return escapeScripts;
  }
  /**
   * returns the contents of dataTestidComponentPrefix.
   */
  public String getDataTestidComponentPrefix() {
    return dataTestidComponentPrefix;
  }
  /**
   * sets the value of dataTestidComponentPrefix to the given parameter.
   * @param dataTestidComponentPrefix
   */
  public void setDataTestidComponentPrefix(String dataTestidComponentPrefix) {
    this.dataTestidComponentPrefix = dataTestidComponentPrefix;
  }


}
