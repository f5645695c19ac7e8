package norvora.omega3.taglib.widget;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;
import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestUtils;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.formwidget.popup.DateSelectorTag;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.xml.XMLDocumentCache;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.util.TimeFormatStrings;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.xml.transform.Transformer;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CalendarTag extends XSLTagSupport {

  private static final long serialVersionUID = 1L;

  private static final String URI_BASE = "calendar/";

  private static final String DAY_STYLESHEET = URI_BASE + "view-day.xsl";

  private static final String MONTH_STYLESHEET = URI_BASE + "view-month.xsl";

  private static final String WEEK_STYLESHEET = URI_BASE + "view-week.xsl";

  private static final String CONFIG_URI = "CalendarConfig.xml";

  private static final String CONFIG_PARAMETER = "calendar-config";

  private static final String RESOURCE_NAME = "norvora.omega3.i18n.Calendar";

  private static final String CALENDAR_LAST_VIEW = "__o3calLastView";

  /** Page name param to transformer */
  private static final String kPageNameTransformerParam = "page-name";

  /** Session URL Hash Token param name to transformer */
  private static final String kHashTokenParamTransformerParam = "secure-urls-hash-token-param";

  /** Secure URLs solution enabled flag param name to transformer */
  private static final String kIsSecureURLsSolutionEnabledTransformerParam = "is-secure-urls-solution-enabled";

  /** Username value to transformer (for SURL solution) */
  private static final String kUsernameTransformerParam = "username";

  /** Secure urls hash token request parameter */
  private static final String kSecureURLsHashTokenRequestParam = "&suhtp=";

  private static final int DAY_VIEW = 0;

  private static final int WEEK_VIEW = 1;

  private static final int MONTH_VIEW = 2;

  private int cellHeight = -1;

  private String showRepeatText;

  private Transformer currentTransformer;

  private String currentDate;

  private int view = DAY_VIEW;

  private SimpleDateFormat dateFormat;

  private final SimpleDateFormat eventDateFormat = new SimpleDateFormat(
      "yyyy-MM-dd");

  /**
   * Text to be used in the date bar
   */
  private String dateBarText;

  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    JspWriter out = pageContext.getOut();
    initializeTag();

    try {
      out.print("<div class=\"calendar");
      out.print("\">");
      createToolbar(out);

      String data = getXMLString();

      // A missing or empty data string becomes an empty root of TYPE User, so the parse and
      // transform below always get a document.
      if (data == null || data.equals("")) {
        data = "<NORVORA_CALENDAR_DATA TYPE=\"User\"></NORVORA_CALENDAR_DATA>";
      }
      // Wrap event descriptions in embedding control characters for
      // bidirectional text
      if (BidiUtils.isBidi()) {
        // Each pass looks for the next description start tag after the previous end. The loop
        // stops when none is left.
        int startDescrIndx = 0;
        while (startDescrIndx != -1) {
          String descrTag = "<" + CalendarFilter.getDescriptionStr() + ">";
          startDescrIndx = data.indexOf(descrTag, startDescrIndx);

          if (startDescrIndx != -1) {
            startDescrIndx = startDescrIndx + descrTag.length();
            int endDescrIndx = data.indexOf(
                "</" + CalendarFilter.getDescriptionStr() + ">",
                startDescrIndx);

            if (endDescrIndx != -1) {
              String descrStr = data.substring(startDescrIndx, endDescrIndx);
              String wrappedStr = BidiUtils.addEmbedingUCC(descrStr);
              // Splices in the wrapped text and then skips past it, so the added control
              // characters are never scanned or wrapped again. A start tag with no closing tag is
              // left unchanged and scanning continues after it.
              data = data.substring(0, startDescrIndx) + wrappedStr
                  + data.substring(endDescrIndx);
              startDescrIndx = startDescrIndx + wrappedStr.length();
            }
          }
        }
      }
      // Only the month view goes through CalendarFilter, which limits events to the configured
      // cell height before building the JDOM document.
      if (view == MONTH_VIEW) {
        // month view data is filtered according to the configured cell height

        XMLReader reader = XMLParserCache.getXMLReader();

        CalendarFilter filter = new CalendarFilter(getCellHeight());

        filter.setParent(reader);

        filter.parse(new InputSource(new StringReader(data)));

        Document doc = filter.getDocument();

        doTransformation(new JDOMSource(doc), currentTransformer);
      } else {
        doTransformation(data, currentTransformer);
      }

      // Closes the calendar div opened before the toolbar.
      out.print("</div>");
      out.print("<script type=\"text/javascript\">");
      out.print("norvora.util.addMinWidthCalendarCluster('content');");
      // Set the invalid date validation message for the calendar date selector
      String propValwrongDateEntered = CDEJResources
          .getProperty("norvora.validation.calendar.invalidGotoDateEntered");
      out.print(
          "require(['norvora/validation/calendar'], function() {norvora.validation.calendar.invalidGotoDateEntered='"
              + propValwrongDateEntered + "';});");
      out.print("</script>");

    } catch (SAXException e) {
      throw new ClientTagException(
          -111013,
          this.getClass().getName(), e);
    } catch (IOException e) {
      throw new ClientTagException(
          -111013,
          this.getClass().getName(), e);
    }

    return SKIP_BODY;
  }

  /**
   * Initializes the calendar tag.
   * 
   * @throws ClientTagException
   *
   */
  public void initializeTag() throws ClientTagException {

    view = DAY_VIEW;
    // The view must be known before initCurrentDate runs, because it picks the date bar pattern by
    // view.
    initViewType();

    initCurrentDate();

    // initialize transformer, depending on view type, and cluster data
    switch (view) {
      case WEEK_VIEW :
        initWeekView();
        break;
      case MONTH_VIEW :
        initMonthView();
        break;
      default :
        initDayView();
    }
    // Set after the switch because each init method replaces currentTransformer.
    currentTransformer.setParameter("DateBarText", dateBarText);

    try {
      // Also writes to currentTransformer, so it must stay after the view setup.
      setLinkParameters();
    } catch (RequestException e) {
      throw new ClientTagException(
          -111013,
          this.getClass().getName(), e);
    }
  }

  private void initDayView() throws ClientTagException {

    currentTransformer = getTransformer(DAY_STYLESHEET);
    Date monthDate;
    try {
      monthDate = dateFormat.parse(this.currentDate);
    } catch (ParseException e) {
      monthDate = new Date();
    }

    // 24 hour mode unless the application time format uses an am/pm marker
    String timeMode = "24";

    // A format ending in the am/pm marker 'a' switches the stylesheet to 12-hour mode.
    if (TimeFormatStrings.getFormat()
        .endsWith("a")) {
      timeMode = "12";
    }

    // EventDate uses the fixed yyyy-MM-dd form whatever the user's pattern is. An unparseable
    // currentDate falls back to today.
    currentTransformer.setParameter("EventDate",
        eventDateFormat.format(monthDate));

    currentTransformer.setParameter("CurrentDate", this.currentDate);

    currentTransformer.setParameter("summary", CDEJResources
        .getProperty(RESOURCE_NAME, "Table.Summary.DayView"));
    currentTransformer.setParameter("app-time-format", timeMode);
    currentTransformer.setParameter(kPageNameTransformerParam,
        getPageNameFromURL());
    currentTransformer.setParameter(kHashTokenParamTransformerParam,
        kSecureURLsHashTokenRequestParam);
    currentTransformer.setParameter(kIsSecureURLsSolutionEnabledTransformerParam,
        RequestUtils.isSecureURLsSolutionEnabled());
    // Defaults to an empty string when the session holds no username, so the parameter is never
    // null.
    String username = "";
    if(pageContext.getSession().getAttribute("secureURLsUsernameInfo") != null) {
      username = (String)pageContext.getSession()
          .getAttribute("secureURLsUsernameInfo");
    }
    currentTransformer.setParameter(kUsernameTransformerParam, username);
  }

  private void initWeekView() throws ClientTagException {

    Date monthDate = null;
    GregorianCalendar gc = null;
    gc = new GregorianCalendar();
    currentTransformer = getTransformer(WEEK_STYLESHEET);

    // initialise view based on current date
    try {
      monthDate = dateFormat.parse(this.currentDate);
    } catch (ParseException e) {
      monthDate = new Date();
    }
    gc.setTime(monthDate);
    currentTransformer.setParameter("selectedDay", gc.get(Calendar.DATE));
    // set date to first day of week (ISO 1-7)
    // JDK provides 1-7 starting with sunday.

    int day = gc.get(Calendar.DAY_OF_WEEK);
    // The week view always starts on Monday, whatever getStartDayOfWeek returns. A Wednesday (4)
    // moves 2 - 4 = -2 days.
    if (day == 1) {// is sunday
      gc.add(GregorianCalendar.DATE, -6); // go back 6 days
    } else {
      gc.add(GregorianCalendar.DATE, 2 - day); // go to monday
    }

    SimpleDateFormat sdf = (SimpleDateFormat) DateFormat
        .getDateInstance(DateFormat.LONG, getLocale());

    String overrideDateFormat = CDEJResources.getProperty(
        "norvora.omega3.i18n.Calendar", "WeekView.DatePattern");
    if (!overrideDateFormat.trim().equals("")) {
      sdf.applyPattern(overrideDateFormat);
    }

    // set parameters

    currentTransformer.setParameter("startDate", gc.get(Calendar.DATE));
    // The start fields come from the Monday, which may lie in the previous month or year. monthEnd
    // is the length of that Monday's month, so the stylesheet can roll the day numbers over.
    currentTransformer.setParameter("startMonth", (gc.get(Calendar.MONTH)) + 1);
    currentTransformer.setParameter("startYear", gc.get(Calendar.YEAR));
    currentTransformer.setParameter("monthEnd",
        gc.getActualMaximum(Calendar.DATE));

    // Sets day1format to day7format, Monday first, and leaves gc on the following Monday.
    for (int i = 1; i < 8; i++) {
      currentTransformer.setParameter("day" + Integer.toString(i) + "format",
          sdf.format(gc.getTime()));
      gc.add(GregorianCalendar.DATE, 1);
    }
    // gc now represents first day of next week, subtract one day for endDate
    gc.add(GregorianCalendar.DATE, -1);
    currentTransformer.setParameter("endMonth", gc.get(Calendar.MONTH) + 1);
    currentTransformer.setParameter("endYear", gc.get(Calendar.YEAR));

    currentTransformer.setParameter("CalendarTag", this);

    currentTransformer.setParameter("summary", CDEJResources
        .getProperty("norvora.omega3.i18n.Calendar", "Table.Summary.WeekView"));
    currentTransformer.setParameter("todayPrompt", CDEJResources
        .getProperty("norvora.omega3.i18n.Calendar", "Accessibility.Today.Prompt"));

    currentTransformer.setParameter(kPageNameTransformerParam,
        getPageNameFromURL());
    currentTransformer.setParameter(kHashTokenParamTransformerParam,
        kSecureURLsHashTokenRequestParam);
    currentTransformer.setParameter(kIsSecureURLsSolutionEnabledTransformerParam,
        RequestUtils.isSecureURLsSolutionEnabled());
    String username = "";
    if(pageContext.getSession().getAttribute("secureURLsUsernameInfo") != null) {
      username = (String)pageContext.getSession()
          .getAttribute("secureURLsUsernameInfo");
    }
    currentTransformer.setParameter(kUsernameTransformerParam, username);

  }

  private void initMonthView() throws ClientTagException {

    GregorianCalendar gc = null;
    Date monthDate = null;
    gc = new GregorianCalendar();
    currentTransformer = getTransformer(MONTH_STYLESHEET);

    // initialise view based on current date
    try {
      monthDate = dateFormat.parse(this.currentDate);
    } catch (ParseException e) {
      monthDate = new Date();
    }
    gc.setTime(monthDate);
    // current date for 'today' button prompt and param used as hyperlink
    int currentDay = gc.get(GregorianCalendar.DATE);
    int currentMonth = gc.get(GregorianCalendar.MONTH) + 1;
    int currentYear = gc.get(GregorianCalendar.YEAR);
    int lastDayOfMonth; // number of days in month
    int firstDayOfWeek; // day (1-7) of beginning of week
    int firstDayPreviousMonth; // date the month view starts on

    // Moves to the 1st so that DAY_OF_WEEK and getActualMaximum describe the displayed month. The
    // selected day was already read above.
    gc.set(GregorianCalendar.DATE, 1);
    // day is ranged 1-7 sunday -> saturday (gc constants)
    int dayOfWeek;
    dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
    lastDayOfMonth = gc.getActualMaximum(Calendar.DATE);
    firstDayOfWeek = getStartDayOfWeek();
    // convert the first day of gc into first day of week
    if (firstDayOfWeek == GregorianCalendar.MONDAY
        && dayOfWeek == GregorianCalendar.SUNDAY) {
      // When the week starts on Monday and the 1st is a Sunday, day 1 sits in column 7 and the
      // grid starts six days earlier, on the preceding Monday.
      currentTransformer.setParameter("monthStart", 7);
      gc.add(GregorianCalendar.DATE, -6); // go back 6 days
    } else {
      // monthStart is the 1-based column of day 1. If the 1st is a Wednesday (4), it is column 4
      // with a Sunday start and column 3 with a Monday start, and gc moves back 3 or 2 days.
      currentTransformer.setParameter("monthStart",
          dayOfWeek - (firstDayOfWeek - 1));
      gc.add(GregorianCalendar.DATE, -(dayOfWeek) + firstDayOfWeek); // go back
    } // to beginning of week (negative to subtract)
    // This is the date in the grid's first cell. It is 1 when the month starts in column 1,
    // otherwise a date in the previous month.
    firstDayPreviousMonth = gc.get(GregorianCalendar.DATE);
    currentTransformer.setParameter("monthLength", lastDayOfMonth);
    currentTransformer.setParameter("firstDay", firstDayPreviousMonth);
    currentTransformer.setParameter("CurrentMonth", currentMonth);
    currentTransformer.setParameter("CurrentYear", currentYear);
    currentTransformer.setParameter("currentDay", currentDay);

    currentTransformer.setParameter("CalendarTag", this); // points to active
    // calendartag
    currentTransformer.setParameter("moreEventsIcon", CDEJResources
        .getProperty("norvora.omega3.i18n.Calendar", "MoreEvents.Button.Path"));
    currentTransformer.setParameter("moreEventsHoverIcon", CDEJResources
        .getProperty("norvora.omega3.i18n.Calendar", "MoreEventsHover.Button.Path"));
    currentTransformer.setParameter("moreEventsAltText", CDEJResources
        .getProperty("norvora.omega3.i18n.Calendar", "MoreEvents.Button.Alt"));
    currentTransformer.setParameter("showRepeatEventText",
        getShowRepeatText());
    currentTransformer.setParameter("summary", CDEJResources
        .getProperty("norvora.omega3.i18n.Calendar", "Table.Summary.MonthView"));
    setDayNames(currentTransformer,
        CDEJResources.getProperty("norvora.omega3.i18n.Calendar",
            "MonthView.DayFormat"));
    currentTransformer.setParameter("todayPrompt", CDEJResources
        .getProperty("norvora.omega3.i18n.Calendar", "Accessibility.Today.Prompt"));

    currentTransformer.setParameter(kPageNameTransformerParam,
        getPageNameFromURL());
    currentTransformer.setParameter(kHashTokenParamTransformerParam,
        kSecureURLsHashTokenRequestParam);
    currentTransformer.setParameter(kIsSecureURLsSolutionEnabledTransformerParam,
        RequestUtils.isSecureURLsSolutionEnabled());
    String username = "";
    if(pageContext.getSession().getAttribute("secureURLsUsernameInfo") != null) {
      username = (String)pageContext.getSession()
          .getAttribute("secureURLsUsernameInfo");
    }
    currentTransformer.setParameter(kUsernameTransformerParam, username); 
  }

  /**
   * Sets the day names for the Calendar cluster parameters
   *
   * @param currentTransformer
   * @param format
   */
  private void setDayNames(Transformer currentTransformer,
      String format) {

    DateFormatSymbols symbols = new DateFormatSymbols(getLocale());

    String[] daysOfWeek;
    if (format.equals("short")) {
      daysOfWeek = symbols.getShortWeekdays();
    } else {
      daysOfWeek = symbols.getWeekdays();
    }

    int startDay = 0;

    // getStartDayOfWeek only returns SUNDAY (1) or MONDAY (2), so startDay ends up 1 or 2. Any
    // other value would leave it 0.
    if (1 == getStartDayOfWeek()) {
      startDay = 1;
    } else if (2 == getStartDayOfWeek()) {
      startDay = 2;
    } else if (3 == getStartDayOfWeek()) {
      startDay = 3;
    } else if (4 == getStartDayOfWeek()) {
      startDay = 4;
    } else if (5 == getStartDayOfWeek()) {
      startDay = 5;
    } else if (6 == getStartDayOfWeek()) {
      startDay = 6;
    } else if (7 == getStartDayOfWeek()) {
      startDay = 7;
    }

    // DateFormatSymbols weekday arrays hold Sunday at index 1 through Saturday at index 7, and
    // index 0 is unused, so only 1 to 7 are read here.
    currentTransformer.setParameter("Day" + getDayIndex(startDay, 1),
        daysOfWeek[1]);

    currentTransformer.setParameter("Day" + getDayIndex(startDay, 2),
        daysOfWeek[2]);

    currentTransformer.setParameter("Day" + getDayIndex(startDay, 3),
        daysOfWeek[3]);

    currentTransformer.setParameter("Day" + getDayIndex(startDay, 4),
        daysOfWeek[4]);

    currentTransformer.setParameter("Day" + getDayIndex(startDay, 5),
        daysOfWeek[5]);

    currentTransformer.setParameter("Day" + getDayIndex(startDay, 6),
        daysOfWeek[6]);

    currentTransformer.setParameter("Day" + getDayIndex(startDay, 7),
        daysOfWeek[7]);

  }

  /**
   *
   * Maps the transformer parameters Day1..Day7 to the index of the JDK date
   * formatter depending on the configured starting day.
   *
   * @param startDay
   * @param index
   * @return the position (1-7) of the day in the displayed week
   */
  private int getDayIndex(int startDay, int index) {

    int dayIndex = 0;

    // Shifts the JDK weekday number so the configured start day lands in slot 1, and a remainder
    // of 0 becomes slot 7. With startDay 2 (Monday), index 1 (Sunday) gives 0, so Sunday is Day7,
    // and index 2 (Monday) is Day1. With startDay 1 every index maps to itself.
    if ((((index - startDay) + 1) % 7) == 0) {
      dayIndex = 7;
    } else {
      dayIndex = ((((index - startDay) + 1)) % 7);
    }

    return dayIndex;
  }

  /**
   *
   * Gets the start day of the week: Monday when locale aware start days are
   * enabled and the locale starts its week on Monday, otherwise Sunday.
   *
   * @return the start day of the week as a calendar day constant
   */
  private int getStartDayOfWeek() {
    int startDayOfWeek = GregorianCalendar.SUNDAY;

    try {
      // Monday is the only start day taken from the locale. Any other locale start day, a false or
      // missing setting, or any exception gives Sunday.
      if (Boolean.parseBoolean(CDEJResources.getProperty(
          "norvora.omega3.i18n.CDEJResources", "enable.locale.aware.startdayofweek"))) {

        startDayOfWeek = new GregorianCalendar(getLocale())
            .getFirstDayOfWeek();

        if (startDayOfWeek == GregorianCalendar.MONDAY) {
          return startDayOfWeek;
        }
      }
    } catch (Exception e) {
      return startDayOfWeek;
    }
    return GregorianCalendar.SUNDAY;

  }

  private void initCurrentDate() {

    // Uses the user's preferred pattern in the page locale. Every date this tag reads from or
    // writes to the request goes through it.
    dateFormat = new SimpleDateFormat(
        UserPreferencesFactory.getUserPreferences(pageContext.getSession())
            .getDateFormat(),
        getLocale());

    // startDate wins over date. If neither is present or the value does not parse, the date bar
    // and selector show today. currentDate is reformatted, so it always matches the user's
    // pattern.
    String date = pageContext.getRequest().getParameter("startDate");
    if (pageContext.getRequest().getParameter("t") != null) {
      this.currentDate = dateFormat.format(new Date());
    }

    SimpleDateFormat sdf = (SimpleDateFormat) DateFormat
        .getDateInstance(DateFormat.LONG, getLocale());

    String viewKey = "";
    switch (view) {
      case WEEK_VIEW :
        viewKey = "WeekView";
        break;
      case MONTH_VIEW :
        viewKey = "MonthView";
        break;
      default :
        viewKey = "DayView";
    }
    // Override date or time pattern in date bar.

    String overrideDatebar = CDEJResources.getProperty(
        "norvora.omega3.i18n.Calendar", viewKey + ".DateBar.DatePattern");
    // A blank override keeps the locale's LONG date format.
    if (!overrideDatebar.trim().equals("")) {
      sdf.applyPattern(overrideDatebar);
    }

    if (date == null) {
      date = pageContext.getRequest().getParameter("date");
    }

    if (date == null) {
      currentDate = dateFormat.format(new Date());
      dateBarText = sdf.format(new Date());
    } else {
      try {
        Date newDate = dateFormat.parse(date);

        currentDate = dateFormat.format(newDate);
        dateBarText = sdf.format(newDate);

      } catch (ParseException e) {
        currentDate = dateFormat.format(new Date());
        dateBarText = sdf.format(new Date());
      }
    }

  }

  private void initViewType() {

    String pageView = null;

    pageView = pageContext.getRequest()
        .getParameter("calendarViewType");

    if (pageView != null && pageView.equals("CVT3")) {
      view = MONTH_VIEW;
    } else if (pageView != null && pageView.equals("CVT2")) {
      view = WEEK_VIEW;
    } else if (pageView != null && pageView.equals("CVT1")) {
      view = DAY_VIEW;
    } else {// Get the last view
      if (pageContext.getRequest().getParameter(CALENDAR_LAST_VIEW) != null) {
        // Any numeric value is accepted. A value outside 0 to 2 is rendered as the day view by the
        // switch in initializeTag, and a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        view = Integer
            .valueOf(pageContext.getRequest().getParameter(CALENDAR_LAST_VIEW));
      } else {// Set to day view as default
        view = DAY_VIEW;
      }
    }
  }

  private void setLinkParameters() throws RequestException {

    StringBuffer o3parameters = null;
    Enumeration<String> params = null;
    o3parameters = new StringBuffer(100);
    // add the last view parameter
    o3parameters.append("&")
        .append(CALENDAR_LAST_VIEW);
    // The current view is carried as the last view, and calendarViewType defaults to CVT1, so
    // stylesheet links that set no view of their own open the day view.
    o3parameters.append("=").append(view);
    // set the view type to the day view by default
    o3parameters.append("&")
        .append("calendarViewType")
        .append("=").append("CVT1");
    params = pageContext.getRequest().getParameterNames();
    while (params.hasMoreElements()) {
      String parameterName = params.nextElement();
      // These names are set by the links themselves or rebuilt here, and copying them would send
      // them twice. Every value of a multi-valued parameter is copied.
      if (!parameterName.equals("startDate")
          && !parameterName.equals("calendarViewType")
          && !parameterName.equals("date")
          && !parameterName.equals("startTime")
          && !parameterName.equals("__o3rpu")
          && !parameterName.equals(CALENDAR_LAST_VIEW)
          && !parameterName.equals("o3nocache")
          && !parameterName.equals("suhtp")) {

        String[] parameterValues = pageContext.getRequest()
            .getParameterValues(parameterName);

        for (int i = 0; i < parameterValues.length; i++) {

          o3parameters.append("&")
              .append(RequestUtils.escapeURL(parameterName))
              .append("=")
              .append(RequestUtils.escapeURL(parameterValues[i]));
        }
      }
    }

    // Get the encoded url and add the __o3rpu parameter for redirection.
    o3parameters.append("&")
        .append("__o3rpu");
    // Kept last so that the redirect target, already escaped as a whole, closes the string.
    o3parameters.append("=")
        .append(getEncodedURL());

    currentTransformer.setParameter("o3Parameters", o3parameters.toString());
  }

  /**
   * Returns a encoded URL value for use in redirection URL.
   * 
   * @return Encoded URL
   * @throws RequestException
   */
  private String getEncodedURL() throws RequestException {

    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

    String url = request.getServletPath();
    StringBuffer newQueryString = new StringBuffer(100);

    int start = url.lastIndexOf('/') + 1;

    // Turns "/app/CalendarAction.do" into "CalendarPage.do" and "/app/Calendar.jsp" into
    // "CalendarPage.do". A .do path needs "Action" after its last slash, otherwise substring
    // throws.
    int end = (url.endsWith(".do") ? url.lastIndexOf("Action") : url.lastIndexOf('.'));

    String newUrl = url.substring(start, end) + "Page.do";

    Enumeration<String> params = pageContext.getRequest().getParameterNames();
    while (params.hasMoreElements()) {

      String parameterName = params.nextElement();

      if (!parameterName.equals("__o3rpu")
          && !parameterName.equals(CALENDAR_LAST_VIEW)
          && !parameterName.equals("suhtp")) {

        String[] parameterValues = pageContext.getRequest()
            .getParameterValues(parameterName);
        for (int i = 0; i < parameterValues.length; i++) {
          // Values go in unescaped because the whole URL is escaped once at the end, so it travels
          // as a single __o3rpu value.
          newQueryString.append("&")
              .append(parameterName)
              .append("=")
              .append(parameterValues[i]);
        }
      }
    }

    if (newQueryString.length() > 0) {
      // Drops the leading '&' left by the loop.
      newQueryString.deleteCharAt(0);
      newUrl = newUrl + "?" + newQueryString;
    }
    return RequestUtils.escapeURL(newUrl);

  }

  /**
   * Creates button bar.
   * 
   * @throws ClientTagException
   */
  private void createToolbar(JspWriter out)
      throws IOException, ClientTagException {

    out.print("<div class=\"calendar-menu\"><ul>");

    // Only the view buttons keep startDate. The today button adds its own, and the date button
    // submits the selector value.
    createButton(out, "today", null, "goto.today", false);
    createButton(out, "day", "CVT1", "day.view", true);
    createButton(out, "week", "CVT2", "week.view", true);
    createButton(out, "month", "CVT3", "month.view", true);
    createButton(out, "date", null, "goto.date", false);

    out.print("<div class=\"calendar-date-selector\">");
    createDateSelector(out);
    // Closes the li that createButton left open for the date button, so the selector sits inside
    // it.
    out.print("</div></li></ul></div>"); 

    // add listeners for text input and submit
    out.print("<script type=\"text/javascript\">");
    // These ids must match the selector's widget name and the id that createButton gives the date
    // button.
    out.print("elem=document.getElementById('startDate');");
    out.print("dojo.connect(elem, 'onkeyup', checkEnter);");
    out.print("elem1=document.getElementById('gotoDate');");
    out.print("dojo.connect(elem1, 'onclick', addStartDate);");
    out.print("</script>");
  }

  /**
   * Creates a single button of the button bar.
   * 
   * @throws ClientTagException
   */
  private void createButton(JspWriter out, String cssClass, String viewType,
      String property, boolean useStartDate)
      throws IOException, ClientTagException {

    String key = "button." + property + ".text";

    String linkText = CDEJResources.getProperty(RESOURCE_NAME, key);
    if (BidiUtils.isBidi()) {
      linkText = BidiUtils.addEmbedingUCC(linkText);
    }
    String href = getCalendarLink(viewType, useStartDate);
    out.print("<li class=\"" + cssClass + "\">");
    if (RequestUtils.isSecureURLsSolutionEnabled()) {
      // The today link carries today's date in the user's pattern, so it jumps to today from any
      // view. With secure URLs on, the suep marker is appended before replaceOrAddURLHashToken
      // receives the link.
      if (cssClass.equals("today")) {
        // the today button links to the current date
        String startDateStr = "&amp;startDate=" + RequestUtils
            .escapeURL(dateFormat.format(new Date()));
        href = RequestUtils.replaceOrAddURLHashToken(href+startDateStr+"&amp;"+"suep"+"="+"spm"+"_SD1",
            (String) pageContext.getSession().getAttribute("secureURLsUsernameInfo"));
      } else {
        href = RequestUtils.replaceOrAddURLHashToken(href+"&amp;"+"suep"+"="+"spm"+"_SD1",
            (String) pageContext.getSession().getAttribute("secureURLsUsernameInfo"));
      }
    } else {
      if (cssClass.equals("today")) {
        // the today button links to the current date
        String startDateStr = "&amp;startDate=" + RequestUtils
            .escapeURL(dateFormat.format(new Date()));
        href = href + startDateStr;
      }
    }
      
    out.print("<a href=\"" + href);
    out.print("\"");
    if (cssClass.equals("date")) {
      out.print(" id=\"gotoDate\"");
    }
    out.print(">" + linkText + "</a>");
    // The date button's li stays open. createToolbar places the date selector in it and then
    // closes it.
    if (!cssClass.equals("date"))
      out.print("</li>");

  }

  /**
   * Creates a link url to use with a particular button.
   *
   * @param viewType
   *          a view type to use with the created link,
   * <br> in the case of 'null' parameter the current view type is used
   * @return a url to use for a particular button link
   * @throws ClientTagException
   */
  private String getCalendarLink(String viewType, boolean useStartDate)
      throws ClientTagException {

    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    String url = request.getServletPath();

    // The servlet path needs a '.' after its last slash. For example, "/app/Calendar.jsp" gives
    // "CalendarPage.do?".
    int start = url.lastIndexOf('/') + 1;
    int end = url.lastIndexOf('.');

    StringBuffer newUrl = new StringBuffer(
        url.substring(start, end) + "Page.do" + "?");

    Enumeration<String> params = request.getParameterNames();
    while (params.hasMoreElements()) {

      String paramName = params.nextElement();
      // Only the first value of each parameter is kept. Pairs are joined with "&amp;" because the
      // link is written into an href attribute.
      String paramValue = request.getParameter(paramName);

      // don't append view type and current view parameters
      // and startDate for not change view button
      if (!paramName.equals("calendarViewType")
          && !paramName.equals(CALENDAR_LAST_VIEW)
          && !paramName.equals("suhtp")
          && !paramName.equals("suep")
          && !(paramName.equals("startDate")
              && !useStartDate))
        newUrl.append(RequestUtils.escapeURL(paramName))
            .append("=")
            .append(RequestUtils.escapeURL(paramValue))
            .append("&amp;");
    }

    // The view parameters always come last, replacing the ones skipped above.
    newUrl.append("calendarViewType")
        .append("=");

    if (viewType != null) {
      newUrl.append(viewType);

    } else { // add current view type

      switch (view) {
        case DAY_VIEW :
          newUrl.append("CVT1");
          break;
        case WEEK_VIEW :
          newUrl.append("CVT2");
          break;
        case MONTH_VIEW :
          newUrl.append("CVT3");
          break;
        default :
          newUrl.append("CVT1");
          break;
      }
    }

    newUrl.append("&amp;");
    newUrl.append(CALENDAR_LAST_VIEW)
        .append("=").append(this.view);

    return newUrl.toString();
  }

  /**
   * Creates a date selector to allow the user to navigate to a particular date.
   * 
   * @throws ClientTagException
   *
   */
  private void createDateSelector(JspWriter out)
      throws IOException, ClientTagException {

    DateSelectorTag dateSelector = new DateSelectorTag();

    // Additional information for screenreader users
    String dateTooltip = CDEJResources.getProperty(RESOURCE_NAME,
        "GoToDate.Alternate");

    dateTooltip = dateTooltip + " "
        + UserPreferencesFactory.getUserPreferences(pageContext.getSession())
            .getDateFormat();

    try {
      // doStartTag runs before the attributes are set. The output comes from doEndTag, where any
      // result other than EVAL_PAGE counts as a failure.
      dateSelector.doStartTag();
    } catch (ClientTagException e) {
      // Caught first so a ClientTagException keeps its own code instead of being wrapped as
      // -111013.
      throw e;
    } catch (JspException e) {
      throw new ClientTagException(
          -111013,
          this.getClass().getName(), e);
    }

    dateSelector.setWidgetName("startDate");
    dateSelector.setDomain("SVR_DATE");
    dateSelector.setWidth("8");
    dateSelector.setWidthUnits("CHARS");
    dateSelector.setUseDomainDefault("true");
    dateSelector.setPageContext(pageContext);
    // Rendered on its own, with no enclosing tag.
    dateSelector.setParent(null);
    dateSelector.setValue(currentDate);
    dateSelector.setTextFieldValue(currentDate);
    dateSelector.setCssClass("toolbar-dateselector");
    dateSelector.setTitleOverride(dateTooltip);
    try {
      if (dateSelector.doEndTag() != EVAL_PAGE) {
        throw new ClientTagException(
            -111013,
            this.getClass().getName());
      }
    } catch (ClientTagException e) {
      throw e;
    } catch (JspException e) {
      throw new ClientTagException(
          -111013,
          this.getClass().getName(), e);
    }
  }

  /**
   * Takes day, month and year parameters which it uses to create a URL parameter
   * 
   * @param day
   *          an integer
   * @param month
   *          an integer
   * @param year
   *          a four digit year
   * @return String a url parameter containing a date.
   */
  public String getDate(String day, String month, String year) {

    GregorianCalendar date = null;

    date = new GregorianCalendar();

    // Month is 1-based, so "1" is January. GregorianCalendar is lenient by default, so day "32" of
    // month "1" becomes the first of February. Non-numeric input throws NumberFormatException.
    date.set(Integer.parseInt(year), Integer.parseInt(month) - 1,
        Integer.parseInt(day));

    return (dateFormat.format(date.getTime()));

  }

  @Override
  protected void configureTransformer(Transformer transformer)
      throws ClientTagException {

    boolean configFound = false;
    Element element = null;

    try {
      Document configDoc = XMLDocumentCache
          .getDOMDocument(resolveConfigURI(CONFIG_URI));
      // Get the children.

      Iterator<Element> children = configDoc.getRootElement().getChildren()
          .iterator();

      while (children.hasNext()) {
        element = children.next();

        // Picks the config child whose TYPE matches the TYPE on the data's root. If none matches,
        // the tag fails with -111031. The stylesheet still receives the whole config document.
        if (element.getAttributeValue("TYPE") != null
            && element.getAttributeValue("TYPE").equals(getType())) {
          configFound = true;
          break;
        }
      }

      if (configFound == false) {
        throw new ClientTagException(
            -111031,
            new String[]{this.getClass().getName(), getType()});
      }

      transformer.setParameter(CONFIG_PARAMETER,
          XMLDocumentCache.getNodeSet(resolveConfigURI(CONFIG_URI)));

    } catch (ClientException e) {
      throw new ClientTagException(
          -111013,
          this.getClass().getName(), e);
    }
  }

  /**
   * Returns the height of the monthview calendar cells. NOTE: This is used in
   * calendar filter to make sure that the last row is filled with events
   * 
   * @return cellHeight an integer
   * @throws ClientTagException
   */
  public int getCellHeight() throws ClientTagException {

    Document configDoc = null;
    String cellHeightConfig = null;

    // -1 means "not read yet", and the value is then cached on this instance. A missing
    // MONTH_CELL_HEIGHT gives 3, and a non-numeric one throws NumberFormatException.
    if (cellHeight == -1) {
      try {
        configDoc = XMLDocumentCache
            .getDOMDocument(resolveConfigURI(CONFIG_URI));

        cellHeightConfig = (configDoc.getRootElement()
            .getAttributeValue("MONTH_CELL_HEIGHT"));

        if (cellHeightConfig != null) {
          cellHeight = Integer.parseInt(cellHeightConfig);
        } else {
          cellHeight = 3;
        }

      } catch (ClientException e) {
        throw new ClientTagException(
            -111013,
            this.getClass().getName(), e);
      }
    }

    return (cellHeight);
  }

  /**
   * Gets the text to display if the calendar event was auto-generated by a
   * recurring event. Default is set to false. The configuration parameter
   * "SHOW_REPEAT_EVENT_TEXT" in CalendarConfig is used with a setting of TRUE.
   *
   * @return showRepeat the string literal 'true' or 'false'
   * @throws ClientTagException
   */
  private String getShowRepeatText() throws ClientTagException {

    Document configDoc = null;
    String showRepeatConfig = null;

    // null means "not read yet". Only a case-insensitive "true" yields "true". Anything else,
    // including a missing attribute, yields "false".
    if (showRepeatText == null) {

      try {
        configDoc = XMLDocumentCache
            .getDOMDocument(resolveConfigURI(CONFIG_URI));

        showRepeatConfig = (configDoc.getRootElement()
            .getAttributeValue("SHOW_REPEAT_EVENT_TEXT"));

        if (showRepeatConfig != null
            && showRepeatConfig.equalsIgnoreCase("true")) {
          showRepeatText = "true";
        } else {
          showRepeatText = "false";
        }
      } catch (ClientException e) {
        throw new ClientTagException(
            -111013,
            this.getClass().getName(), e);
      }
    }

    return (showRepeatText);
  }

  /**
   * Returns the value of the TYPE attribute from the root element of the XML
   * data.
   * 
   * @return type a String containing the output type type
   * @throws ClientTagException
   */
  private String getType() throws ClientTagException {

    String type = null;

    try {

      String data = getXMLString();
      // Deserialise the document

      SAXBuilder builder = XMLParserCache.getSAXBuilderDisallowAllDTD();

      // The builder used here refuses any DTD in the data.
      Document document = builder.build(new InputSource(new StringReader(data)));

      // Get the TYPE attribute off the root element
      type = document.getRootElement().getAttributeValue("TYPE");

      if (type == null) {
        throw new ClientTagException(
            -111030,
            this.getClass().getName());
      }

    } catch (ClientTagException e) {
      // Rethrown so the -111030 code is not replaced by -111032.
      throw e;
    } catch (Exception e) {
      throw new ClientTagException(
          -111032,
          this.getClass().getName(), e);
    }

    return (type);
  }
  
  
  private String getPageNameFromURL() {
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest(); 
    String url = request.getServletPath();

    int start = url.lastIndexOf('/') + 1;
    int end = url.lastIndexOf('.');

    return url.substring(start, end) + "Page.do";

  }
  
}
