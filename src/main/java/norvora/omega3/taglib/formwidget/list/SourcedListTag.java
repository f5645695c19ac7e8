package norvora.omega3.taglib.formwidget.list;

import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.ScreenContext;
import norvora.omega3.taglib.TagLibUtil;
import norvora.util.common.util.xml.XMLEscaper;

import java.util.StringTokenizer;

/**
 * Renders a list on the page.
 *
 */
public class SourcedListTag extends ListTagSupport {

  /**
   * Serialization
   */
  private static final long serialVersionUID = 1L;

  private String labelSourceBean; // this is the source of the label for
  // the selection
  private String labelSourceField; // this is the field which contains
  // the label

  private String[] sourcedCodes;
  private String[] sourcedLabels;

  /**
   * i is the position of the next option and advances once per getOptionString call. upTo is the
   * last valid index, and -1 when there are no codes.
   */
  private int i;
  private int upTo;

  @Override
  public void initializeList() throws ClientTagException {

    i = 0;
    // With -1, isNextPresent is false at once for a null or empty code array.
    upTo = -1;

    // get the sourced codes
    sourcedCodes = getUntranslatedSourceValues();

    // work out the upTo variable
    if ((null != sourcedCodes) && (sourcedCodes.length > 0)) {
      // For example, 3 codes give upTo 2, so options are rendered for i = 0, 1 and 2.
      upTo = sourcedCodes.length - 1;
    }

    // if the label field values are defined, get them
    sourcedLabels = getLabelValues();

    // if we have no labels to use, use the sourced codes
    if (null == sourcedLabels) {
      // Without a label source the codes double as labels, so each option shows its own code.
      sourcedLabels = sourcedCodes;
    }

    // Replaces any CSS class set on the tag each time the list is initialised.
    setCssClass("codetable");
  }

  @Override
  public StringBuffer getOptionString() throws ClientTagException {

    StringBuffer result = new StringBuffer();

    // The label is escaped once and reused for both the title and the option text.
    String valueText = XMLEscaper.escapeXML(sourcedLabels[i]);

    // If the blank entry is already selected, no sourced option is marked selected, so the list
    // never gets a second selected entry.
    result.append(getOptionStart("")); // note: the code is not used

    // if this is one of the selected elements
    if (!isEmptySelected() && isOptionSelected()) {

      // return the code + selection string added to the mix
      result.append(getHTMLForSelected());
    }

    // Null codes are not passed to the escaper.
    String codeText = sourcedCodes[i] == null ? null
      : XMLEscaper.escapeXML(sourcedCodes[i]);

    result.append(" value=\"").append(codeText).append("\"");

    // Render the titles...
    result.append(" title=\"").append(valueText).append("\"");

    result.append(" >").append(getOptionEnd("", valueText)); // note:
    // the
    // code
    // is
    // not used

    i++;

    return result;
  }

  @Override
  public boolean isNextPresent() {

    return (i <= upTo);
  }

  public String getLabelSourceBean() {

    return labelSourceBean;
  }

  public String getLabelSourceField() {

    return labelSourceField;
  }

  /* if a label source has been specified - get the labels */
  private String[] getLabelValues() throws ClientTagException {

    // Labels are used only when the bean and field form a valid field; otherwise null makes
    // initializeList fall back to the codes.
    if (!isValidField(getLabelSourceBean(), getLabelSourceField())) {

      return null;
    }

    // else return the field values
    return getFieldValues(getLabelSourceBean(), getLabelSourceField());
  }

  public void setLabelSourceBean(String newLabelSourceBean) {

    labelSourceBean = newLabelSourceBean;
  }

  public void setLabelSourceField(String newLabelSourceField) {

    labelSourceField = newLabelSourceField;
  }

  @Override
  protected StringBuffer getHTMLEnd() throws ClientTagException {

    StringBuffer endStr = super.getHTMLEnd();

    // Runs after the base end markup, so this script follows the closing select and any transfer
    // list script.
    endStr
      .append(
        "<script type=\"text/javascript\">norvora.lnf.setCTParent(\"" + getElementID() + "\");</script>");

    return endStr;
  }

  /* returns true if test is one of the tokens of the tab delimited string */
  private boolean isInTabString(String test, String tabString) {

    // Several selections are held as one tab-separated string. For example, "A\tB" matches "B" but
    // not "A\tB", and StringTokenizer skips empty tokens.
    StringTokenizer st = new StringTokenizer(tabString, "\t");

    while (st.hasMoreTokens()) {

      String token = st.nextToken();

      if (token.equals(test)) {

        return true;
      }
    }

    return false;
  }

  /* work out if the test string is in the selected values */
  private boolean isOptionSelected() throws ClientTagException {

    // initialise the submit values to null
    String submitValues = null;

    // Get the HTTP request - we need to know if the user has just
    // submitted the page...
    try {

      // retrieve the request item
      final RequestHandler handler = RequestHandlerFactory
        .getRequestHandler(pageContext.getRequest());
      // Looks up the same name the select was rendered with, including the multi-select marker, so
      // a posted value is found.
      RequestItem item = handler.getRequestItem(createWidgetName());

      // if there is an item present
      if (item != null) {

        // get the raw value and return the result of comparing the
        // selected entry against the raw value
        submitValues = item.getValue();
        // A submitted value wins over any bean value, so a redisplayed page keeps the user's
        // choices.
        return isInTabString(sourcedCodes[i], submitValues);
      } else {

        // else the selection has not yet been submitted, obtain the
        // ScreenContext
        ScreenContext sc = ScreenContext
          .getContextFromRequest(pageContext);

        // retrieve the untranslated value for the selection source
        // bean
        String selectionSourceValue = null;

        // The selection source is consulted only when both bean and field are set.
        if (null != getSelectionSourceBean()
            && null != getSelectionSourceField()) {
          selectionSourceValue = getUntranslatedFieldValue(
            getSelectionSourceBean(), getSelectionSourceField());
        }

        // if this field has been selection-source-mapped, render the
        // selected entries
        if (null != selectionSourceValue) {

          // if context bit 2 is raised, no selection shall be made
          if (sc.hasContextBits(2)) {
            // Context bit 2 suppresses preselection even when the stored value matches.
            return false;

          }
          // get the selected values
          else if (isInTabString(sourcedCodes[i], selectionSourceValue)) {
            return true;

          }
          // return false as nothing has been selected yet
          else {
            return false;
          }
        }
        // fallback to normal comparison
        else {
          // Exact, case-sensitive comparison against a single value; a null selected code selects
          // nothing.
          return (null != getSelectedCode() && getSelectedCode()
            .equals(sourcedCodes[i]));
        }
      }

    } catch (RequestException re) {

      throw new ClientTagException(
        -111013,
        TagLibUtil.class.getName(), re);
    }

  }

}
