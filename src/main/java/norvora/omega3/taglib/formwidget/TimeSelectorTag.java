package norvora.omega3.taglib.formwidget;

import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.formwidget.list.StringListTag;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.TimeFormatStrings;
import norvora.util.common.domain.DomainException;
import norvora.util.common.util.xml.XMLEscaper;
import norvora.util.type.DateTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.servlet.jsp.JspException;

/**
 * A time selection tag consisting of two parts separated by the user's time
 * separator. These two parts are drop-down menus for specifying hours and
 * minutes respectively. Each menu is represented by a
 * <code>StringListTag</code>.
 *
 */
public class TimeSelectorTag extends FormTagSupport {

  /**
   * Element name for time hour used by caller to reference time hour component
   * on form
   */
  public static final String ELEMENT_NAME_TIME_HOUR = "HOUR";

  /** Element name for time minutes used by caller to reference time minutes
   * component on form*/
  public static final String ELEMENT_NAME_TIME_MIN = "MIN";

  /** sequence Number for serializable classes */
  private static final long serialVersionUID = 1L;

  /** Hour format setup outside of search loop */
  private final static DateFormat HOUR_FORMAT = new SimpleDateFormat("HH");

  /** Minute format setup outside of search loop */
  private final static DateFormat MIN_FORMAT = new SimpleDateFormat("mm");

  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    // Buffering the body lets getHTMLString use getBodyContent() as the title prefix when no title
    // override is set.
    return EVAL_BODY_BUFFERED;
  }

  public int doEndTag() throws JspException {

    try {
      // Without an explicit name, the widget name is built from the target: bean "b" and field "f"
      // give "__o3tmo.b.f". The hour and minute selects append ".HOUR" and ".MIN" to it.
      if (getName() == null) {
        setWidgetName("__o3tmo." + getTargetBean() + "." + getTargetField());
      } else {
        setWidgetName(getName());
      }

      String value = null;

      // A source bean needs a non-null source field here. A loop index below zero means the field
      // is read as a single value rather than from a list entry.
      if (getSourceBean() != null && !getSourceField().equals("")) {
        if (getLoopIndex() > -1) {
          value = getFieldValue(getSourceBean(), getSourceField(),
            getLoopIndex());
        } else {
          value = getFieldValue(getSourceBean(), getSourceField());
        }
      }

      // The domain default is used only when the source gives null or blank and useDomainDefault
      // is exactly "true".
      if (value == null || "".equals(value)) {
        if ("true".equals(getUseDomainDefault())) {
          value = getDomainDefaultValue();
        }
      }

      // A blank result leaves any existing value untouched.
      if (value != null && !"".equals(value)) {
        setValue(value);
      }

      // Request values override all other values
      setValueFromRequest();

      // Verify that we are working with a valid field
      if (isValidField(getTargetBean(), getTargetField())) {
        // An invalid target field renders the current value as plain text instead of the two
        // drop-downs.
        pageContext.getOut().print(getHTMLString());
      } else {
        pageContext.getOut().print(getValue());
      }

      return EVAL_PAGE;

    } catch (Exception e) {

      // Any failure, including output errors, is reported as a ClientTagException carrying this
      // class name.
      throw new ClientTagException(-111013, this
        .getClass().getName(), e);
    }
  }

  /**
   * Sets the value from the request using the appropriate hour/minute fields.
   * If both are populated, then they are used. If one is populated, then zero
   * is set for the other. If neither are populated, then the value is set to
   * "".
   *
   * @throws RequestException
   *           Problem with the request.
   */
  private void setValueFromRequest() throws RequestException {
    // This runs after the bean and default values are set, so a posted value replaces them. With
    // no request item for the widget name, the value stays as it was.
    RequestHandler rh = RequestHandlerFactory
      .getRequestHandler(pageContext.getRequest());
    RequestItem ri = rh.getRequestItem(getWidgetName());
    String hour, min;

    if (ri != null) {
      // Check each case and see if lists have been passed through
      String riVal = ri.getValue();
      // Hour and minute both come from the one request value. If useDomainDefault is not "false",
      // an unparseable value gives "00" for both, so the value becomes "00", separator, "00". If
      // it is "false", both are blank and the value is cleared.
      hour = getHourValue(riVal);
      min = getMinutesValue(riVal);

      if (hour != null && min != null) {
        // Set one to zero if other is set
        if (hour.equals("") && !min.equals("")) {
          hour = "00";
        }

        if (min.equals("") && !hour.equals("")) {
          min = "00";
        }

        if (hour.equals("") || min.equals("")) {
          // Both are empty
          setValue("");
        } else {
          // Both correctly set for return
          setValue(hour + TimeFormatStrings.getSeparator() + min);
        }
      }
    }
  }

  /**
   * Gets the hour setting from the given value. If the value cannot be parsed,
   * then blank or the 00 option is used, depending on the domain default
   * setting.
   *
   * @param val
   *          the value of the form element
   * @return The hour string from the element if one exists, or a blank string
   *         if the value is blank.
   */
  private String getHourValue(String val) {
    // If useDomainDefault is "false" (any case), a null input gives "", otherwise "00". A blank
    // input always gives "". An unparseable value also gives "" or "00" by the same setting. A
    // parsed value gives the two-digit 24-hour hour, e.g. "07".
    String returnValue = null;

    if (getUseDomainDefault().equalsIgnoreCase("false")) {
      // Return blank
      returnValue = "";
    } else {
      // Return 00
      returnValue = "00";
    }

    if (val != null) {
      if (val.equals("")) {
        return "";
      } else {

        try {
          DateTime dt = (DateTime) ClientDomains.getClientDomain(
            "NORVORA_TIME").getConverter().parse(val);

          // SimpleDateFormat is not thread-safe and this format is a shared static, so each call
          // formats with its own clone.
          returnValue = ((DateFormat) HOUR_FORMAT.clone()).format(
            dt.getCalendar().getTime());
        } catch (DomainException de) {
          // Return whatever we already setup in returnValue
        }
      }
    }

    return returnValue;
  }

  /**
   * Gets the minutes setting from the given value. If the value cannot be
   * parsed, then blank or the 00 option is used, depending on the domain
   * default setting.
   *
   * @param val
   *          the value of the form element
   * @return The minute string from the element if one exists, or a blank string
   *         if the value is blank.
   */
  private String getMinutesValue(String val) {
    // The rules are the same as in getHourValue. A parsed value gives the two-digit minute, e.g.
    // "05".
    String returnValue = null;

    if (getUseDomainDefault().equalsIgnoreCase("false")) {
      // Return blank
      returnValue = "";
    } else {
      // Return 00
      returnValue = "00";
    }

    if (val != null) {
      if (val.equals("")) {
        return "";
      } else {
        try {
          DateTime dt = (DateTime) ClientDomains.getClientDomain(
            "NORVORA_TIME").getConverter().parse(val);

          // Cloned for the same reason as the hour format.
          returnValue = ((DateFormat) MIN_FORMAT.clone()).format(
            dt.getCalendar().getTime());
        } catch (DomainException de) {
          // Return whatever we already setup in returnValue
        }
      }

    }

    return returnValue;
  }

  /**
   * Returns the HTML attributes required for the widget. This widget has no
   * attributes of its own.
   *
   * @return always <code>null</code>
   *
   * @throws ClientTagException
   */
  @Override
  public String getAttributes() throws ClientTagException {
    // This has no attributes at the moment
    return null;
  }

  /**
   * @return The HTML string containing a drop-down list of 24 hours and a
   *         drop-down list with 60 minutes, separated with the time separator
   *         based on User Preference
   *
   * @throws ClientTagException
   */
  @Override
  public String getHTMLString() throws ClientTagException {

    // general variables
    StringBuffer output = null;
    String separator = null;

    // list objects
    String[] hours = null;
    String[] mins = null;

    // Create a StringList for hours and minutes
    StringListTag hourList = null;
    StringListTag minList = null;

    output = new StringBuffer(100);

    // Get current user's time seperator
    separator =
      UserPreferencesFactory.getUserPreferences(pageContext.getSession())
        .getTimeSeparator();

    // The hours can be represented as a String array
    hours =
      new String[] { "", "00", "01", "02", "03", "04", "05", "06", "07", "08",
        "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
        "21", "22", "23" };

    // One element for the blank option plus all 60 minutes
    mins = new String[61];

    // Copy the blank option and the zero-padded values (hours[0] to hours[11])
    // to the first 12 elements of the minute list.
    System.arraycopy(hours, 0, mins, 0, 12);

    // Copy the remaining elements to the list.
    for (int i = 12; i < mins.length; i++) {
      // Index i holds minute i-1 so that it lines up with the copied prefix: mins[12] is "11" and
      // mins[60] is "59". Only values below 10 are zero-padded, matching what the "mm" format
      // produces for the selection.
      mins[i] = String.valueOf(i - 1);
    }

    // Now create the StringList for hours
    hourList = new StringListTag(hours);

    // With no override, the buffered body text prefixes each list's title. Body "Start" gives
    // "Start " followed by the localized hour title.
    if (getTitleOverride() != null) {
      // send our hour list the new title override
      hourList.setTitleOverride(getTitleOverride() + " "
        + XMLEscaper.escapeXML(CDEJResources.getProperty(
          "timeselector.hour.title")));
    } else {
      hourList.setTitleOverride(getBodyContent().getString() + " "
        + XMLEscaper.escapeXML(CDEJResources.getProperty(
          "timeselector.hour.title")));
    }

    // The selection is derived again from the combined value, so a value that does not parse
    // selects "" or "00" according to useDomainDefault.
    hourList.setSelectedValue(getHourValue(getValue()));

    // send our hour list the standard attributes
    setStandardAttributes(hourList);

    // Set the widget name for the hour
    hourList.setWidgetName(getWidgetName() + "." + ELEMENT_NAME_TIME_HOUR);

    // Now create the StringList for minutes
    minList = new StringListTag(mins);
    minList.setSelectedValue(getMinutesValue(getValue()));

    if (getTitleOverride() != null) {
      // send our minutes list the new title override
      minList.setTitleOverride(getTitleOverride() + " "
        + XMLEscaper.escapeXML(CDEJResources.getProperty(
          "timeselector.minute.title")));
    } else {
      minList.setTitleOverride(getBodyContent().getString() + " "
        + XMLEscaper.escapeXML(CDEJResources.getProperty(
          "timeselector.minute.title")));
    }

    // send our lists the standard attributes
    setStandardAttributes(minList);

    // Set the widget name for the minutes
    minList.setWidgetName(getWidgetName() + "." + ELEMENT_NAME_TIME_MIN);

    // Let title override be used by the children list tags
    if (getTitleOverride() == null) {
      // there is no title override, so wrap the lists in a span
      output.append("<span class=\"date-time\">");
    }

    // combine the lists, separator and return the output
    output.append(hourList.getHTMLString()).append(separator).append(
      minList.getHTMLString());

    if (hasErrorMessage()) {
      output.append(getErrorIndicatorHTML());
    }

    // now close our span
    if (getTitleOverride() == null) {
      // The span is closed under the same condition it was opened with, so the markup stays
      // balanced.
      output.append("</span>");
    }

    // finally clear out any title Override
    setTitleOverride(null);

    // Because the override is cleared above, a second render by this instance falls back to the
    // body text and the span.
    return output.toString();
  }

  /**
   * Applies the standard attributes to the list tag to ensure they receive the
   * correct values
   *
   * @param list
   *          The list tag to set the stadard attrbutes on
   */
  private void setStandardAttributes(StringListTag list) {

    // The child lists get this tag's page context, source, target, domain and event handlers, so
    // they render against the same page and bean fields as this tag.
    list.setPageContext(pageContext);
    list.setSourceBean(getSourceBean());
    list.setSourceField(getSourceField());
    list.setSourceParameter(getSourceParameter());
    list.setTargetBean(getTargetBean());
    list.setTargetField(getTargetField());
    list.setDomain(getDomain());
    list.setUseDomainDefault(getUseDomainDefault());
    list.setPageContext(pageContext);
    list.setOnblur(getOnblur());
    list.setOnchange(getOnchange());
    list.setOnclick(getOnclick());
    list.setOnfocus(getOnfocus());
    list.setOnkeypress(getOnkeypress());
    list.setOnmouseover(getOnmouseover());
  }

}
