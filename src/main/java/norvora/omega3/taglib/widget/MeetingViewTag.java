package norvora.omega3.taglib.widget;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;
import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.config.appconfig.XSLTConfigFactory;
import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestUtils;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.widget.meetingviewconfig.Config;
import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.domain.util.TimeFormatStrings;
import norvora.util.common.JDEException;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.common.util.xml.XMLEscaper;
import norvora.util.resources.XMLParserCache;

import java.io.InputStream;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

/**
 * This XSL tag generates the XSLT Meeting View for a user's appointments
 * on a single day, and allows a new appointment to be made in a free time slot.
 */
public class MeetingViewTag extends XSLTagSupport {

  private static final long serialVersionUID = 1L;

  private static final String URI_BASE = "meeting-view/";

  private static final String CONFIGURATION_FILE_NAME = "MeetingViewConfig.xml";

  private static final String MEETING_VIEW_STYLESHEET_SINGLE = URI_BASE
    + "single-select.xsl";

  private static final String MEETING_VIEW_STYLESHEET_MULTIPLE = URI_BASE
    + "multi-select.xsl";

  private static final String MEETING_VIEW_BUNDLE = "norvora.omega3.i18n.MeetingView";

  // for encoding strings within the context of XML
  private static final String XML_ENCODING = "XML";

  // for encoding strings within the context of javascript
  private static final String JS_ENCODING = "JAVASCRIPT";

  // for encoding strings within the context of a URL (e.g. parameter name
  // or value)
  private static final String URL_ENCODING = "URL";

  private Config config;

  /**
   * Pattern for the START and END attributes of each busy element.
   */
  private final SimpleDateFormat format = new SimpleDateFormat(
    "yyyy-MM-dd HH:mm:ss");

  private Document doc;

  private String imagesUrl;

  private boolean singleMode = true;

  private boolean readOnly;

  private boolean[] busyTimeSlots;

  private boolean[] freeTimeSlots;

  private String currentUserID;

  private int durationVal;

  private Date scheduleDate;

  /**
   * Pattern for the root DATE attribute.
   */
  private final SimpleDateFormat scheduleDateFormat = new SimpleDateFormat(
    "yyyy-MM-dd");

  private String returnURL;

  private UserPreferences prefs;

  /**
   * {@inheritDoc}
   */
  public InputStream getConfigurationFile() throws Exception {

    return resolveConfigURI(CONFIGURATION_FILE_NAME).openStream();

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int doStartTag() throws JspException {

    // Reset on each start because the container may reuse a handler instance between tags. Values
    // from an earlier use would otherwise leak in.
    singleMode = true;
    readOnly = false;
    SAXBuilder builder = null;
    String data = getXMLString();
    RequestHandler rh = null;
    String type = null;
    String mode = null;
    String read = null;

    // A null or empty XML string renders nothing, and the tag still skips its body.
    if (data != null && !data.equals("")) {
      builder = XMLParserCache.getSAXBuilderDisallowAllDTD();
      try {
        // parse the XML and pick up the page config for its type
        doc = builder.build(new StringReader(data));
        type = doc.getRootElement().getAttributeValue("TYPE");
        config = XSLTConfigFactory.getInstance().getScheduleConfig(this)
          .getConfigForType(type);

        mode = doc.getRootElement().getAttributeValue("MODE");
        // Only "multiple", in any case, switches to multi-select. A missing or different MODE
        // keeps single mode.
        if (mode != null && mode.equalsIgnoreCase("multiple")) {
          singleMode = false;
        }

        read = doc.getRootElement().getAttributeValue("READ_ONLY");
        if (read != null && read.equalsIgnoreCase("true")) {
          readOnly = true;
        }

        // DATE must be "yyyy-MM-dd". A missing or malformed value ends up as ClientTagException
        // -111013 through the catch below.
        scheduleDate = scheduleDateFormat.parse(doc.getRootElement()
          .getAttributeValue("DATE"));

        rh = RequestHandlerFactory.getRequestHandler(pageContext.getRequest());
        // Request parameters starting with "__o3" are excluded by getRequestParameters, so this
        // return parameter is never repeated from the request.
        returnURL = "__o3rpu=" + rh.getEncodedURL();

      } catch (Exception e) {

        // ...including if the config cannot be read for the specified type
        throw new ClientTagException(-111013,
          this.getClass().getName(), e);

      }

      // getConfigForType can come back null without throwing. That case gets its own error code.
      if (config == null) {
        throw new ClientTagException(-117007,
          new String[] {CONFIGURATION_FILE_NAME, this.getClass().getName()});
      }

      // Load XSLT style sheet
      Transformer transformer;
      if (singleMode) {
        transformer = getTransformer(MEETING_VIEW_STYLESHEET_SINGLE);
      } else {
        transformer = getTransformer(MEETING_VIEW_STYLESHEET_MULTIPLE);
      }

      // retrieve the url for static content server
      this.imagesUrl = NorvoraConfig.getInstance().getStaticContentServer()
        .getUrl();

      // Apply appropriate XSL to the XML document
      doTransformation(new JDOMSource(doc), transformer);
    }

    return SKIP_BODY;
  }

  /**
   * Configures the Transformer.
   * @param transformer XSL Transformer object
   * @throws ClientTagException if an associated error occurred
   */
  @Override
  protected void configureTransformer(Transformer transformer)
    throws ClientTagException {

    // Set the XSL params
    transformer.setParameter("Table.Summary", CDEJResources.getProperty(
      MEETING_VIEW_BUNDLE, "Table.Summary"));
    transformer.setParameter("User.Home.Alt", CDEJResources.getProperty(
      MEETING_VIEW_BUNDLE, "User.Home.Alt"));
    transformer.setParameter("SingleSelect.Column.One", CDEJResources
      .getProperty(MEETING_VIEW_BUNDLE, "SingleSelect.Column.One"));
    transformer.setParameter("SingleSelect.Column.Two", CDEJResources
      .getProperty(MEETING_VIEW_BUNDLE, "SingleSelect.Column.Two"));
    transformer.setParameter("SingleSelect.Column.Three", CDEJResources
      .getProperty(MEETING_VIEW_BUNDLE, "SingleSelect.Column.Three"));
    // Only set for formats ending in "a". Otherwise the parameter is left unset.
    if (TimeFormatStrings.getFormat().endsWith("a")) {
      transformer.setParameter("amPmMode", true);
    }

    // Should be set up for the multi-select view
    if (!singleMode) {

      transformer.setParameter("MultiSelect.Submit", CDEJResources.getProperty(
        MEETING_VIEW_BUNDLE, "MultiSelect.Submit"));
      transformer.setParameter("MultiSelect.Submit.Alt", CDEJResources
        .getProperty(MEETING_VIEW_BUNDLE, "MultiSelect.Submit.Alt"));
      transformer.setParameter("MultiSelect.Column.One", CDEJResources
        .getProperty(MEETING_VIEW_BUNDLE, "MultiSelect.Column.One"));
      transformer.setParameter("MultiSelect.Column.Two", CDEJResources
        .getProperty(MEETING_VIEW_BUNDLE, "MultiSelect.Column.Two"));
      transformer.setParameter("MultiSelect.Column.Three", CDEJResources
        .getProperty(MEETING_VIEW_BUNDLE, "MultiSelect.Column.Three"));
      // The multi-select and user-home settings are read only in multi mode. They must be present
      // in the config for that mode.
      transformer.setParameter("tabStringParam", config.getMultiSelect()
        .getTabStringParam());
      transformer.setParameter("multiSelectLocation", setLink(config
        .getMultiSelect().getPage(), false));
      transformer.setParameter("open-new-window", getBoolean(config
        .getUserHome().getNewWindow()));
    }

    // The stylesheets receive this tag instance itself under "tag".
    transformer.setParameter("tag", this);

    // interval to be used in html generated from XSL
    transformer.setParameter("interval", this.config.getInterval());

    // Empty when the session holds no username attribute.
    String username = "";
    if (pageContext.getSession().getAttribute(
      "secureURLsUsernameInfo") != null) {
      username = (String)pageContext.getSession().getAttribute(
        "secureURLsUsernameInfo");
    }
    transformer.setParameter("secureURLsExemptParamsParamName",
      "suep");
    transformer.setParameter("secureURLsExemptParamsPrefix",
      "spm");
    transformer.setParameter("username", username);
    transformer.setParameter("is-secure-urls-solution-enabled",
      RequestUtils.isSecureURLsSolutionEnabled());
  }

  /*
   * Return the url that is the combination of the page and current request
   * parameters.
   *
   * @param pageID
   * id of the page that is being navigated to.
   * @param appendAmp
   * decides whether there '&amp;' should be appended.
   */
  private String setLink(String pageID, boolean appendAmp) {

    StringBuffer returnVal = new StringBuffer(pageID);
    returnVal.append("Page.do?").append(this.returnURL);
    // Parameters are appended with "&" separators but with XML-escaped names and values. returnURL
    // must already be set, which doStartTag does before the transformation.
    returnVal.append(getRequestParameters(true, XML_ENCODING));

    if (appendAmp) {
      returnVal.append("&");
    }

    return returnVal.toString();
  }

  /**
   * Return the link for the user home page, followed by the link parameter
   * used to identify the page flow user to be navigated to e.g.
   * <LINK>UserHomePage.do?ContextIdentifier=34</LINK>
   */
  public String getUserHomeLink() {

    StringBuffer returnValue = new StringBuffer("");
    // The link ends with "<idParam>=" so that the caller can append the id value. appendAmp
    // supplies the "&" that separates it from the request parameters.
    returnValue.append(setLink(config.getUserHome().getPage(), true)).append(
      config.getUserHome().getIdParam()).append("=");

    return returnValue.toString();

  }

  /**
   * Loops through request parameters and builds up a string of name=value
   * pairs, omitting framework parameters.
   */
  private String getRequestParameters(boolean encodedOutput,
    String escapeContext) {

    Enumeration<String> params = null;
    String paramName = null;
    StringBuffer returnVal = new StringBuffer("");

    params = pageContext.getRequest().getParameterNames();
    returnVal = new StringBuffer("");

    while (params.hasMoreElements()) {

      paramName = params.nextElement();

      // see if we should include the parameter
      // exclude all framework paramters
      if (!(paramName.startsWith("__o3"))
        && !paramName.equals("o3ctx")
        && !paramName
          .equals("suhtp")) {

        if (encodedOutput) {
          returnVal.append("&");
        } else {
          returnVal.append("&amp;");
        }
        String safeParamName = paramName;
        // For a parameter with several values, only the first one is used.
        String safeParamValue = pageContext.getRequest()
          .getParameter(paramName);

        // An escapeContext that matches none of the three names leaves the name and value
        // unescaped.
        if (XML_ENCODING.equalsIgnoreCase(escapeContext)) {
          safeParamName = XMLEscaper.escapeXML(safeParamName);
          safeParamValue = XMLEscaper.escapeXML(safeParamValue);

        } else if (JS_ENCODING.equalsIgnoreCase(escapeContext)) {
          safeParamName = JavaScriptEscaper.escapeText(safeParamName, true);
          safeParamValue = JavaScriptEscaper.escapeText(safeParamValue, true);

        } else if (URL_ENCODING.equalsIgnoreCase(escapeContext)) {
          safeParamName = RequestUtils.escapeURL(safeParamName);
          safeParamValue = RequestUtils.escapeURL(safeParamValue);
        }
        returnVal.append(safeParamName).append("=").append(safeParamValue);
      }
    }

    return returnVal.toString();
  }

  /**
   * Converts a string representation of a boolean to the java equivalent
   *
   * @param string
   * Boolean expressed as a String
   *
   * @return Return the java.lang.Boolean object representing the string
   */
  private Object getBoolean(String string) {

    // Anything other than "true", in any case, gives FALSE. A null string throws
    // NullPointerException.
    if (string.equalsIgnoreCase("true")) {
      return Boolean.TRUE;
    }
    return Boolean.FALSE;

  }

  /**
   * Returns the amount of time slots in the interval
   *
   * @return the array length
   */
  public int getIntervalAmount() {

    // Valid indexes for getTime are 0 to this value minus 1.
    return config.getTimeArray().size();
  }

  /**
   * Returns the total amount of blocks of 15
   * minutes in the time grid.
   *
   * @return the array length
   */
  public int getNumQuarterHours() {

    return config.getNumQuarterHours();
  }

  /**
   * Return the time at the given index in the dates atribute array
   *
   * @param time
   * index required
   *
   * @return the time at the given index
   */
  public String getTime(int time) {

    return config.getTimeArray().get(time);
  }

  /**
   * Parse the time slots and merge with the epxorted time slot from the
   * configuration file giving an html setting describing the busy and free
   * time
   *
   * @return the HTML block as a string
   */
  public String getTimeSlot(String userID) throws ClientTagException {

    // get all users
    List<Element> list = doc.getRootElement().getChildren();

    List<Element> busyTimes = null;
    Element user = null;
    Element busy = null;

    List<Date> times = new ArrayList<Date>(10);
    Iterator<Element> iter = null;

    try {

      iter = list.iterator();
      while (iter.hasNext()) {
        // find the user

        user = iter.next();
        // An ID attribute missing on any child element throws NullPointerException here. That
        // exception is not wrapped.
        if (user.getAttributeValue("ID").equals(userID)) {
          // store userID for non-linked occurrence also
          currentUserID = user.getAttributeValue("ID");

          // loop over inner elements, retreiving the start and end times
          busyTimes = user.getChildren();
          Iterator<Element> iterator = busyTimes.iterator();
          while (iterator.hasNext()) {
            // process find times
            busy = iterator.next();
            // START and END must match "yyyy-MM-dd HH:mm:ss" (24-hour). Otherwise the
            // ParseException is wrapped below.
            times.add(this.format.parse(busy.getAttributeValue("START")));
            times.add(this.format.parse(busy.getAttributeValue("END")));
          }

          // A user with no busy children leaves times empty, so every slot comes out free. A
          // missing or non-numeric DURATION is wrapped as ClientTagException.
          return getTimeSlotHTML(times,
            Integer.parseInt(user.getAttributeValue("DURATION")));
        }
      }
    } catch (NumberFormatException e) {
      throw new ClientTagException(-111013,
        this.getClass().getName(), e);
    } catch (ParseException e) {
      throw new ClientTagException(-111013,
        this.getClass().getName(), e);
    }

    // Returned when no child element has the requested ID.
    return null;
  }

  /**
   * Takes the returned *time slot* value from getTimeSlot() and calculates the
   * html for the given times.
   *
   * @param times
   * list of times
   *
   * @param duration
   * the length of the meeting - for making the link.
   *
   * @return the HTML block as a string
   */
  private String getTimeSlotHTML(List<Date> times, int duration)
    throws ClientTagException {

    StringBuffer buffer = new StringBuffer();
    Date startDate = null;
    Date endDate = null;
    Date timeMarker = null;
    // These arrays are only allocated here, and appendTimeGridElement reads them. getTimeSlot must
    // therefore have run for a user before getTimeGrid. They hold the result for the most recent
    // user only.
    this.busyTimeSlots = new boolean[this.config.getTimeSlotArray().size()];
    this.freeTimeSlots = new boolean[this.busyTimeSlots.length];
    int i;
    this.freeTimeSlots = new boolean[this.config.getTimeSlotArray().size()];

    // write the start padding
    writeEmptySlot(buffer);

    // loop through the configured time slots
    for (int timeSlotCount = 0; timeSlotCount < this.config
      .getTimeSlotArray().size(); timeSlotCount++) {
      // get the slot time, and append to todays date (so it is relative to
      // the start date of the actual event)
      timeMarker = this.config.getTimeSlotArray().get(timeSlotCount);

      // times holds start/end pairs, so each pass reads two entries. getTimeSlot always adds them
      // in pairs. Each pass re-bases the slot time onto the day of that busy start, so the slot is
      // compared with every busy period on that period's own day.
      for (i = 0; i < times.size();) {
        startDate = times.get(i++);
        timeMarker = mergeDatePart(timeMarker, startDate);

        // loop through all the busy start and end times - if inside range
        // slot is busy

        endDate = times.get(i++);

        // found a match, so this time slot is busy
        if (timeMarker.compareTo(startDate) >= 0
          && timeMarker.compareTo(endDate) < 0) {
          this.busyTimeSlots[timeSlotCount] = true;
          break;
        }
      }

    }

    // freeTimeSlots is always the exact complement of busyTimeSlots.
    for (i = 0; i < this.busyTimeSlots.length; i++) {
      this.freeTimeSlots[i] = !this.busyTimeSlots[i];
    }

    // append the html for the time slots relative to busy/free
    for (Boolean slot : this.busyTimeSlots) {
      if (slot) {
        writeBusyQuarterHour(buffer);
      } else {
        writeFreeQuarterHour(buffer);
      }
    }

    return buffer.toString();
  }

  /**
   * When required we need to write out an empty image at the time slot start
   * (at the beginning of each hour)
   *
   * @param buffer
   * the buffer
   */
  private void writeEmptySlot(StringBuffer buffer) {

    // Intervals other than 30 or 60 fall back to the quarter-hour images here and in the other
    // image choosers.
    if (config.getIntervalInt() == 30) {
      writeTimeBar(buffer, CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
        "TimeSlot.Free.StartHalfHour"), "");
    } else if (config.getIntervalInt() == 60) {
      writeTimeBar(buffer, CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
        "TimeSlot.Free.StartHour"), "");
    } else {
      writeTimeBar(buffer, CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
        "TimeSlot.Free.QuarterHour"), "");
    }
  }

  /**
   * Writes out the html representing a free cell, with alt text for the
   * image.
   *
   * @param buffer
   * the string buffer for html
   */
  private void writeFreeQuarterHour(StringBuffer buffer) {
    String altText = CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
      "TimeSlot.Free.Alt");

    if (config.getIntervalInt() == 30) {
      writeTimeBar(buffer, CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
        "TimeSlot.Free.HalfHour"), altText);
    } else if (config.getIntervalInt() == 60) {
      writeTimeBar(buffer, CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
        "TimeSlot.Free.Hour"), altText);
    } else {
      writeTimeBar(buffer, CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
        "TimeSlot.Free.QuarterHour"), altText);
    }
  }

  /**
   * Writes out the html representing a busy cell, with alt text for the
   * image.
   *
   * @param buffer
   * the string buffer for html
   *
   */
  private void writeBusyQuarterHour(StringBuffer buffer)
    throws ClientTagException {

    prefs = UserPreferencesFactory.getUserPreferences(pageContext.getSession());

    try {
      // check for a high contrast thumbnail
      if ("true".equals(prefs.getUserPreference("high.contrast.enabled"))) {
        if (config.getIntervalInt() == 30) {
          writeTimeBar(buffer, CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
            "TimeSlot.Busy.HalfHourHC"), CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeSlot.Busy.Alt"));
        } else if (config.getIntervalInt() == 60) {
          writeTimeBar(buffer, CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
            "TimeSlot.Busy.HourHC"), CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeSlot.Busy.Alt"));
        } else {
          writeTimeBar(buffer, CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
            "TimeSlot.Busy.QuarterHourHC"), CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeSlot.Busy.Alt"));
        }
      } else {
        if (config.getIntervalInt() == 30) {
          writeTimeBar(buffer, CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
            "TimeSlot.Busy.HalfHour"), CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeSlot.Busy.Alt"));
        } else if (config.getIntervalInt() == 60) {
          writeTimeBar(buffer, CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
            "TimeSlot.Busy.Hour"), CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeSlot.Busy.Alt"));
        } else {
          writeTimeBar(buffer, CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
            "TimeSlot.Busy.QuarterHour"), CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeSlot.Busy.Alt"));
        }
      }
    } catch (JDEException e) {
      throw new ClientTagException(-111013,
        this.getClass().getName(), e);
    }
  }

  /**
   * Gets the absolute path to the required image and appends the html to the
   * buffer.
   *
   * @param buffer
   * the string buffer to append the html to
   * @param fileName
   * filename of the required image
   * @param alt
   * value for the alt tag of img tag
   *
   */
  private void writeTimeBar(StringBuffer buffer, String fileName, String alt) {

    // The alt text is written to both title and alt. The file name and the text are XML-escaped.
    buffer.append("<img src=\"").append(this.imagesUrl).append("/").append(
      XMLEscaper.escapeXML(fileName)).append("\" title=\"").append(
      XMLEscaper.escapeXML(alt)).append("\" alt=\"").append(
      XMLEscaper.escapeXML(alt)).append("\"/>");

  }

  /**
   * Returns the grid bar used as a background in the time slot table.
   *
   * This method renders the time grid bar that appears in the background of
   * the meeting view table as a sequence of image elements, one per grid
   * interval (hour, half hour or quarter hour).
   *
   * @return the HTML for the time grid as a string
   */
  public String getTimeGrid() throws RequestException, ClientTagException {

    StringBuffer buffer = new StringBuffer();
    // - 1 because first and last added separately
    int limit = this.config.getTimeGridArray().size() - 1;

    prefs = UserPreferencesFactory.getUserPreferences(pageContext.getSession());

    // required in cases of padding to the left of the first event marker
    appendStartGridElement(buffer);

    try {
      if ("true".equals(prefs.getUserPreference("high.contrast.enabled"))) {
        for (int timeGridCount = 1; timeGridCount < limit; timeGridCount++) {

          if (this.config.getIntervalInt() == 60) {
            appendTimeGridElement(CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
              "TimeGrid.Middle.HourHC"), timeGridCount, buffer);
          } else {
            // multiples of 2 always the same
            if (timeGridCount % 2 != 0) {
              if (this.config.getIntervalInt() == 30) {
                appendTimeGridElement(CDEJResources.getProperty(
                  MEETING_VIEW_BUNDLE, "TimeGrid.Middle.Line.HalfHC"),
                  timeGridCount, buffer);
              } else {
                appendTimeGridElement(CDEJResources.getProperty(
                  MEETING_VIEW_BUNDLE, "TimeGrid.Middle.Line.QuarterHC"),
                  timeGridCount, buffer);
              }
            } else {
              if (this.config.getIntervalInt() == 30) {
                appendTimeGridElement(CDEJResources.getProperty(
                  MEETING_VIEW_BUNDLE, "TimeGrid.Middle.HalfHC"),
                  timeGridCount, buffer);
              } else {
                appendTimeGridElement(CDEJResources.getProperty(
                  MEETING_VIEW_BUNDLE, "TimeGrid.Middle.QuarterHC"),
                  timeGridCount, buffer);
              }
            }
          }
        }
      } else {
        for (int timeGridCount = 1; timeGridCount < limit; timeGridCount++) {

          if (this.config.getIntervalInt() == 60) {
            appendTimeGridElement(CDEJResources.getProperty(MEETING_VIEW_BUNDLE,
              "TimeGrid.Middle.Hour"), timeGridCount, buffer);
          } else {
            // multiples of 2 always the same
            if (timeGridCount % 2 != 0) {
              if (this.config.getIntervalInt() == 30) {
                appendTimeGridElement(CDEJResources.getProperty(
                  MEETING_VIEW_BUNDLE, "TimeGrid.Middle.Line.Half"),
                  timeGridCount, buffer);
              } else {
                appendTimeGridElement(CDEJResources.getProperty(
                  MEETING_VIEW_BUNDLE, "TimeGrid.Middle.Line.Quarter"),
                  timeGridCount, buffer);
              }
            } else {
              if (this.config.getIntervalInt() == 30) {
                appendTimeGridElement(CDEJResources.getProperty(
                  MEETING_VIEW_BUNDLE, "TimeGrid.Middle.Half"), timeGridCount,
                  buffer);
              } else {
                appendTimeGridElement(CDEJResources.getProperty(
                  MEETING_VIEW_BUNDLE, "TimeGrid.Middle.Quarter"),
                  timeGridCount, buffer);
              }
            }
          }
        }
      }
    } catch (JDEException e) {
      throw new ClientTagException(-111013,
        this.getClass().getName(), e);
    }

    // required in cases of padding to the right of the last event marker
    appendEndGridElement(buffer, limit);

    return buffer.toString();
  }

  /**
   * Appends the required image path and file name to the passed
   * StringBuffer.
   *
   * At the start of the time grid we need to change image to facilitate the
   * format.
   *
   * @param buffer
   * StringBuffer to which to append the element based on the
   * current config and the required index
   */
  private void appendStartGridElement(StringBuffer buffer)
    throws RequestException, ClientTagException {

    prefs = UserPreferencesFactory.getUserPreferences(pageContext.getSession());

    try {
      if ("true".equals(prefs.getUserPreference("high.contrast.enabled"))) {
        if (this.config.getIntervalInt() == 30) {
          appendTimeGridElement(CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeGrid.Start.HalfHC"), 0, buffer);
        } else if (this.config.getIntervalInt() == 60) {
          appendTimeGridElement(CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeGrid.Start.HourHC"), 0, buffer);
        } else {
          appendTimeGridElement(CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeGrid.Start.QuarterHC"), 0, buffer);
        }
      } else {
        if (this.config.getIntervalInt() == 30) {
          appendTimeGridElement(CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeGrid.Start.Half"), 0, buffer);
        } else if (this.config.getIntervalInt() == 60) {
          appendTimeGridElement(CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeGrid.Start.Hour"), 0, buffer);
        } else {
          appendTimeGridElement(CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeGrid.Start.Quarter"), 0, buffer);
        }
      }
    } catch (JDEException e) {
      throw new ClientTagException(-111013,
        this.getClass().getName(), e);
    }
  }

  /**
   * Appends the required image path and file name to the passed StringBuffer.
   *
   * @param buffer
   * StringBuffer to which to append the element based on the
   * current config and the required index
   * @param altTextIndex
   * - the index of the value to be used to populate the alt tag
   * for the image
   */
  private void appendEndGridElement(StringBuffer buffer, int altTextIndex)
    throws RequestException, ClientTagException {

    prefs = UserPreferencesFactory.getUserPreferences(pageContext.getSession());

    try {
      if ("true".equals(prefs.getUserPreference("high.contrast.enabled"))) {
        if (this.config.getIntervalInt() == 30) {
          appendTimeGridElement(CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeGrid.End.HalfHC"), altTextIndex,
            buffer);
        } else if (this.config.getIntervalInt() == 60) {
          appendTimeGridElement(CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeGrid.End.HourHC"), altTextIndex,
            buffer);
        } else {
          appendTimeGridElement(CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeGrid.End.QuarterHC"), altTextIndex,
            buffer);
        }
      } else {
        if (this.config.getIntervalInt() == 30) {
          appendTimeGridElement(CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeGrid.End.Half"), altTextIndex, buffer);
        } else if (this.config.getIntervalInt() == 60) {
          appendTimeGridElement(CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeGrid.End.Hour"), altTextIndex, buffer);
        } else {
          appendTimeGridElement(CDEJResources.getProperty(
            MEETING_VIEW_BUNDLE, "TimeGrid.End.Quarter"), altTextIndex,
            buffer);
        }
      }
    } catch (JDEException e) {
      throw new ClientTagException(-111013,
        this.getClass().getName(), e);
    }
  }

  /**
   * Appends the required image path and file name to the passed StringBuffer.
   *
   * @param image
   * - the name of the image to use
   * @param index
   * - the position of this element in the string of; based
   * elements.
   * @param buffer
   * StringBuffer to which to append the element based on the
   * current config and the required index
   */
  private void appendTimeGridElement(String image, int index,
    StringBuffer buffer) throws RequestException {

    boolean free = false;
    // Grid indexes at or beyond the slot count are treated as not free, so they never get a link.
    if (index < this.busyTimeSlots.length) {
      free = (!this.busyTimeSlots[index] & this.freeTimeSlots[index]);
    }

    // write 'free' link - if single select mode, not readonly and index
    // relates to a free slot
    if (singleMode && !readOnly && free) {
      appendNewEventHyperLink(buffer, this.config.getTimeSlotArray()
        .get(index));
    }

    // get the absolute image url
    writeTimeBar(buffer, image, this.config.getAltText(index));

    // close off hyperlink if required
    if (singleMode && !readOnly && free) {
      buffer.append("</a>");
    }
  }

  /**
   * Appends a hyperlink for the required time.
   *
   * @param date
   * time from the configuration file, embedded into the
   * scheduleDate to create the linke
   * @param buffer
   */
  private void appendNewEventHyperLink(StringBuffer buffer, Date date)
    throws RequestException {

    GregorianCalendar cal = new GregorianCalendar();
    SimpleDateFormat dateTimeFormat;

    // determine the date time format from the user preferences template.
    UserPreferences prefs = UserPreferencesFactory.getUserPreferences(pageContext
      .getSession());
    dateTimeFormat = new SimpleDateFormat(prefs.getDateFormat() + " " + prefs.getTimeFormat());

    // set the time portion to the start date - this is the date to use for
    // the new event against the user
    Date newDate = mergeDatePart(date, this.scheduleDate);

    cal.setTime(newDate);
    // The end of the new event is the start plus durationVal minutes. For example, 10:00 plus 90
    // gives 11:30. durationVal is set only by getUserDuration and is 0 until it has run for this
    // user, which makes the end equal the start.
    cal.add(Calendar.MINUTE, this.durationVal);

    // write hyperlink with the user and the start and end of the new event
    String systemParams = getRequestParameters(false, XML_ENCODING);
    // This is a plain substring replace, so any "o3modalprev" text in a name or a value is changed
    // too.
    systemParams = systemParams.replace("o3modalprev", "o3modalkeep");

    buffer.append("<a keepModal=\"true\" href=\"");

    StringBuffer href = new StringBuffer();
    // The separators are "&amp;" because the href is written inside an XML/HTML attribute.
    // getRequestParameters(false, ...) uses the same separator. The start and end values are
    // formatted with the user's date and time pattern, then URL-escaped.
    href.append(config.getNewEvent().getPage()).append("Page.do?").append(
      config.getNewEvent().getIdParam()).append("=").append(currentUserID)
      .append("&amp;").append(config.getNewEvent().getStartParam()).append(
        "=").append(RequestUtils.escapeURL(dateTimeFormat.format(newDate)))
      .append("&amp;").append(config.getNewEvent().getEndParam()).append("=")
      .append(RequestUtils.escapeURL(dateTimeFormat.format(cal.getTime())))
      .append("&amp;").append(this.returnURL).append(systemParams);
    // The hash token is replaced or added using the session username attribute. This happens after
    // the whole href is built, so it covers every parameter.
    String hrefWithHashToken = RequestUtils.replaceOrAddURLHashToken(
      href.toString(), (String)pageContext.getSession().getAttribute(
        "secureURLsUsernameInfo"));

    buffer.append(hrefWithHashToken).append("\">");
  }

  /**
   * Returns a date made from the date portion of one date and the time of
   * another.
   *
   * @param timeMarker
   * date portion to exclude
   *
   * @param startDate
   * date portion to include
   *
   * @return the merged date
   */
  private Date mergeDatePart(Date timeMarker, Date startDate) {

    GregorianCalendar startCal = new GregorianCalendar();
    GregorianCalendar timeCal = new GregorianCalendar();

    timeCal.setTime(timeMarker);
    startCal.setTime(startDate);

    // make the time value from the configuration match the start time of the
    // event, so it is relative to
    // the actual event date
    startCal.set(Calendar.HOUR, timeCal.get(Calendar.HOUR));
    startCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
    startCal.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));
    startCal.set(Calendar.AM_PM, timeCal.get(Calendar.AM_PM));

    return startCal.getTime();
  }

  /**
   * Returns the duration set for the user and caches the duration as an int
   * variable to be used for the hyper link time calculations.
   *
   * @param userID
   * the user id to use to find the user in the XML
   * @return the required duration in String format as h:mm
   */
  public String getUserDuration(String userID) {

    // get all users
    List<Element> list = doc.getRootElement().getChildren();
    Element user = null;
    StringBuffer duration = new StringBuffer(10);
    // Reset on every call, so a user who is not found leaves durationVal at 0 and the method
    // returns null.
    this.durationVal = 0;
    int remainder = 0;

    Iterator<Element> iter = list.iterator();
    while (iter.hasNext()) {
      // find the user
      user = iter.next();
      if (user.getAttributeValue("ID").equals(userID)) {
        this.durationVal = Integer.parseInt(user.getAttributeValue("DURATION"));

        // convert to hh:mm representation
        duration.append(this.durationVal / 60);
        duration.append(":");
        remainder = this.durationVal % 60;
        if (remainder < 10) {
          duration.append("0").append(remainder);
        } else {
          duration.append(remainder);
        }

        return duration.toString();
      }
    }
    return null;
  }

  /**
   * Return the data parameter, that is the meeting default view date, in the
   * users preferred date format.
   *
   * @param dateString
   * is used to create te date parameter in the url of tab
   * links.
   */
  public String getDateParameter(String dateString) {

    SimpleDateFormat userDate = null;
    StringBuffer returnVal = new StringBuffer("");

    // Without a configured date parameter the result is an empty string. Otherwise it is
    // "<param>=<date>" in the user's date format.
    if (this.config.getMultiSelect().getDateParam() != null
      && !this.config.getMultiSelect().getDateParam().equals("")) {
      userDate = new SimpleDateFormat(UserPreferencesFactory
        .getUserPreferences(pageContext.getSession()).getDateFormat());
      returnVal.append(this.config.getMultiSelect().getDateParam()).append(
        "=").append(userDate.format(this.scheduleDate));
    }

    return returnVal.toString();
  }

}
