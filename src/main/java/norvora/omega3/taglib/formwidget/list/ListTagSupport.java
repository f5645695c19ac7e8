package norvora.omega3.taglib.formwidget.list;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.formwidget.FormTagSupport;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Base class for tags rendering an HTML list control.
 *
 */
public abstract class ListTagSupport extends FormTagSupport {

  /**
   * Ends with a space so attribute text, such as the selected marker or a value, can be appended
   * directly.
   */
  public static final String START_OPT = "<option ";

  public static final String END_OPT = "</option>";

  /**
   * Serialization
   */
  private static final long serialVersionUID = 1L;

  /** Style class for a transfer list control. */
  private final static String TRANSFER_LIST = "TRANSFER_LIST";

  /**
   * Compared against "true" exactly, so any other value, including null, renders no blank entry.
   */
  private String allowBlankEntry = "false";

  /**
   * Set while the blank entry is rendered and read by subclasses while rendering options, so a
   * selected blank entry keeps other options from also being marked selected.
   */
  private boolean emptySelected;

  private String multiple;

  /**
   * {@inheritDoc}
   *
   * The name of a multi select list is created so that it is intentional
   * whether it is treated as an array in the managed bean
   *
   */
  @Override
  public String createWidgetName() {

    // Only the exact string "true" switches to the multi-select name; any other value keeps the
    // plain name.
    if ((null != getMultiple())
      && (getMultiple().equals("true"))) {

      // The "__o3msl" marker is used only for multi-select lists, which keeps their names distinct
      // from single-value names.
      return createWidgetName("__o3msl");

    } else {

      return super.createWidgetName();
    }

  }

  /**
   * The tag lifecycle start.
   *
   * @throws JspException If there is an error when initializing the tag.
   */
  @Override
  public int doStartTag() throws JspException {
    super.doStartTag();

    // The body is evaluated into a buffer; doEndTag prints only the generated select markup, not
    // the body.
    return EVAL_BODY_BUFFERED;
  }

  /**
   * The tag lifecycle end. This method writes out the HTML for the select list
   * for display.
   *
   * @throws JspException If there is an error when outputting the HTML.
   */
  public int doEndTag() throws JspException {

    // Must be cleared before rendering. A tag instance can be reused, and a true value left over
    // from an earlier use would stop every option from being marked selected.
    emptySelected = false;
    try {
      checkTarget();
      pageContext.getOut().print(getHTMLString());
    } catch (IOException ioe) {

      // Write failures are wrapped so callers see a tag exception that carries this class name.
      throw new ClientTagException(
        -111013,
        getClass().getName(), ioe);
    }
    return EVAL_PAGE;
  }

  /**
   * Generates a blank entry for the dropdown if allow blank entry is set.
   * Added this method to be able to calculate blankEntry earlier than in
   * getHTMLString.
   *
   * @return Empty entry header if blank entry is required
   */
  public String getBlankEntry() {

    // Returns an empty string when blank entries are not allowed. It can also set emptySelected,
    // so it must run before any option is rendered.
    StringBuffer blankEntry = new StringBuffer(256);

    if ("true".equals(getAllowBlankEntry())) {

      blankEntry.append(START_OPT);

      // A null selection leaves the blank entry unselected; only an empty string selects it.
      if (null != getSelectedCode()) {

        if (getSelectedCode().length() == 0) {
          // set the blank entry as the default selection
          blankEntry.append(getHTMLForSelected());
          setEmptySelected(true);
        }
      }

      // A selected blank entry comes out as <option  selected="selected" ></option>.
      blankEntry.append(">").append(END_OPT);

    }

    return blankEntry.toString();
  }

  /* build the attributes for this select widget */
  @Override
  public String getAttributes() {

    StringBuffer attributes = new StringBuffer(256);

    // add the common attributes
    addCommonAttributes(attributes);

    // add the name
    addAttribute("name", createWidgetName(), attributes);

    addAttribute("size", getRows(), attributes);

    addAttribute("tabindex", getTabIndex(), attributes);

    // The HTML control is to be rendered as a transfer list control.
    if (TRANSFER_LIST.equals(this.getControl())) {
      // Applies only to the TRANSFER_LIST control; getHTMLEnd adds the matching require script for
      // the same control.
      addAttribute("data-dojo-type",
        "norvora/widget/TransferList", attributes);
    }

    return attributes.toString();
  }

  /**
   * Returns the entire HTML code needed to render the widget.
   *
   * @return the whole select widget
   *
   * @throws ClientTagException
   */
  @Override
  public String getHTMLString() throws ClientTagException {

    // Must run before the loop so the subclass's data and position are set up for this rendering.
    initializeList();

    StringBuffer resultStr = new StringBuffer(512);

    // The start markup includes the blank entry, which may set emptySelected before any option is
    // produced.
    resultStr.append(getHTMLStart());

    // Each getOptionString call advances the subclass's position, so isNextPresent must eventually
    // return false.
    while (isNextPresent()) {
      resultStr.append(getOptionString());
    }

    resultStr.append(getHTMLEnd());

    return resultStr.toString();
  }

  /**
   * Get the open select tag.
   *
   * @throws ClientTagException
   */
  protected StringBuffer getHTMLStart() throws ClientTagException {

    StringBuffer startStr = new StringBuffer(128);

    startStr.append("<select ").append(getAttributes());

    if ((null != getMultiple())
      && (getMultiple().equals("true"))) {

      startStr.append(" multiple=\"multiple\" ");
    }

    // The width style is not rendered for the default rendering.
    if (!isDefault()) {

      // Skipped when the width is "0"; a null width style adds nothing, and a null width still
      // counts as non-default.
      String widthStyle = getWidthStyle();

      if (widthStyle != null) {
        addAttribute("style", getWidthStyle(), startStr);
      }
    }

    // The blank entry is always the first option.
    startStr.append(">").append(getBlankEntry());

    return startStr;
  }

  protected StringBuffer getHTMLEnd() throws ClientTagException {

    StringBuffer endStr = new StringBuffer(80);

    // Validation info is placed after the closing select tag.
    endStr.append("</select>").append(getValidationInfo());
    // Append the necessary widget initialization.
    if (TRANSFER_LIST.equals(this.getControl())) {
      endStr
        .append("<script type=\"text/javascript\">")
        .append(
          "require(['norvora/widget/TransferList']);</script>");
    }
    return endStr;
  }

  /**
   * @return multiple selection possible value
   */
  public String getMultiple() {
    return multiple;
  }

  /**
   * Get the html for an individual option entry.
   *
   * @throws ClientTagException to indicate an error
   * @return the option
   */
  abstract public StringBuffer getOptionString() throws ClientTagException;

  /**
   * Prefers the untranslated selection-source value. A ClientTagException there counts as no value
   * and falls back to getValue(), so the result may be null.
   */
  public String getSelectedCode() {

    String result = null;

    try {
      // obtain the untranslated selection source
      result = getUntranslatedSelectionSourceValue();

    } catch (ClientTagException ctex) {
      // exception has been ignored, value may neither be defined nor
      // mapped
    }

    // fall back to regular value
    if (null == result) {

      result = getValue();

    }
    return result;
  }

  /**
   * Initialise the list for use.
   *
   * @throws ClientTagException If there is an error initializing the list
   */
  public abstract void initializeList() throws ClientTagException;

  /**
   * Determines if the render looks default (i.e. no width style assigned),
   * which is the case when the width is "0".
   *
   * @return true if it is this is a default rendering
   */
  protected boolean isDefault() {

    // see if we are default, then we don't need to set up this field then
    return ((null != getWidth())
      && (getWidth().equals("0")));
  }

  /**
   * Get the opening select option tag.
   */
  protected String getOptionStart(String code) {

    // The code is ignored here; subclasses may override this to use it.
    return START_OPT;
  }

  /**
   * Gets the end of the option, the description followed by the closing
   * option tag.
   *
   * @param code The code of the option.
   * @param description The description of the option.
   *
   */
  protected String getOptionEnd(String code, String description) {

    // No escaping is done here; SourcedListTag passes a description it has already escaped.
    return description + END_OPT;
  }

  /**
   * If we just generated the empty entry and it was selected.
   *
   * @return if the empty entry was selected
   */
  public boolean isEmptySelected() {

    return emptySelected;
  }

  /**
   * Is there more data to render.
   *
   * @return true if there is more data to render
   */
  abstract public boolean isNextPresent();

  /**
   * Set whether or not to allow no actual entry in the list
   *
   * @param allow
   */
  public void setAllowBlankEntry(String allow) {

    allowBlankEntry = allow;
  }

  /**
   * @return whether or not the allowBlankEntry has been set
   */
  public String getAllowBlankEntry() {

    return allowBlankEntry;
  }

  /**
   * Set if an empty entry was selected.
   *
   * @param emptySelected empty entry indicator
   */
  public void setEmptySelected(boolean emptySelected) {

    this.emptySelected = emptySelected;
  }

  /**
   * Set if we are allowing multiple selection
   *
   * @param multi
   */
  public void setMultiple(String multi) {

    multiple = multi;
  }

  /**
   * Get markup for selected list entry.
   *
   * @return markup
   */
  protected String getHTMLForSelected() {
    // The leading and trailing spaces let this sit between other attribute text without extra
    // separators.
    return " selected=\"selected\" ";
  }

}
