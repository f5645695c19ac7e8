package norvora.omega3.taglib.formwidget.popup;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.Parameterised;
import norvora.omega3.taglib.TagLibUtil;
import norvora.omega3.taglib.formwidget.HiddenFieldTag;
import norvora.omega3.taglib.formwidget.TextInputTag;
import norvora.omega3.util.DataTestIDUtils;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 *
 * <code>StandardPopupTag</code> pops up a parameterized page to a wizard or web
 * page.
 *
 * <p>
 * There are 2 display modes for a <code>StandardPopupTag</code>. In one mode,
 * the tag appears as a static text field that is typically underlined and so
 * not editable by the user. In an alternative mode, the tag appears
 * as a text field.
 *
 * The display mode is controlled by the popup configuration of the domain,
 * which specifies if the tag should render as a static text field i.e.
 * underlined or as a text field.
 * </p>
 *
 * <p>
 * The <code>StandardPopupTag</code> tag is backed by a 'hidden' input element
 * to which the resulting value will be copied when the popup window
 * returns.
 * </p>
 *
 */
public class StandardPopupTag extends OpenPopupTag
  implements Parameterised {

  // ___________________________________________________________________________
  // Constants
  private final static long serialVersionUID = 1L;

  /** Constant for the value of the mapping when the code result is copied. */
  private final static String VALUE_RESULT = "value";

  /** Constant for the value of the mapping when the description is copied. */
  private final static String DESC_RESULT = "description";

  /** CSS class for Carbon input. */
  private final static String CARBON_INPUT_CSS_CLASS = "bx--text-input";

  // ___________________________________________________________________________
  // Member variables
  private String curamrenderertype;

  /**
   * Holds the attribute representing the initial bean value for the popup.
   */
  private String initialBean;

  /**
   * Holds the attribute representing the initial field value for the popup.
   */
  private String initialField;

  // ___________________________________________________________________________
  /**
   * Renders the tags opening element.
   *
   * @throws JspException
   * @return <code>int</code>
   */
  @Override
  public int doStartTag()
    throws JspException {

    // Delegate to base class
    return super.doStartTag();

  }

  // ___________________________________________________________________________
  /**
   * Renders this Popup tags closing element.
   *
   * @return <code>int</code>
   */
  @Override
  public int doEndTag()
    throws JspException {

    JspWriter out = pageContext.getOut();
    String popupFieldID = getPopupFieldID();

    try {
      // The base domain is resolved from the tag's domain before any child control or base-class
      // rendering below.
      setBaseDomain(TagLibUtil.getBaseDomainName(this.getDomain()));

      String dataTestIDAttr;
      // A data-testid attribute is added only when a test ID is produced for this component prefix
      // and label.
      String dataTestID = DataTestIDUtils.createDataTestID(pageContext,
        this.getDataTestidComponentPrefix(), this.getPopupLabelTextProp());

      // Render container span to hold popup.
      if (dataTestID != null) {
        dataTestIDAttr = " data-testid=\"" + dataTestID + "\"";
        out.print("<span class=\"popup-field bx--popup-field bx--popup-field--sm\""
          + " id=\"" + popupFieldID + "\"" + dataTestIDAttr);
      }else {
        out.print("<span class=\"popup-field bx--popup-field bx--popup-field--sm\""
            + " id=\"" + popupFieldID + "\"");
      }

      boolean isPercent = this.isPercent();

      String widthString = this.getWidthString();

      if (widthString != null) {
        // A percentage width is applied as given. Any other width becomes a max-width with room
        // added, e.g. "20em" gives "max-width: calc(20em + 6rem)".
        if (isPercent) {
          out.print(" style=\"width: " + widthString + ";\"");
        } else {
          out.print(" style=\"max-width: calc(" + widthString
            + " + 6rem);\"");
        }
      }

      // This closes only the start tag. The span itself is closed after super.doEndTag, so the
      // base class output lands inside the container.
      out.print(">");

      // Link popup field span to popup support javascript.
      out.print(
        "<script type=\"text/javascript\">require([\"norvora/util\"],function(){" +
        "norvora.util.addPopupFieldListener('" + popupFieldID + "');});</script>");

      // Handle display value and field mappings
      generateDisplayControlAndMappings();

      // Render the remaining popup elements of the base class
      super.doEndTag();

      out.print("</span>");
    } catch (ClientTagException ex) {
      // Already wrapped, so it is rethrown unchanged rather than wrapped a second time.
      throw ex;
    } catch (Exception ex) {
      throw new ClientTagException(-111013,
        this.getClass().getName(), ex);
    }

    // The base class's doEndTag result is not used; the rest of the page is always evaluated.
    return EVAL_PAGE;
  }

  // ___________________________________________________________________________
  /**
   * Generate the display control and mappings
   *
   */
  private void generateDisplayControlAndMappings()
    throws Exception {

    // Multi-popup or CT-code mode always renders the underlined text. It ignores the domain's
    // popup configuration and registers no form events.
    if (isCDEJPopup() || "true".equals(getUseCTCode())) {
      // If multi or use domain values, set renderer type and generate static text.
      curamrenderertype = this.getClass().getSimpleName().concat("_MULTIPOPUP");
      generateTextUnderlineControl();

    } else {
      // Not MULTI mode code so extract the domains' popup configuration
      // information from the page and set the curamrenderertype accordingly.
      Map<String, PopupConfiguration> value = (Map)pageContext.getAttribute(
        PopupConfiguration.POPUP_CONFIG_KEY,
        PageContext.APPLICATION_SCOPE);

      // The renderer type is the runtime class's simple name plus the control type, e.g.
      // "StandardPopupTag_textunderline".
      curamrenderertype = this.getClass().getSimpleName().concat("_");

      // Both the application-scope map and an entry for this domain must exist. Either being
      // absent fails here with a NullPointerException, before the text-field branch's own null
      // check is reached.
      PopupConfiguration pc = value.get(this.getDomain());

      String controlType = pc.getControlType();

      if (controlType == null
        || controlType.equals(PopupConfiguration.CONTROL_TEXTUNDERLINE)) {
        curamrenderertype = curamrenderertype.concat(
          PopupConfiguration.CONTROL_TEXTUNDERLINE);
        generateTextUnderlineControl();
      } else if (controlType.equals(PopupConfiguration.CONTROL_TEXTFIELD)) {
        curamrenderertype = curamrenderertype.concat(
          PopupConfiguration.CONTROL_TEXTFIELD);
        generateTextFieldControl();
      } else {
        // Only textunderline and textinput are rendered; textarea or any other type aborts the
        // tag.
        throw(new RuntimeException("Unsupported Popup Control type: "
          + controlType));
      }

      /*
       * Register generic form events listener with correct target bean/field and client
       * id for the controlName.
       *
       */

      String addFormEventsSupport = this.getFormEventsRegistrationScript(
        "norvora/util/ui/form/renderer",
        "GenericRendererFormEventsAdapter",
        getTargetBean() + "/" + getTargetField(),
        this.getName().concat("_value"));

      // The client ID is always name + "_value". In every mode here, that ID belongs either to the
      // editable text field or to the hidden value field.
      pageContext.getOut().print(addFormEventsSupport);
    }
  }

  // ___________________________________________________________________________
  /**
   * Generate a control for the popup tag which displays a text field with
   * editable or read only text based on the popup configuration.
   *
   * @throws Exception
   */
  private void generateTextFieldControl()
    throws Exception {

    String textFieldWidgetName;
    String textFieldPopupMapping;

    Map<String, PopupConfiguration> value =
      (Map)pageContext.getAttribute(PopupConfiguration.POPUP_CONFIG_KEY,
        PageContext.APPLICATION_SCOPE);

    PopupConfiguration pc = value.get(this.getDomain());

    // PopupConfiguration not found
    if (pc == null) {
      throw new RuntimeException("No popup configuration for: "
        + this.getDomain());
    }

    // Fieldname and code / description mapping based on configuration
    if (pc.isControlEditable()) {
      // When editable, the visible field is itself the "_value" field and receives the code. When
      // read-only, it is "_desc" and shows the description, and a hidden "_value" field below
      // carries the code.
      textFieldWidgetName = this.getName() + "_value";
      textFieldPopupMapping = VALUE_RESULT;
    } else {
      textFieldWidgetName = this.getName() + "_desc";
      textFieldPopupMapping = DESC_RESULT;
    }

    // Text field and a hidden form field to submit the value.
    // Render controls for popup text field
    String size = "sm";
    String sizeClass = "";

    // Size is fixed at "sm", so the class is always "bx--text-input bx--text-input--sm".
    if (!size.equals("")) {
      sizeClass = String.format(" %s--%s", CARBON_INPUT_CSS_CLASS, size);
    }

    TextInputTag ti = new TextInputTag();
    ti.setOnchange("showClearIcon('" + this.getName() + "','" +
      this.getWidgetName() + "');");
    ti.setCssClass(String.format("%s%s", CARBON_INPUT_CSS_CLASS, sizeClass));
    ti.setPageContext(pageContext);
    ti.setWidgetName(textFieldWidgetName);
    ti.setSourceBean(this.getInitialBean());
    ti.setSourceField(this.getInitialField());
    // The visible field is read-only exactly when the configuration is not editable.
    ti.setReadOnly(String.valueOf(!pc.isControlEditable()));
    ti.setRows(this.getRows());

    String html = ti.getHTMLString();

    // The renderer type is inserted before the first "/>" only. If the rendered HTML has no "/>",
    // it is left unchanged.
    html = html.replaceFirst("/>", " curamrenderertype=\"" + curamrenderertype
      + "\"/>");

    pageContext.getOut().print(html);

    // Mapping from popup to visible text field, value when editable,
    // description when non-editable.
    addMapping("addPopupMapping('" + this.getElementID() + "','"
      + textFieldPopupMapping + "','" + ti.getElementID() + "');");

    // Mapping from popup to hidden value field when non-editable.
    if (!pc.isControlEditable()) {
      // The hidden field is bound to the source and target bean/field, while the visible text
      // above is bound to the initial bean/field.
      HiddenFieldTag hf = new HiddenFieldTag();
      hf.setSourceBean(this.getSourceBean());
      hf.setSourceField(this.getSourceField());
      hf.setTargetBean(this.getTargetBean());
      hf.setTargetField(this.getTargetField());
      hf.setElementID(this.getName() + "_value");
      hf.setPageContext(pageContext);
      pageContext.getOut().print(hf.getHTMLString());
      addMapping("addPopupMapping('" + this.getElementID() + "','"
        + VALUE_RESULT + "','" + hf.getElementID() + "');");
    }
  }

  // ___________________________________________________________________________
  /**
   * Generate a control for the popup tag which displays minimal value
   * information and allows a click action to pop the page.
   *
   * @throws Exception
   */
  private void generateTextUnderlineControl()
    throws Exception {

    JspWriter out = pageContext.getOut();

    // StaticPopupTextTag controls
    StaticPopupTextTag st = new StaticPopupTextTag();
    // Hidden form field to submit the value.
    HiddenFieldTag hiddenField = new HiddenFieldTag();

    // Render controls for popup text field
    st.setWidgetName(this.getName() + "_desc");
    // Displayed text comes from the initial bean/field, and the submitted value below comes from
    // the source bean/field, so the two can differ.
    st.setSourceBean(this.getInitialBean());
    st.setSourceField(this.getInitialField());
    st.setSourceParameter(this.getSourceParameter());
    st.setValue(this.getValue());
    st.setDomain(this.getDomain());
    st.setUseDomainDefault(this.getUseDomainDefault());
    st.setOnblur(this.getOnblur());
    st.setOnchange(this.getOnchange());
    st.setOnclick(this.getOnclick());
    st.setOnfocus(this.getOnfocus());
    st.setOnkeypress(this.getOnkeypress());
    st.setOnmouseover(this.getOnmouseover());
    st.setTitleOverride(this.getPopupLabelText());
    st.setPageContext(pageContext);

    String html = st.getHTMLString();
    html = html.replaceFirst("/>", " curamrenderertype=\"" + curamrenderertype
      + "\"/>");

    out.print(html);
    hiddenField.setSourceBean(this.getSourceBean());
    hiddenField.setSourceField(this.getSourceField());
    hiddenField.setTargetBean(this.getTargetBean());
    hiddenField.setTargetField(this.getTargetField());
    hiddenField.setElementID(this.getName() + "_value");
    hiddenField.setPageContext(pageContext);
    // Three mappings follow. The code goes to the hidden "_value" field, and the description goes
    // to both the static text and the element whose ID is the static text's ID with "hf" appended.
    out.print(hiddenField.getHTMLString());

    // add mapping to copy code into hidden field
    addMapping("addPopupMapping('" + this.getElementID() + "','"
      + VALUE_RESULT + "','" + hiddenField.getElementID() + "');");

    // Add mapping to visible text field.
    addMapping("addPopupMapping('" + this.getElementID() + "','"
      + DESC_RESULT + "','" + st.getElementID() + "');");

    // Add mapping to the hidden field of the static text.
    addMapping("addPopupMapping('" + this.getElementID() + "','"
      + DESC_RESULT + "','" + st.getElementID() + "hf');");

  }

  // ___________________________________________________________________________
  /**
   * Get the initialBean property
   *
   * @return the initialBean
   */
  public String getInitialBean() {
    return this.initialBean;
  }

  // ___________________________________________________________________________
  /**
   * Get the initialField property
   *
   * @return the initialField
   */
  public String getInitialField() {
    return this.initialField;
  }

  // ___________________________________________________________________________
  /**
   * Set the initialBean property
   *
   * @param initialBean
   *          the initialBean to set
   */
  public void setInitialBean(String initialBean) {
    this.initialBean = initialBean;
  }

  // ___________________________________________________________________________
  /**
   * Set the initialField property
   *
   * @param initialField
   *          the initialField to set
   */
  public void setInitialField(String initialField) {
    this.initialField = initialField;
  }

}
