package norvora.omega3.taglib.domain;

import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestUtils;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.NorvoraTagSupport;
import norvora.omega3.taglib.Parameterised;
import norvora.util.client.BidiUtils;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.DateTimeUtils;
import norvora.util.common.domain.DomainException;
import norvora.util.common.util.xml.XMLEscaper;
import norvora.util.type.Date;
import norvora.util.type.DateTime;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * A ScheduleTag displays a grid of users and time slots, each grid cell
 * showing whether that user is busy or free at a particular time of the day.
 */
public class ScheduleTag extends NorvoraTagSupport implements Parameterised {

  /**
   * the time slots for a schedule tag
   */
  static final String[] TIME_SLOTS = { "8am", "", "9am", "", "10am", "", "11am",
      "", "12pm", "", "1pm", "", "2pm", "", "3pm", "", "4pm", "", "5pm", "",
      "6pm", "", "7pm", "" };

  /* class constants */

  static final int NUM_HOURS = 12;

  /**
   * This must agree with MINS_TO_FIRST_TIME_SLOT: 8 * 60 = 480, so the first header label and the
   * first link time both fall at 8:00. NUM_HOURS = 12 gives 24 half-hour columns, one per
   * TIME_SLOTS entry.
   */
  static final int START_HOUR = 8;

  private static final long serialVersionUID = 1L;

  private static final int MINS_TO_FIRST_TIME_SLOT = 480;

  /**
   * Slot ts starts at 8:00 + 30 * ts minutes: ts = 5 is 10:30 and ts = 23, the last one, is 19:30.
   */
  private static final int MINS_PER_TIME_SLOT = 30;

  private static final String TRANSPARENT_IMG =
    "/themes/v6/images/schedule/1px_transparent.gif";

  /* the data members */

  private String sourceBean;

  private String scheduleSourceField;

  private String usernameSourceField;

  private String dateSourceField;

  private String usernameParameterName;

  private String fullNameParameterName;

  private String dateTimeParameterName;

  private String url;

  /**
   * This stays true until addParameter has appended the first "?". getScheduleURL reads it to
   * choose between "?" and "&".
   */
  private boolean noParameters = true;

  /**
   * Defines an immutable representation of a user's schedule for a particular
   * day.
   */
  private class UserSchedule {

    private final String fullName;

    private final String username;

    /**
     * Bit i set means slot i is busy, and bit 0 is 8:00-8:30. For example, bits = 5 marks 8:00 and
     * 9:00 busy.
     */
    private final int bits;

    private final String[] timeSlots;

    public UserSchedule(final String fullName, final String username,
        final String[] timeSlots, final int bits) {
      this.fullName = fullName;
      this.username = username;
      this.bits = bits;
      this.timeSlots = timeSlots;
    }

    /**
     * Get the full name of the user.
     */
    public String getFullName() {
      return fullName;
    }

    /**
     * Returns true if the bit at position <code>index</code> is set. Indexes
     * are relative to the time slots for the object to which this
     * UserSchedule object corresponds.
     *
     * @param index
     *          The zero-based index for the time slot specified
     * @return true if the bit set at position <code>index</code>, otherwise
     *         false
     */
    public boolean isBitSet(final int index) {
      // An int holds 32 bits, so 0..31 is accepted, but doEndTag only asks for 0..23.
      if (index < 0 || index > 31) {
        throw new IndexOutOfBoundsException(getClass().getName());
      }

      return ((1 << index) & bits) != 0;
    }

    /**
     * Get the url to the user's schedule for the specified date & time.
     */
    public String getScheduleURL(final int timeSlot)
        throws RequestException {
      // Once addParameter has put a "?" into url, the parameters added here must start with "&".
      String separator;
      if (getNoParameters()) {
        separator = "?";
      } else {
        separator = "&";
      }
      // Parameter names are appended as configured and only the values are URL-escaped. timeSlot
      // indexes the shared timeSlots array, so it must be below TIME_SLOTS.length.
      return ScheduleTag.this.getUrl() + separator
          + ScheduleTag.this.getUsernameParameterName() + "="
          + RequestUtils.escapeURL(username) + "&"
          + ScheduleTag.this.getDateTimeParameterName() + "="
          + RequestUtils.escapeURL(timeSlots[timeSlot]) + "&"
          + ScheduleTag.this.getFullNameParameterName() + "="
          + RequestUtils.escapeURL(fullName);
    }

  }

  /**
   * Walks schedules and userNames in step. getScheduleIterator builds one only when both arrays
   * are non-empty and of equal length.
   */
  private class ScheduleIterator implements Iterator<UserSchedule> {

    private final String[] schedules;

    private final String[] userNames;

    private final String[] timeSlots;

    private int idx;

    /**
     *
     * Create a new <code>ScheduleIterator</code> object over the given
     * <code>String[]</code> of <code>schedules</code> and
     * <code>userNames</code>, with time slots derived from the specified
     * <code>dateString</code> and <code>locale</code>.
     *
     * @param schedules
     *          Data describing user schedules.
     * @param userNames
     *          User names corresponding to <code>schedules</code>.
     * @param dateString
     *          Date string from which the time slots are derived.
     * @param locale
     *          <code>Locale</code> for formatting time strings.
     * @throws DomainException
     *           If there is a problem with parsing <code>dateString</code>.
     */
    public ScheduleIterator(final String[] schedules, final String[] userNames,
        final String dateString, final Locale locale)
        throws DomainException {
      
        /*
         * Use the converter of the SVR_DATE domain to parse the date.
         */
      Date parsedDate = (Date) ClientDomains.getClientDomain("SVR_DATE")
          .getConverter().parse(dateString);

      this.schedules = schedules;
      this.userNames = userNames;

      /* format the date and time of each half-hour slot, starting at 8am */
      DateTime startTime = parsedDate.getDateTime().addTime(0,
          MINS_TO_FIRST_TIME_SLOT, 0);

      // The slot strings are formatted once here, and this same array is shared by every
      // UserSchedule the iterator returns.
      this.timeSlots = new String[TIME_SLOTS.length];
      for (int ts = 0; ts < TIME_SLOTS.length; ts++) {

        DateTime timeSlotTime = startTime.addTime(0, MINS_PER_TIME_SLOT * ts, 0);
        this.timeSlots[ts] = DateTimeUtils.formatDateTime(timeSlotTime, locale);
      }
    }

    public boolean hasNext() {
      return this.idx < this.schedules.length;
    }

    public UserSchedule next() {

      if (!hasNext()) {
        throw new NoSuchElementException(getClass().getName());
      }

      // Each entry is "fullName\tbits". StringTokenizer merges adjacent tabs, and any token after
      // the second is ignored.
      StringTokenizer tokens = new StringTokenizer(this.schedules[this.idx],
          "\t");
      String uName = this.userNames[this.idx];
      String sName = null;
      String sBits = null;
      int iBits = 0;

      // The index advances before the validity checks, so a malformed entry returns null once and
      // iteration moves past it.
      this.idx++;

      if (tokens.hasMoreTokens()) {
        sName = tokens.nextToken();
      }

      if (tokens.hasMoreTokens()) {
        sBits = tokens.nextToken();
        try {
          iBits = Integer.parseInt(sBits);
        } catch (NumberFormatException e) {
          sBits = null;
        }
      }

      // A missing name, or bits that are missing or not a decimal int, yields null instead of an
      // exception, so callers must skip nulls.
      if (sName == null || sBits == null) {
        return null;
      }
      return new UserSchedule(sName, uName, this.timeSlots, iBits);
    }

    public void remove() {
      throw new UnsupportedOperationException(getClass().getName());
    }

  }

  /**
   * Retrieve an <code>Iterator</code> over the user's schedules.
   *
   * @return An <code>Iterator</code> over the user's schedules
   */
  private Iterator<UserSchedule> getScheduleIterator() throws ClientTagException,
      DomainException {

    // All three fields must be valid for the source bean, otherwise -111000 is thrown.
    if (!isValidField(getSourceBean(), getScheduleSourceField())
        || !isValidField(getSourceBean(), getDateSourceField())
        || !isValidField(getSourceBean(), getUsernameSourceField())) {
      throw new ClientTagException(-111000, getClass().getName());
    }

    String[] schs = getFieldValues(getSourceBean(), getScheduleSourceField());
    String[] usrs = getFieldValues(getSourceBean(), getUsernameSourceField());
    String date = getFieldValue(getSourceBean(), getDateSourceField());

    // Missing or mismatched data is not an error here. Null is returned, and doEndTag still
    // renders the header, just with no user rows.
    if (schs == null || schs.length == 0 || usrs == null || usrs.length == 0
        || schs.length != usrs.length || date == null || date.equals("")) {
      return null;
    }

    return new ScheduleIterator(schs, usrs, date, getLocale());
  }

  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    // required by addParameter method
    setNoParameters(true);

    // 2 equals EVAL_BODY_BUFFERED in the JSP BodyTag API, so the body is evaluated. Any
    // addParameter call has to happen before doEndTag, where getScheduleURL reads url.
    return 2;
  }

  public int doEndTag() throws JspException {

    Exception e = null;

    // This calendar is used only for the header labels. It starts at START_HOUR:00 and moves one
    // hour per column pair, so "h a" prints, for example, "8 AM" in an English locale.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, START_HOUR);
    calendar.set(Calendar.MINUTE, 0);
    SimpleDateFormat timeFormatter = new SimpleDateFormat(
        "h a", getLocale());
    JspWriter out = this.pageContext.getOut();

    try {

      out.print("<tr><td>");
      out.print("<div id=\"holder\" class=\"schedule\" "
          + "style=\"overflow: auto; width: 100%;\">");
      out.print("<table class=\"schedule\">");
      out.print("<colgroup span=\"" + NUM_HOURS + "\">");
      // One label column plus NUM_HOURS pairs of 30-pixel columns gives 25 columns, matching the
      // label cell and 24 slot cells in each row.
      out.print("<col/>");
      for (int ts = 0; ts < NUM_HOURS; ts++) {
        out.print("<col span=\"2\" width=\"30\"/>");
      }
      out.print("</colgroup>");
      out.print("<thead><tr>");
      out.print("<th class=\"schedule-label\">&nbsp;</th>");

      for (int ts = 0; ts < NUM_HOURS; ts++) {
        out.print("<th colspan=\"2\">");
        out.print(timeFormatter.format(calendar.getTime()));
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        out.print("</th>");
      }

      out.print("</tr></thead>");
      out.print("<tbody>");

      // A null iterator means the table body gets no rows.
      Iterator<UserSchedule> i = this.getScheduleIterator();
      String dir = "";
      // For every user
      while (i != null && i.hasNext()) {

        UserSchedule schedule = i.next();
        // next returns null for a malformed entry, and that user gets no row.
        if (schedule == null) {
          continue;
        }

        out.print("<tr>");
        // The text direction is resolved per name, so each label cell can differ.
        dir = BidiUtils.getResolvedBaseTextDirection(
            schedule.getFullName());
        out.print("<td dir=\"" + dir + "\" class=\"schedule-label\">"
            + XMLEscaper.escapeXML(schedule.getFullName())
            + "</td>");

        // For the user schedule, display bitmap information.
        for (int ts = 0; ts < 24; ts++) {
          // if bit is set, then time is busy
          if (schedule.isBitSet(ts)) {
            // Busy cells carry no link; only free slots link to the schedule URL.
            out.print("<td class=\"busy\">");
            out.print("<img src=\"" + XMLEscaper.escapeXML(getWebServerURL() + TRANSPARENT_IMG)
                + "\" alt=\"busy\" />");
            out.print("</td>");
          } else {
            out.print("<td class=\"free\">");
            // The hash token is added to the raw URL, and escaping for the href attribute is
            // applied to the finished result.
            String linkURL = RequestUtils.replaceOrAddURLHashToken(
                schedule.getScheduleURL(ts),
                (String) this.pageContext.getSession()
                    .getAttribute("secureURLsUsernameInfo"));
            out.print("<a href=\"" + XMLEscaper.escapeXML(linkURL) + "\">" + "<img src=\""
                + XMLEscaper.escapeXML(getWebServerURL() + TRANSPARENT_IMG) + "\" alt=\"free\" /></a>");
            out.print("</td>");
          }
        }
        out.print("</tr>");
      }
      out.print("</tbody></table></div></td></tr>");
    } catch (IOException e1) {
      // All three checked exception kinds are collected and then reported below as
      // ClientTagException -111013, with the original as the cause.
      e = e1;
    } catch (RequestException e1) {
      e = e1;
    } catch (DomainException e1) {
      e = e1;
    }

    if (e != null) {
      throw new ClientTagException(-111013, getClass().getName(), e);
    }
    return EVAL_PAGE;
  }

  /**
   * Adds a parameter to the URL for the schedule tag.
   *
   * @param name
   *          The name of this parameter
   * @param value
   *          The value of this parameter
   */
  public void addParameter(final String name, final String value) {
    // The first parameter opens the query string with "?" and later ones use "&". Name and value
    // are appended without escaping.
    if (getNoParameters()) {
      this.url = this.url + "?";
      setNoParameters(false);
    } else {
      this.url = this.url + "&";
    }
    this.url = this.url + name + "=" + value;
  }

  /**
   * Returns the source bean name
   *
   * @return name of the source bean
   */
  public String getSourceBean() {
    return this.sourceBean;
  }

  /**
   * defines the source bean
   *
   * @param sourceBean
   */
  public void setSourceBean(final String sourceBean) {
    this.sourceBean = sourceBean;
  }

  /**
   * returns a string the source field name for schedule source field
   *
   * @return schedule source field
   */
  public String getScheduleSourceField() {
    return this.scheduleSourceField;
  }

  /**
   * sets schedule source field
   *
   * @param field
   */
  public void setScheduleSourceField(final String field) {
    this.scheduleSourceField = field;
  }

  /**
   * get source field name for uaername
   *
   * @return source field name
   */
  public String getUsernameSourceField() {
    return this.usernameSourceField;
  }

  /**
   * sets source field name for username
   *
   * @param field
   *          string with field name
   */
  public void setUsernameSourceField(final String field) {
    this.usernameSourceField = field;
  }

  /**
   * return string with date source field name
   *
   * @return date source field name
   */
  public String getDateSourceField() {
    return this.dateSourceField;
  }

  /**
   * set date source field
   *
   * @param field
   *          date source field
   */
  public void setDateSourceField(final String field) {
    this.dateSourceField = field;
  }

  /**
   * set url of the page to call re time of day
   *
   * @param page
   *          page name
   */
  public void setUrl(final String page) {
    this.url = page;
  }

  /**
   * returns URL associated to this schedule tag
   *
   * @return URL
   */
  public String getUrl() {
    return this.url;
  }

  /**
   * get username parameter name
   *
   * @return username parameter name
   */
  public String getUsernameParameterName() {
    return this.usernameParameterName;
  }

  /**
   * set username parameter name
   *
   * @param paramName
   *          parameter name
   */
  public void setUsernameParameterName(final String paramName) {
    this.usernameParameterName = paramName;
  }

  /**
   * get user fullname parameter name
   *
   * @return fullname parameter name
   */
  public String getFullNameParameterName() {
    return this.fullNameParameterName;
  }

  /**
   * sets fullname parameter name
   *
   * @param paramName
   *          the parameter name to set
   */
  public void setFullNameParameterName(final String paramName) {
    this.fullNameParameterName = paramName;
  }

  /**
   * get date time parameter name.
   *
   * @return dattime parameter name
   */
  public String getDateTimeParameterName() {
    return this.dateTimeParameterName;
  }

  /**
   * set datetime parameter name
   *
   * @param paramName
   *          set date time parameter name
   */
  public void setDateTimeParameterName(final String paramName) {
    this.dateTimeParameterName = paramName;
  }

  private String getWebServerURL() {
    return NorvoraConfig.getInstance().getStaticContentServer().getUrl();
  }

  public void setNoParameters(final boolean noParameters) {
    this.noParameters = noParameters;
  }

  public boolean getNoParameters() {
    return this.noParameters;
  }

}
