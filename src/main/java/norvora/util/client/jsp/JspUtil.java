package norvora.util.client.jsp;

import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.ScreenContext;
import norvora.omega3.taglib.message.Omega3Messages;
import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.util.DataTestIDUtils;
import norvora.omega3.util.UserUtils;
import norvora.util.client.ClientException;
import norvora.util.client.Trace;
import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.common.JDEException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.util.CodeItem;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.common.util.xml.XMLEscaper;
import norvora.util.configuration.NorvoraConfiguration;
import norvora.util.configuration.NorvoraConfigurationUtil;
import norvora.util.resources.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Utility class for JSPs. <br>
 */
public class JspUtil {

  /**
   * "o3_pb"
   */
  public final static String PAGE_PROP_BUNDLE_KEY = "o3_pb";

  private static final String APPLICATION_CONFIGURATION_PROPERTIES = "norvora.omega3.ApplicationConfiguration";

  private static final String UIM_PAGE_WINDOW_OPTIONS_ATTR = "uim-page-window-options";

  /**
   * Matches values that, after optional leading whitespace, start with a scheme such as "x:", or
   * with "//", "://", "/" or a backslash. Examples: "javascript:a" and " /p" match; "Page.do" does
   * not.
   */
  private static final Pattern LINK_SANITATION_PATTERN = Pattern
      .compile("^\\s*(\\w+:|//|://|/|\\\\){1}/*.*");

  /**
   * DOTALL lets "." cross line breaks. A value matches when "content-location" appears anywhere
   * and is followed later by two or more consecutive CR or LF characters. For example
   * "Content-Location: x\r\n\r\nbody" matches.
   */
  private static final Pattern MHTML_CONTENT_PATTERN = Pattern.compile(
      ".*content-location.*(\n|\r){2,}.*",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private static final String HIGH_CONTRAST_MODE_PREF = "highContrastMode";

  private static final String UIM_PAGE_ID_ATTR = "__o3.uim.pid";

  private static final String LOCALES_CODE_TABLE_NAME = "Locale";

  private static final String CLUSTER_TOGGLE_ARROW_ALT = "norvora.cluster.toggle.arrow";

  private static final String MODAL_FRAME_TITLE_ALT = "modal.panel.frame.title";

  private static final String MODAL_HELP_ICON_TITLE = "modal.help.icon.title";

  private static final String MODAL_HELP_ICON_ALT = "modal.help.icon.alt";

  private static final String TRANSFER_LIST_SELECTED_ITEMS = "extapp.side.nav.list.container.label";

  private static final String TRANSFER_LIST_CONTROL_AR = "transfer.list.all.right.button";

  private static final String TRANSFER_LIST_CONTROL_R = "transfer.list.right.button";

  private static final String TRANSFER_LIST_CONTROL_L = "transfer.list.left.button";

  private static final String TRANSFER_LIST_CONTROL_AL = "transfer.list.all.left.button";

  private static final String CONTENT_PANEL_TITLE = "content.panel.frame.title";

  private static final String CONTEXT_PANEL_TITLE = "context.panel.frame.title";

  private static final String SMART_PANEL_TITLE = "smart.panel.frame.title";

  private static final String MODAL_SCREEN_READER_PROMPT = "modal.screen.reader.prompt";

  private static final String MODAL_CLOSE_BUTTON = "modal.close.button";

  private static final String MODAL_CLOSE_BUTTON_ICON = "modal.close.button.icon";

  private static final String MODAL_CLOSE_BUTTON_ICON_HOVER = "modal.close.button.icon.hover";

  private static final String MODAL_HELP_BUTTON_ICON = "modal.help.button.icon";

  private static final String MODAL_HELP_BUTTON_ICON_HOVER = "modal.help.button.icon.hover";

  private static final String TABCONTAINER_CONTEXT_OF = "tabcontainer.context.of";

  private static final String ACCESSIBILITY_MODAL_START = "accessibility.modal.start";

  private static final String ACCESSIBILITY_MODAL_END = "accessibility.modal.end";

  private static final String EMPTY_MENU_MARKER = "norvora.dropdown.emptyMenu";

  private static final String LIST_SORT_COL_ANCHOR_SPAN_TEXT = "norvora.list.sort.anchor.span.text";

  private static final String LIST_SORT_COL_ORDER_ASCENDING = "norvora.list.sort.ascending";

  private static final String LIST_SORT_COL_ORDER_DESCENDING = "norvora.list.sort.descending";

  private static final String LIST_SORT_COL_ORDER_INITIAL = "norvora.list.sort.initial";

  private static final String REGISTER_MODULE_PATH = "dojo.registerModulePath(\"%s\", \"%s\");";

  private static final String UICONTROLLER_DATA_ERROR = "norvora.ui.UIController.data_error";

  private static final String CUTIL_SHOWMODAL_PAGE_LOADING = "norvora.util.showModalDialog.pageStillLoading";

  private static final String PATH_TAB_LAYOUT_TIMEOUT_WARNING = "/config/tablayout/timeout-warning";

  private static final String EXTERNAL_APP_CONTAINER = "EXT-APP";

  private static final String INTERNAL_APP_CONTAINER = "INT-APP";

  private static final String CLOSE_MENU = "carbon.comboxbox.close.menu";

  private static final String OPEN_MENU = "carbon.comboxbox.open.menu";

  private static final String CLEAR_SELECTION = "carbon.comboxbox.clear.selection";

  private static final String CHOSE_AN_ITEM = "carbon.comboxbox.chose.an.item";

  /**
   * Builds an HTML object param tag with an XML-escaped value.
   */
  public String getObjectTagParam(String name, String value) {
    // Null arguments throw NullPointerException, and a blank name throws IllegalArgumentException.
    if (name == null || value == null) {
      throw new java.lang.NullPointerException();
    }
    if (name.trim().equals("")) {
      throw new IllegalArgumentException();
    }
    // Only the value is XML-escaped; the name is inserted as given.
    return "<param name=\"" + name + "\" value=\"" + XMLEscaper.escapeXML(value)
        + "\" />";
  }

  /**
   * Retrieves list of locales supported by server.
   *
   * @param request http servlet request
   * @param locale locale used to read the locales code table
   * @return list of available server locale codes
   * @throws Exception
   *           if an error occurs in retrieving the locales code table.
   */
  public static List<String> getAvailableServerLocales(
      HttpServletRequest request, Locale locale) throws Exception {

    CodeTable localesCodeTable = CodeTableRepository.getInstance().getCodeTable(
        LOCALES_CODE_TABLE_NAME, locale);
    // The list follows the code table's iteration order, in the given locale.
    Iterator<CodeItem> iter = localesCodeTable.iterator();
    List<String> locales = new ArrayList<String>(localesCodeTable.size());
    while (iter.hasNext()) {
      locales.add(iter.next().getCode());
    }

    return locales;
  }

  /**
   * Gets the label of the locale from the locale code table.
   *
   * @param locale
   *          String value of the locale
   * @param targetLocale
   *          user current locale
   * @return String description
   * @throws JDEException
   *           when failure to access the localesCodeTable
   * @throws ClientException
   *           when failure to read from the property
   */
  public static String getLocaleLabel(String locale, Locale targetLocale)
      throws JDEException, ClientException {

    CodeTable localesCodeTable = CodeTableRepository.getInstance().getCodeTable(
        LOCALES_CODE_TABLE_NAME, targetLocale);

    return localesCodeTable.getCodeTableItem(locale).getDescription();
  }

  /**
   * Gets the label of the locale from the locale code table.
   *
   * @param targetLocaleCode
   *          the target locale to get the label for
   * @return String description
   * @throws JDEException
   *           when failure to access the localesCodeTable
   */
  public static String getLocaleNativeLabel(String targetLocaleCode)
      throws JDEException {
    // The code table is read in the target locale itself, so the label comes back in that
    // language. The whole code string becomes the Locale language and is not split at "_".
    Locale targetLocale = new Locale(targetLocaleCode);
    CodeTable localesCodeTable = CodeTableRepository.getInstance().getCodeTable(
        LOCALES_CODE_TABLE_NAME, targetLocale);
    return localesCodeTable.getCodeTableItem(targetLocaleCode).getDescription();
  }

  /**
   * Checks whether the given path refers to an action page.
   *
   * @param path
   *          the page path
   * @return true if the path contains "Action.do"
   */
  public static boolean isActionPage(String path) {
    // Matches "Action.do" anywhere in the path. A null path throws NullPointerException.
    return path.indexOf("Action.do") != -1;
  }

  /**
   * Check for anomalies in HTTP request parameters. Primarily used to detect
   * cross-site scripting attacks sent as part of either a GET or POST
   * request. Disallows the presence of keyword <code>JavaScript</code>,
   * <code>LiveScript</code> or <code>VBScript</code> (case insensitive) in
   * any parameter value, and link-like values in the page UUID parameters.
   * This type of checking is also referred to as <i>String filtering</i>.
   *
   * @param pageContext
   *          JSP Page context of current requests
   * @throws ClientTagException
   *           when an invalid request parameter has been detected
   */
  public static void validateRequestParameters(PageContext pageContext)
      throws ClientTagException {
    // Only these two parameters get the link check. An absent parameter is null and is skipped.
    String[] linkParameters = new String[] {
      pageContext.getRequest().getParameter("__o3rpu"),
      pageContext.getRequest().getParameter("__o3cpu")
    };
    // Every offending parameter is logged before a single exception is thrown.
    boolean throwException = false;
    for (String link : linkParameters) {
      if (link != null && LINK_SANITATION_PATTERN.matcher(link).matches()) {
        printErrorMessage(link, (HttpServletRequest) pageContext.getRequest());
        throwException = true;
      }
    }
    // For each request parameter, detect malicious values and
    // print out warnings

    for (final Enumeration parameterNames = pageContext.getRequest()
        .getParameterNames(); parameterNames.hasMoreElements();) {
      final String name = (String) parameterNames.nextElement();
      final String value = pageContext.getRequest().getParameter(name);
      // getParameter returns only the first value of a multi-valued parameter, so later values are
      // not checked here.
      if (isInvalidValue(value)) {
        printErrorMessage(name, (HttpServletRequest) pageContext.getRequest());
        throwException = true;
      }
    }

    if (throwException) {
      // Same error code as the MHTML check.
      throw new ClientTagException(-117520);
    }

    // Reached only when the checks above pass.
    detectMHTMLXSSAttack(pageContext);
  }

  /**
   * Outputs a warning upon detection of a possible cross-site scripting
   * attack
   *
   * @param parameterValue
   *            request parameter name or value which possibly contains a
   *            cross-site scripting attack
   *
   * @param req
   *            HTTP request to which the attack is sent to
   */
  private static void printErrorMessage(final String parameterValue,
      final HttpServletRequest req) {
    // Shorter format of message
    Trace.warn("norvora.util.client.jsp.JspUtil.req");
    // The query string is null when the request has none.
    Trace.warn("norvora.util.client.jsp.JspUtil.date", new Date().toString());
    Trace.warn("norvora.util.client.jsp.JspUtil.path", req.getServletPath());
    Trace.warn("norvora.util.client.jsp.JspUtil.query", req.getQueryString());

    // Prints the offending HTTP parameter name or value
    Trace.warn("norvora.util.client.jsp.JspUtil.param", parameterValue);

    Trace.warn("norvora.util.client.jsp.JspUtil.reqend");
  }

  /**
   * Check for presence of script protocol keywords in a text for
   * HTTP query parameter
   *
   * @param parameterValue
   *            a query parameter for a HTTP request
   *
   * @return whether anomaly in parameter value is detected
   */
  private static boolean isInvalidValue(final String parameterValue) {

    // The match is a case-insensitive substring test, so a value like "myJavaScriptNotes" is also
    // rejected.
    String safeValue = parameterValue;

    // Convert special characters to XML entities
    safeValue = XMLEscaper.escapeXML(safeValue);

    // Search for script protocol keywords
    if ((safeValue.toLowerCase().indexOf("javascript") != -1)
        || (safeValue.toLowerCase().indexOf("livescript") != -1)
        || (safeValue.toLowerCase().indexOf("vbscript") != -1)) {
      return true;
    }

    return false;
  }

  /**
   * Detect MHTML exploits in HTTP URL parameters. A common exploit is for
   * an HTTP request parameter name or value to include MHTML content.
   *
   * @param pageContext
   *          JSP Page context of current requests
   * @throws ClientTagException
   *           when an exploit attempt has been detected
   */
  public static void detectMHTMLXSSAttack(PageContext pageContext)
      throws ClientTagException {

    boolean throwException = false;

    // For each request parameter, detect malicious names or values and
    // print out warnings
    for (final Enumeration parameterNames = pageContext.getRequest()
        .getParameterNames(); parameterNames.hasMoreElements();) {

      final String name = (String) parameterNames.nextElement();
      final String value = pageContext.getRequest().getParameter(name);

      // When a name matches, its value is not checked as well, so each parameter is logged at most
      // once.
      if (MHTML_CONTENT_PATTERN.matcher(name.toLowerCase()).matches()) {
        printErrorMessage(name, (HttpServletRequest) pageContext.getRequest());
        throwException = true;
      } else if (MHTML_CONTENT_PATTERN.matcher(value.toLowerCase()).matches()) {
        printErrorMessage(value, (HttpServletRequest) pageContext.getRequest());
        throwException = true;
      }
    }

    if (throwException) {
      throw new ClientTagException(-117520);
    }
  }

  /**
   * Allows the chrome frame to display.
   *
   * @param pageContext
   *          JSP pageContext
   * @throws IOException
   *           if the output can't be sent
   */
  public static void enableChromeFrame(PageContext pageContext)
      throws IOException {

    String metaTag = "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge,chrome=1\"/>";
    // %n produces platform line separators, and %s takes the optional install URL fragment.
    String installCheck = "%n"
        + "<!--[if IE]>%n"
        + "<script type=\"text/javascript\" src=\"CDEJ/jscript/CFInstall.js\"></script>%n"
        + "<script>%n"
        + "// The conditional ensures that this code will only execute in IE,%n"
        + "// Therefore we can use the IE-specific attachEvent without worry%n"
        + "window.attachEvent(\"onload\", function() {%n"
        + "CFInstall.check({%n"
        + "mode: \"overlay\"%s%n"
        + "});%n"
        + "});%n"
        + "</script>%n"
        + "<![endif]-->%n";

    // Retrieve from the application configuration whether Chrome Frame
    // is enabled or not
    final String chromeFrameEnabled = CDEJResources.getProperty(
        APPLICATION_CONFIGURATION_PROPERTIES, "chromeframe.enabled");
    // Retrieve from the application configuration whether Chrome's
    //presence will be checked
    final String checkChromeInstalled = CDEJResources.getProperty(
        APPLICATION_CONFIGURATION_PROPERTIES, "chromeframe.installCheck");
    // Retrieve from the application configuration the user-defined url
    // to be used to install Chrome
    String urlToInstallFrom = CDEJResources.getProperty(
        APPLICATION_CONFIGURATION_PROPERTIES, "chromeframe.installURL");

    // A missing property parses as false, which disables the meta tag and the install check.
    if (Boolean.TRUE.equals(Boolean.parseBoolean(chromeFrameEnabled))) {
      // Include the cross-UA meta tag
      pageContext.getOut().print(metaTag);

      // check whether we want to include the installCheck js
      if (Boolean.TRUE.equals(Boolean.parseBoolean(checkChromeInstalled))) {

        // The URL is inserted after mode: "overlay" as a second property on a new line. An empty
        // URL leaves only the mode property.
        if (StringUtil.isNullOrEmpty(urlToInstallFrom)) {
          // No user defined url
          urlToInstallFrom = "";
        } else {
          // User defined url. Compensate for the format of the resulting script.
          urlToInstallFrom = "," + System.lineSeparator() + "url:\"" + urlToInstallFrom + "\"";
        }

        // Set the user defined url into the script
        installCheck = String.format(installCheck, urlToInstallFrom);
        // Include the conditional statement
        pageContext.getOut().print(installCheck);
      }
    }
  }

  /**
   * Initializes key variables for the Unified Interface Management rendering.
   *
   * @param pageContext
   *            JSTL page context
   *
   * @param pageID
   *            Page ID
   *
   * @param windowOptions
   *            window options of the UIM page
   *
   * @param hasInPageNavigation
   *            Indicates whether navigation is on or off
   *
   * @throws JDEException
   * @throws RequestException
   * @throws ClientTagException
   */
  public static void initializeUIM(final PageContext pageContext,
      final String pageID, final String windowOptions,
      final boolean hasInPageNavigation)
      throws JDEException, RequestException, ClientTagException {

    // Validate parameters -- check for any exploit attempts
    final String sanitizeParameters = CDEJResources.getProperty(
        APPLICATION_CONFIGURATION_PROPERTIES, "sanitize.link.parameter");
    // The request checks run only when "sanitize.link.parameter" equals "true", ignoring case.
    // When they throw, none of the page attributes below are set.
    if ("true".equalsIgnoreCase(sanitizeParameters)) {
      validateRequestParameters(pageContext);
    }

    /**
     * Add uim page ID attribute to be used in the desktop
     * content and head jsps.
     */
    pageContext.setAttribute(UIM_PAGE_ID_ATTR, pageID);

    /**
     * Add uim page window options property to be used when the dialog is created.
     */
    if (windowOptions != null && windowOptions.length() > 0) {
      // Stored only when non-empty. The modal dialog output emits window options only when this
      // attribute exists.
      pageContext.setAttribute(UIM_PAGE_WINDOW_OPTIONS_ATTR, windowOptions);
    }

    /**
     * Add page bundle for page so that EL can be used for page localisations.
     */
    initializePageProperties(pageContext, pageID);

    pageContext.setAttribute("testModeEnabled",
        DataTestIDUtils.isTestModeEnabled());

    final RequestHandler requestHandler = RequestHandlerFactory
        .getRequestHandler(pageContext.getRequest());
    final RequestItem ri = requestHandler
        .getRequestItem("o3ctx");

    String ctx = null;
    final ScreenContext screenContext = new ScreenContext();
    // An absent or empty "o3ctx" item leaves the default ScreenContext, with no context bits
    // applied from the request.
    if (ri != null) {
      ctx = ri.getValue();

      if (ctx != null && !(ctx.equals(""))) {
        screenContext.set(ctx);
      }
    }

    // The attribute stored here is read later by outputJavaScriptInitialization.
    setScreenContext(pageContext, screenContext);

    // 1024 is the agenda player context bit
    final boolean inAgenda = screenContext.hasContextBits(1024);
    // Stored as the string "true" or "false", not as a Boolean.
    pageContext.setAttribute("inAgenda", inAgenda ? "true" : "false");
    // Must precede setSessionVariables, which reads the high contrast attribute to build the body
    // class.
    setHighContrastMode(pageContext);
    setSessionVariables(pageContext, screenContext, hasInPageNavigation);
  }

  /**
   * For performance reasons we only want to call get using the user
   * preferences service once per page request.
   *
   * @param pageContext
   *          jsp page context
   */
  private static void setHighContrastMode(final PageContext pageContext) {
    final UserPreferences prefs = UserPreferencesFactory
        .getUserPreferences(pageContext.getSession());
    try {
      pageContext.setAttribute(HIGH_CONTRAST_MODE_PREF, prefs
          .getUserPreference("high.contrast.enabled"));
    } catch (final JDEException j) {
      // A failed preference lookup falls back to "false", so the page still renders.
      pageContext.setAttribute(HIGH_CONTRAST_MODE_PREF, "false");
    }
  }

  /**
   * Sets the various session variables that the UIM framework uses.
   */
  private static void setSessionVariables(final PageContext pageContext,
      final ScreenContext screenContext, final Boolean hasInPageNavigation)
      throws JDEException {

    // The default value will be the title of the content panel.
    String landmarkLabel = CDEJResources
        .getProperty(CONTENT_PANEL_TITLE);

    final String defaultTableSummary = CDEJResources
        .getProperty("accessibility.table.summary");
    pageContext.setAttribute("defaultTableSummary",
        defaultTableSummary);

    /*
     * Add a CSS class to the body, depending on whether it's a normal or
     * basic screen
     */
    String bodyClass = screenContext.isDefault() ? "normal" : "basic";
    // Bit 1048576 marks the external application context. Without it the body gets "norvora"; with
    // it the body gets "oneui" below.
    if (!screenContext.hasContextBits(1048576)) {
      bodyClass = bodyClass + " norvora";
    }

    if ("true".equals(pageContext.getAttribute("mobileUserAgent"))) {
      bodyClass = bodyClass + " mobile";
    }

    // external application context
    if (screenContext.hasContextBits(1048576)) {
      bodyClass = bodyClass + " oneui";

      // The attribute comes from setHighContrastMode, which must run first. A missing value or any
      // value other than "true" leaves high contrast off.
      if (Boolean.valueOf(
          (String) pageContext.getAttribute(HIGH_CONTRAST_MODE_PREF))) {
        bodyClass = bodyClass + " high-contrast ";
      }
    }

    // if the screen context is a modal dialog (and not a tree editor) then we
    // add extra information to the body tag class and use the modal landmark
    // label.
    if (screenContext.hasContextBits(256)
        && !screenContext.hasContextBits(2048)) {
      bodyClass = bodyClass + " modal bx--uim-modal";

      // The landmark label is overwritten by each later matching bit. The last one set wins, in
      // this order: modal, inline row, agenda, smart panel, context panel.
      landmarkLabel = CDEJResources.getProperty(MODAL_FRAME_TITLE_ALT);
    }
    // if the screen context is the list inline page then we add extra information to
    // the body tag class.
    if (screenContext.hasContextBits(8192)) {
      bodyClass = bodyClass + " list-inline-page ";
      landmarkLabel = CDEJResources.getProperty("inline.row.panel.frame.title");
    }
    // if we are in a nested page context add a relevant class.
    if (screenContext.hasContextBits(131072)) {
      bodyClass = bodyClass + " nested-uim ";
    }
    // if screen context even adds a corresponding class.
    if (screenContext.hasContextBits(16384)) {
      bodyClass = bodyClass + " even";
    }
    // if theAgendaPlayer panel adds this class.
    if (screenContext.hasContextBits(1024)) {
      bodyClass = bodyClass + " agenda-player";
      landmarkLabel = CDEJResources.getProperty("agenda.panel.frame.title");

    }
    // Add the relevant page class.
    if (hasInPageNavigation) {
      bodyClass = bodyClass + " expand-in-page-navigation ";
    }
    // apply the corresponding tree editor class
    if (screenContext.hasContextBits(2048)) {
      bodyClass = bodyClass + " tree-editor-body ";
    }

    // smart panel context
    if (screenContext.hasContextBits(262144)) {
      landmarkLabel = CDEJResources.getProperty(SMART_PANEL_TITLE);
      bodyClass = bodyClass + " smart-panel bx--page--smart-panel "
          + "bx--page__content bx--inputs-container-01";
    }

    // context panel context
    if (screenContext.hasContextBits(32768)) {
      landmarkLabel = CDEJResources.getProperty(CONTEXT_PANEL_TITLE);
      bodyClass = bodyClass + " context-panel ";
    }

    // Example: with isDefault true, no mobile attribute and no other bits, bClass is "normal
    // norvora". Some appended classes carry a trailing space; HTML treats repeated whitespace in a
    // class list as one separator.
    pageContext.setAttribute("bClass", bodyClass);
    pageContext.setAttribute("landmarkLabel", landmarkLabel);
    // if the hide panel context bit is set, the content panel is hidden.
    String contentClass = "";
    // Bit 4096 hides the content panel. The submit event publisher output is keyed on the same
    // bit.
    if (screenContext.hasContextBits(4096)) {
      contentClass = "hidden-panel";
    }

    pageContext.setAttribute("cClass", contentClass);
    pageContext.setAttribute("appID",
        UserUtils.getApplicationID((HttpServletRequest) pageContext.getRequest()));
    
    String actionsMenuTitle = CDEJResources.getProperty("norvora.actions.menu.title");
    pageContext.setAttribute("actionsMenuTitle", actionsMenuTitle);

    String actionsListMenuTitle = CDEJResources.getProperty("norvora.actions.list.menu.title");
    pageContext.setAttribute("actionsListMenuTitle", actionsListMenuTitle);

    String clusterToggleArrow = CDEJResources.getProperty(CLUSTER_TOGGLE_ARROW_ALT);
    pageContext.setAttribute("clusterToggleArrow", clusterToggleArrow);

    // Each sort text gets a leading space before JS escaping.
    String listSortColAnchorText = " "
        + CDEJResources.getProperty(LIST_SORT_COL_ANCHOR_SPAN_TEXT);
    pageContext.setAttribute("listSortColAnchorText",
        JavaScriptEscaper.escapeText(listSortColAnchorText));

    String listSortColOrdInit = " "
        + CDEJResources.getProperty(LIST_SORT_COL_ORDER_INITIAL);
    String listSortColOrdAsc = " "
        + CDEJResources.getProperty(LIST_SORT_COL_ORDER_ASCENDING);
    String listSortColOrdDesc = " "
        + CDEJResources.getProperty(LIST_SORT_COL_ORDER_DESCENDING);
    // Joined in the order initial, ascending, descending, for example " Sort| Ascending|
    // Descending".
    pageContext.setAttribute("listSortOrd",
        JavaScriptEscaper.escapeText(listSortColOrdInit + "|" + listSortColOrdAsc + "|"
        + listSortColOrdDesc));

    // OneUI Extensions
    Object pageDescription, pageActionset, wizarBar;
    String pageDescClass, pageActionsetClass, wizardBarGroupClass;
    HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();

    pageDescription = req.getAttribute("__o3PageDescription");
    pageActionset = req.getAttribute("__o3PageActionset");
    wizarBar = req.getAttribute("__o3WizardBar");
    // String.valueOf accepts either a Boolean or a String attribute. When the value is not "true",
    // the page attribute is left unset rather than set to false.
    if (pageDescription != null && "true".equals(String.valueOf(pageDescription))) {
      pageDescClass = "desc-exists";
      pageContext.setAttribute("duimDescClass", pageDescClass);
    }
    if (pageActionset != null && "true".equals(String.valueOf(pageActionset))) {
      pageActionsetClass = "action-exists";
      pageContext.setAttribute("duimActionsetClass", pageActionsetClass);
    }
    if (wizarBar != null && "true".equals(String.valueOf(wizarBar))) {
      wizardBarGroupClass = "wizard-exists";
      pageContext.setAttribute("duimWizardBar", wizardBarGroupClass);
    }
  }

  /**
   * Sets the screen context
   *
   * @param pageContext
   *          jsp page context
   *
   * @param screenContext
   *          screen context for current page
   *
   */
  private static void setScreenContext(final PageContext pageContext,
      final ScreenContext screenContext) {
    // Page scope serves getAttribute calls on this PageContext. Request scope makes the same
    // object visible to other JSPs in the same request.
    pageContext.setAttribute("screenContext", screenContext);
    pageContext.setAttribute("screenContext", screenContext,
        PageContext.REQUEST_SCOPE);
  }

  /**
   * Add page bundle for page so that EL can be used for page localisations.
   *
   * @param pageContext
   *          jsp page context
   *
   * @param  pageID
   *            Page ID
   *
   */
  private static void initializePageProperties(PageContext pageContext,
      String pageID) {
    /*
     * The bundle is only loaded when the page is neither a DUIM host nor
     * rendered as a scriptlet.
     */
    if (pageContext.getAttribute("isDUIMHost") == null
        && !"true".equals(pageContext.getAttribute("isScriptlet"))) {
      UserPreferences prefs = UserPreferencesFactory.getUserPreferences(pageContext
          .getSession());
      try {
        // Bundle base name is "norvora.util.properties.page." plus the page ID, in the user's
        // locale. A missing bundle leaves PAGE_PROP_BUNDLE_KEY unset.
        ResourceBundle thePageBundle = ResourceBundle.getBundle(
            "norvora.util.properties.page." + pageID, prefs.getLocale());
        pageContext.setAttribute(PAGE_PROP_BUNDLE_KEY, thePageBundle);
      } catch (MissingResourceException e) {
        // the page bundle is optional
      }
    } else {
      return;
    }
  }

  /**
   * Outputs the JavaScript used to initialize the framework.
   *
   * @param pageContext
   *            the JSP PageContext from which input and output streams can be
   *            obtained.
   *
   * @param hasInPageNavigation
   *            <code> true </code> If in page navigation exists.
   *            <code> false </code> When in page navigation doesn't exist.
   * @param isDetailsPage
   *            isDetailsPage.
   * @throws IOException
   *             if an error occurs writing to the output stream.
   */
  public static void outputJavaScriptInitialization(PageContext pageContext,
      boolean hasInPageNavigation, boolean isDetailsPage) throws IOException {
    // Reads the ScreenContext that initializeUIM stores in page scope. initializeUIM must
    // therefore run first on the same page. If it has not, the screen context output below throws
    // a RuntimeException after the opening require and the base URL line are already written.
    final ScreenContext screenContext = (ScreenContext) pageContext
        .getAttribute("screenContext");

    // Opens a require callback that stays open across several helpers. outputJSPageLoadEvents
    // prints the closing "});" for it. Anything printed after that call lands outside this
    // callback as top-level script.
    pageContext.getOut()
        .print("require([\"norvora/util\", \"norvora/util/onLoad\"], function(){");

    outputJSBaseURLInitialization(pageContext);
    outputJSScreenContextInitialization(pageContext, screenContext);
    // Must stay after the base URL and screen context output and before the modal and external
    // helpers. It closes both the onLoad publisher and the require block opened above.
    outputJSPageLoadEvents(pageContext, screenContext, hasInPageNavigation);
    outputJSPageSubmitEvent(pageContext, screenContext);
    outputJSModalDialogInitialization(pageContext, screenContext);
    outputExternalClientInitialization(pageContext, screenContext);
  }

  /**
   *
   * Outputs the page Heading for Screen Reader
   *
   * @param pageContext
   *            the JSP PageContext from which input and output streams can be
   *            obtained.
   * @param isDetailsPage
   * @throws IOException
   */
  public static void outputJavaScriptHeadingForScreenReader(PageContext pageContext,
      boolean isDetailsPage) throws IOException {
    // Details pages get no heading script.
    if (!isDetailsPage) {
      final String contentPanelTitle = CDEJResources
          .getJSSafeProperty("content.panel.frame.title");
      pageContext.getOut().print(
          "require([\"norvora/util\"], function() {dojo.addOnLoad(function(){"
              + "norvora.util.getHeadingTitleForScreenReader('" + contentPanelTitle + "');" + "});});");
    }
  }

  /**
   * Returns the properties needed to localize a drop-down menu following the
   * same structure expected by carbon/widgets/FilterDropdown.js.
   *
   * {
   *   clearSelection: "clearSelectionText",
   *   closeMenu: "closeMenuText",
   *   openMenu: "openMenuText",
   *   selectAnItem: "selectAnItemText",
   * }
   *
   * @param pageContext
   * @return the label configuration as a JavaScript object literal
   * @throws Exception
   */
  public static String getDropDownLabelConfig(PageContext pageContext)
      throws Exception {
    // Values go into single-quoted JS strings, so single quotes become &#39;. For example "Don't"
    // becomes "Don&#39;t".
    final String closeMenu = escapeHtmlChars(
        CDEJResources.getProperty(CLOSE_MENU));
    final String openMenu = escapeHtmlChars(
        CDEJResources.getProperty(OPEN_MENU));
    final String clearSelection = escapeHtmlChars(
        CDEJResources.getProperty(CLEAR_SELECTION));
    final String choseAnItem = escapeHtmlChars(
        CDEJResources.getProperty(CHOSE_AN_ITEM));

    StringBuilder labelConfig = new StringBuilder("{");
    labelConfig.append("closeMenu:'").append(closeMenu).append("',");
    labelConfig.append("openMenu:'").append(openMenu).append("',");
    labelConfig.append("clearSelection:'").append(clearSelection).append("',");
    labelConfig.append("selectAnItem:'").append(choseAnItem).append("'");
    labelConfig.append("}");

    return labelConfig.toString();
  }

  private static String escapeHtmlChars(String rawString) {
    String incomingString = rawString;
    if (incomingString != null) {
      // Null passes through unchanged. StringBuilder then appends it as the text "null".
      incomingString = incomingString.replaceAll("'", "&#39;");
    }
    return incomingString;
  }

  /**
   * Outputs the JavaScript code that sets up client-side debugging and
   * tracing.
   *
   * @param pageContext
   *            the JSP PageContext from which input and output streams can be
   *            obtained.
   *
   * @throws IOException
   *             if an error occurs writing to the output stream
   */
  public static void outputJavaScriptDebugSetup(PageContext pageContext)
      throws IOException {
    pageContext.getOut().print(getDebuggingSetup());
  }

  private static void outputExternalClientInitialization(
      PageContext pageContext, ScreenContext screenContext) throws IOException {
    // external application context
    if (screenContext.hasContextBits(1048576)) {

      pageContext
          .getOut()
          .print(
              "dojo.addOnLoad(function(){norvora.ui.UIMPageAdaptor.externalInitialize();});");
    }
  }

  /**
   * Method to write out the dojo configuration JS to the page.
   *
   * @param pageContext
   *          The current PageContext
   * @param locale
   *          locale
   * @throws Exception
   *           if the configuration can't be built or written
   */
  public static void outputDojoLoaderConfiguration(PageContext pageContext, Locale locale)
      throws Exception {
    outputDojoLoaderConfiguration(pageContext, locale, true);
  }

  /**
   * Method to write out dojo loaded configuration to the page.
   *
   * @param pageContext
   * @param locale
   * @param parseOnLoad
   * @throws Exception
   */
  public static void outputDojoLoaderConfiguration(PageContext pageContext,
                                                   Locale locale,
                                                   boolean parseOnLoad) throws Exception {
    // async follows the AMD loader flag. The locale is lowercased and hyphenated, so en_US becomes
    // "en-us".
    final boolean isAMDLooaderEnabled = DojoAMDScriptConverter.isAmdModuleLoaderEnabled();
    final String jsLocale = locale.toString().toLowerCase().replace('_', '-');
    final String loaderConfig =  "dojoConfig = {"
      + outputJSModulePaths(pageContext, true)
      + "\r\nparseOnLoad: "
      + parseOnLoad
      + ",\r\nasync: "
      + isAMDLooaderEnabled
      + ",\r\ndebugAtAllCosts: true,\r\nlocale:'"
      + jsLocale + "',\r\n has: {\r\n\"dojo-debug-messages\": true\r\n}\r\n};";
    pageContext.getOut().print(loaderConfig);
  }

  /**
   * Replaces any underscores used to separate the locale (ex. en_US) with hyphens
   * to match up with ISO language codes.
   *
   * @param language
   *          User current locale
   * @return location with underscores replaces by hyphen
   */
  public static String replaceUnderscoreByHyphen(String language) {
    // Keeps the case, so en_US becomes "en-US". Null and empty input are returned unchanged.
    if (StringUtils.isNotEmpty(language)) {
      return language.replace('_', '-');
    } else {
      return language;
    }
  }

  /**
   * Method to write out a JS block containing the list of paths to required MFEs.
   *
   * @param pageContext
   *          The current PageContext
   *
   * @return returns the js block
   * @throws IOException
   *           if there is an issue with the output
   */
  public static String outputJSModulePaths(PageContext pageContext, boolean isAMDLoaderEnabled)
      throws IOException {
    // Starts with the infrastructure packages, which end in a comma. Custom entries are joined
    // with commas, with none after the last, and the result is closed with "],".
    StringBuffer packagesConfigBuff =  new StringBuffer(
        getInfrastructureJSModulePaths(true));
    try {
      String modulePaths = CDEJResources.getProperty("norvora.omega3.CDEJBuildSettings",
          "norvora.custom.module.paths");
      if (modulePaths != null && !"".equals(modulePaths.trim())) {
        // Expected format is comma-separated name=location pairs, for example "a=../a,b=../b".
        // Whitespace is not trimmed, so " b=../b" keeps the leading space in the name.
        String[] paths = modulePaths.split(",");
        int pathCounter = 0;
        for (final String path : paths) {
          String[] pathTokens = path.split("=");
          // An entry with no "=" or with more than one "=" throws, for example "a" or "a=b=c".
          if (pathTokens.length != 2) {
            throw new RuntimeException("Incorrect format of module registration data: " + path);
          }
          packagesConfigBuff.append("\r\n\t{ name: \"" + pathTokens[0] + "\", location: \"" + pathTokens[1] + "\" }");
          if (pathCounter != paths.length - 1) {
            packagesConfigBuff.append(",");
          }
          pathCounter++;
        }
      }
    } catch (RuntimeException e) {
      // A missing build settings bundle is tolerated and only the infrastructure packages are
      // output. Other failures, including the format error above, are rethrown.
      if (!(ExceptionUtils.getRootCause(e) instanceof MissingResourceException)) {
        throw e;
      }
    }

    return packagesConfigBuff.append("\r\n\t" + "],").toString();
  }

  /**
   * Writes a list of packages used for module loading
   *
   * @return package descriptors for infrastructure packages
   */
  public static String getInfrastructureJSModulePaths(boolean isAMDLoaderEnabled) {
    return "packages: [\r\n\t{ name: \"norvora\", location: \"../../norvora\" },\r\n\t"
        + "{ name: \"amd\", location: \"../../../../jscript\" },\r\n\t"
        + "{ name: \"cm\", location: \"../../cm\" },\r\n\t"
        + "{ name: \"idx\", location: \"../../ibmidxtk/idx\" },";
  }

  /**
   * Writes out the module path registrations for the infrastructure and
   * custom modules, followed by a loader error handler.
   *
   * @param pageContext
   *          The current PageContext
   * @throws IOException
   *           if there is an error writing to the output stream
   */
  public static void outputJSModulePaths(PageContext pageContext)
      throws IOException {
    pageContext.getOut().print(getInfrastructureJSModulePaths());
    try {
      try {
        String modulePaths = CDEJResources.getProperty("norvora.omega3.CDEJBuildSettings",
            "norvora.custom.module.paths");
        if (modulePaths != null && !"".equals(modulePaths.trim())) {
          String[] paths = modulePaths.split(",");
          for (final String path : paths) {
            String[] pathTokens = path.split("=");
            if (pathTokens.length != 2) {
              throw new RuntimeException("Incorrect format of module registration data: " + path);
            }
            pageContext.getOut().print(String.format(REGISTER_MODULE_PATH,
                pathTokens[0], pathTokens[1]));
          }
        }
      } catch (RuntimeException e) {
        // A missing build settings bundle means no custom module paths. Any other
        // RuntimeException, including the format error above, propagates.
        if (ExceptionUtils.getRootCause(e) instanceof MissingResourceException) {
          return;
        }
        throw e;
      }
    } finally {

      // Runs on normal completion, on the missing-resource return and when an exception
      // propagates, so the error handler is always written.
      pageContext
          .getOut()
          .print(
              "require.on('error', function(error) {console.log(error.src, error.id);});");
    }
  }

  /**
   * Writes a list of packages used for module loading
   *
   * @return package descriptors for infrastructure packages
   */
  public static String getInfrastructureJSModulePaths() {
    // Registers norvora, cm and idx. This list has no "amd" entry, unlike the packages list.
    return String.format(REGISTER_MODULE_PATH, "norvora", "../../norvora")
        + String.format(REGISTER_MODULE_PATH, "cm", "../../cm")
        + String.format(REGISTER_MODULE_PATH, "idx", "../../ibmidxtk/idx");
  }

  /**
   * Write out the client-side variables that will handle the locations and
   * configurations of the client-side inspector layer packages.
   *
   * @param pageContext
   *          The Jsp page context
   * @throws IOException
   *           if there is an error writing to the output stream
   */
  public static void outputInspectorLayerData(PageContext pageContext)
      throws IOException {
    String inspectorList = "";
    String inspectorConfigs = "";

    // When the property parses as true, both arrays are written empty and the layer properties are
    // not read.
    if (CDEJResources.propertyExists("inspector.layers.disabled")) {
      String inspectorsDisabled = JavaScriptEscaper.escapeText(
          CDEJResources.getProperty("inspector.layers.disabled"), true);
      if (Boolean.TRUE
          .equals(Boolean.parseBoolean(inspectorsDisabled))) {
        pageContext.getOut().print("var inspectorList = []; var inspectorConfigs = [];");
        return;
      }
    }

    try {
      inspectorList = CDEJResources.getProperty("norvora.omega3.InspectorLayers",
          "norvora.inspector.runtime.list");
      inspectorConfigs = CDEJResources.getProperty("norvora.omega3.InspectorLayers",
          "norvora.inspector.runtime.configs");
    } catch (RuntimeException e) {
      // Any other RuntimeException still propagates after the finally block writes the arrays.
      if (ExceptionUtils.getRootCause(e) instanceof MissingResourceException) {
        return;
      }
      throw e;
    } finally {
      // Runs even after the early return above. If the first read failed, both arrays print empty.
      // If only the second failed, the list prints and the configs array is empty. The property
      // text is placed raw between the brackets, so a value such as 'a','b' becomes ['a','b'].
      pageContext.getOut().print("var inspectorList = [" + inspectorList + "]; var inspectorConfigs = ["
          + inspectorConfigs + "];");
    }
  }

  /**
   * Creates the debugging setup values, based on config settings or localised
   * properties
   */
  private static String getDebuggingSetup() {
    boolean ajaxDebug = false;
    boolean trace = false;

    String jsTrace = null;
    if (CDEJResources.propertyExists("JavaScriptTraceOn")) {
      jsTrace = CDEJResources.getJSSafeProperty("JavaScriptTraceOn");
    }

    // Precedence for trace: the server setting "norvora.trace.javascript", then the
    // JavaScriptTraceOn property, then false. ajaxDebug comes only from server configuration and
    // is false when that is absent.
    final NorvoraConfiguration config = NorvoraConfigurationUtil
        .getConfiguration();
    if (config != null) {
      // Build ajaxDebug property
      final Boolean value = config.getBoolean("norvora.trace.javascript.ajax.report");
      ajaxDebug = (value != null) ? value.booleanValue() : false;
      // Build trace property: server-side config setting overrides .properties
      String stringVal = JavaScriptEscaper.escapeText(
          config.getString("norvora.trace.javascript"), true);
      if (stringVal != null) {
        trace = Boolean.parseBoolean(stringVal);
      } else {
        if (jsTrace != null) {
          trace = Boolean.parseBoolean(jsTrace);
        } else {
          trace = false;
        }
      }
    } else {
      if (jsTrace != null) {
        trace = Boolean.parseBoolean(jsTrace);
      }
    }

    // Both flags are passed as the quoted strings 'true' or 'false', not as JS booleans.
    return String
        .format(
            "require(['norvora/debug'], function(debug) {debug._setup({ajaxDebug:%s,trace:%s}); });",
            ajaxDebug ? "'true'" : "'false'", trace ? "'true'" : "'false'");
  }

  /**
   * Builds the Dojo config string.
   */
  public static String getDojoConfig(Locale locale) {
    // lowercase locale with hyphens (ex. en-us)
    final String jsLocale = locale.toString().toLowerCase().replace('_', '-');
    // Always uses async:0, whatever the AMD loader setting. The result has no surrounding braces.
    // For en_US it is "async:0,parseOnLoad:true,isDebug:true,debugAtAllCosts:true,locale:'en-us'".
    final String[] config = new String[] {
        "async:0", "parseOnLoad:true", "isDebug:true", "debugAtAllCosts:true",
        "locale:'" + jsLocale + "'"
    };

    return StringUtils.join(config, ',');
  }

  /**
   * @return path to server root.
   */
  public static String getServerRootURL() {

    return getServerRootURL(0);
  }

  /**
   * @return path to server root for static content server
   */
  public static String getServerRootURL(final int steps) {

    // this String ".." indicates deployment to the same server where the static
    // content is hosted.
    final String stepBack = "../";
    String staticURL = NorvoraConfig.getInstance().getStaticContentServer()
        .getUrl();

    // A static content URL of ".." means content is served from this server. steps 0 gives "",
    // steps 2 gives "../../", and negative steps behave like 0.
    if ("..".equals(staticURL)) {
      staticURL = "";
      if (steps > 0) {
        final StringBuffer buf = new StringBuffer();
        for (int i = 0; i < steps; i++) {
          buf.append(stepBack);
        }
        staticURL = buf.toString();
      }
    } else {
      // Any other URL gets "/" appended whatever the steps, so "s" becomes "s/".
      staticURL = staticURL + "/";
    }

    return staticURL;
  }

  /**
   * Converts a locale such as en_US to the Dojo form en-us.
   */
  public static String getDojoLocale(Locale locale) {
    // Lowercases and hyphenates the whole string, so en_US becomes "en-us".
    return locale.toString().toLowerCase().replace('_', '-');
  }

  /**
   * Outputs a script block that defines the localised values used by the
   * client-side JavaScript.
   *
   * @param pageContext
   *          the JSP PageContext from which input and output streams can be
   *          obtained.
   *
   * @throws IOException
   *           if an error occurs writing to the output stream
   */
  public static void outputJSLocalisedValues(PageContext pageContext)
      throws IOException {
        
    final JspWriter out = pageContext.getOut();
    out.print("<script type=\"text/javascript\" >");
    out.print("LOCALISED_MODAL_FRAME_TITLE = "
        + "\"" + CDEJResources.getJSSafeProperty(MODAL_FRAME_TITLE_ALT) 
        + "\";" );
    out.print("LOCALISED_MODAL_HELP_TITLE = " 
        + "\""  + CDEJResources.getJSSafeProperty(MODAL_HELP_ICON_TITLE)
        + "\";");
    out.print("LOCALISED_MODAL_HELP_ALT = "
        + "\"" + CDEJResources.getJSSafeProperty(MODAL_HELP_ICON_ALT) 
        + "\";" );
    out.print("LOCALISED_TRANSFER_LIST_SELECTED_ITEMS = "
        + "\"" + CDEJResources.getJSSafeProperty(TRANSFER_LIST_SELECTED_ITEMS)
        + "\";" );

    out.print("LOCALISED_TRANSFER_LIST_RA = "
        + "\""  + CDEJResources.getJSSafeProperty(TRANSFER_LIST_CONTROL_AR) 
        + "\";" );
    out.print("LOCALISED_TRANSFER_LIST_R = "
        + "\"" + CDEJResources.getJSSafeProperty(TRANSFER_LIST_CONTROL_R)
        + "\";" );
    out.print("LOCALISED_TRANSFER_LIST_L = "
        + "\"" + CDEJResources.getJSSafeProperty(TRANSFER_LIST_CONTROL_L)
        + "\";" );
    out.print("LOCALISED_TRANSFER_LIST_LA = "
        + "\"" + CDEJResources.getJSSafeProperty(TRANSFER_LIST_CONTROL_AL) 
        + "\";" );

    out.print("CONTENT_PANEL_TITLE = " 
        + "\"" +  CDEJResources.getJSSafeProperty(CONTENT_PANEL_TITLE)
        + "\";" ); 
    
    // This is for context-panel Title
    out.print("CONTEXT_PANEL_TITLE = "
        + "\"" + CDEJResources.getJSSafeProperty(CONTEXT_PANEL_TITLE)
        + "\";");
    out.print("SMART_PANEL_TITLE = "
        + "\"" + CDEJResources.getJSSafeProperty(SMART_PANEL_TITLE)
        + "\";");
    out.print("LOCALISED_MODAL_SCREEN_READER_PROMPT = "
        + "\""
        + CDEJResources.getJSSafeProperty(MODAL_SCREEN_READER_PROMPT) 
        + "\";" );
    out.print("LOCALISED_MODAL_CLOSE_BUTTON = "
        + "\""
        + CDEJResources.getJSSafeProperty(MODAL_CLOSE_BUTTON)
        + "\";" );
    out.print("MODAL_CLOSE_BUTTON_ICON = "
        + "\"" 
        + CDEJResources.getProperty(MODAL_CLOSE_BUTTON_ICON) 
        + "\";");
    out.print("MODAL_CLOSE_BUTTON_ICON_HOVER = "
        + "\"" 
        + CDEJResources.getProperty(MODAL_CLOSE_BUTTON_ICON_HOVER)
        + "\";");
    out.print("MODAL_HELP_BUTTON_ICON = "
        + "\"" 
        + CDEJResources.getProperty(MODAL_HELP_BUTTON_ICON)
        + "\";");
    out.print("MODAL_HELP_BUTTON_ICON_HOVER = "
        + "\""
        + CDEJResources.getProperty(MODAL_HELP_BUTTON_ICON_HOVER) 
        + "\";");
    out.print("LOCALISED_ACCESSIBILITY_MODAL_START = "
        + "\"" 
        + CDEJResources.getJSSafeProperty(ACCESSIBILITY_MODAL_START)
        + "\";");
    out.print("LOCALISED_ACCESSIBILITY_MODAL_END = "
        + "\"" 
        + CDEJResources.getJSSafeProperty(ACCESSIBILITY_MODAL_END)
        + "\";" );
    out.print("LOCALISED_EMPTY_MENU_MARKER = "
        + "\"" + CDEJResources.getJSSafeProperty(EMPTY_MENU_MARKER) 
        + "\";");
    out.print("norvora_ui_UIController_data_error" + " = \""
        + CDEJResources.getJSSafeProperty(UICONTROLLER_DATA_ERROR) 
        + "\";");
    out.print("norvora_util_showModalDialog_pageStillLoading" + " = \""
        + CDEJResources.getJSSafeProperty(CUTIL_SHOWMODAL_PAGE_LOADING) 
        + "\";");
    out.print("LOCALISED_TABCONTAINER_CONTEXT_OF = "
        + "\"" + CDEJResources.getJSSafeProperty(TABCONTAINER_CONTEXT_OF) 
        + "\";");

    out.print("</script>");
  }

  /**
   * Writes out the JS that sets up the submit event publisher when the hide
   * panel context bit is set.
   *
   * @param pageContext
   *          the JSP PageContext from which input and output streams can be
   *          obtained.
   * @param screenContext
   *          the screen context for the page
   *
   * @throws IOException
   *           if an error occurs writing to the output stream
   */
  private static void outputJSPageSubmitEvent(PageContext pageContext,
      ScreenContext screenContext) throws IOException {
    // Bit 4096 is the hide panel context, the same bit that sets cClass to "hidden-panel".
    if (screenContext.hasContextBits(4096)) {
      pageContext.getOut()
          .print("require(['norvora/util'], function(){"
              + "norvora.util.setupSubmitEventPublisher();});");
    }
  }

  /**
   * Writes out the javascript required for initializing the base URL for this
   * web application.
   *
   * @param pageContext
   *          the JSP PageContext from which input and output streams can be
   *          obtained.
   *
   * @throws IOException
   *           if an error occurs writing to the output stream
   */
  private static void outputJSBaseURLInitialization(PageContext pageContext)
      throws IOException {
    pageContext.getOut().print("dojo.global.jsBaseURL = norvora.util.retrieveBaseURL();");
  }

  /**
   * Writes out the javascript required for initializing the screen context for
   * the page.
   *
   * @param pageContext
   *          the JSP PageContext from which input and output streams can be
   *          obtained.
   *
   * @throws IOException
   *           if an error occurs writing to the output stream
   */
  public static void outputJSScreenContextInitialization(
      PageContext pageContext, ScreenContext screenContext)
      throws IOException {
    // Fails fast so that no setContext call is written without a context value.
    if (screenContext == null) {
      throw new RuntimeException(JspUtil.class.getName()
          + ": no screen context found.");
    }

    pageContext.getOut().print(
        "dojo.global.jsScreenContext = new norvora.util.ScreenContext();");
    pageContext.getOut().print(
        "dojo.global.jsScreenContext.setContext('"
            + screenContext.getValue() + "');");

    /*
     * Clear screen context action, resolve and error bits, unless the page
     * is reloaded (65536) or is a tree editor (2048)
     */
    if (!screenContext.hasContextBits(65536)) {
      pageContext.getOut().print(
          "dojo.global.jsScreenContext.clear(\"ACTION\");");
      // Tree editor pages (2048) keep their ERROR and RESOLVE bits; only ACTION is cleared.
      if (!screenContext.hasContextBits(2048)) {
        pageContext.getOut().print(
            "dojo.global.jsScreenContext.clear(\"ERROR|RESOLVE\");");
      }
    } else {
      // A reloaded page (65536) keeps ACTION and ERROR and clears only RESOLVE. These clears act
      // on the client-side copy only; the server ScreenContext is not changed.
      pageContext.getOut().print(
          "dojo.global.jsScreenContext.clear(\"RESOLVE\");");
    }

  }


  /**
   * Writes out global JS that stores the current context of the page:
   *
   * 'context' will then be the object to be added to any onLoad functions
   * that are added via the 'd.u.oL.a()' function.
   *
   * @param pageContext
   *          the JSP PageContext from which input and output streams can be
   *          obtained.
   * @param screenContext
   *          the screen context for the page
   * @param hasInPageNavigation
   *          <code> true </code> If in page navigation exists.
   *          <code> false </code> When in page navigation doesn't exist.
   *
   * @throws IOException
   *           if an error occurs writing to the output stream
   */
  private static void outputJSPageLoadEvents(PageContext pageContext,
      ScreenContext screenContext, boolean hasInPageNavigation)
      throws IOException {
    String getHeightJS = "";
    String getInPageNavJS = "";

    // Page height is reported for inline row (8192), modal (256), nested (131072) and 512
    // contexts.
    if (screenContext.hasContextBits(8192)
        || screenContext.hasContextBits(256)
        || screenContext.hasContextBits(131072)
        || screenContext.hasContextBits(512)) {
      getHeightJS = "require([\"norvora/util\"], function(){context.height = norvora.util.getPageHeight();});";
    }

    // Agenda (1024) and tree editor (2048) pages get no in page navigation
    // handling.
    if (hasInPageNavigation) {

      // For these contexts the links are gathered at load time into the publisher context.
      // Otherwise they are processed immediately inside the require block. Agenda and tree editor
      // pages get neither.
      if ((screenContext.hasContextBits(256)
          || screenContext.hasContextBits(8192)
          || screenContext.hasContextBits(65536)
          || screenContext.hasContextBits(131072))
          && !(screenContext.hasContextBits(1024))
          && !(screenContext.hasContextBits(2048))) {
        getInPageNavJS = "context.inPageNavItems=norvora.inPageNavigation.prototype.getLinks();";
      } else {
        // use static json variable
        if (!(screenContext.hasContextBits(1024))
            && !(screenContext.hasContextBits(2048))) {
          // Printed directly, ahead of the publisher, so it runs when the require callback runs
          // rather than through onLoad.
          pageContext
              .getOut()
              .print(
                  "norvora.inPageNavigation.prototype.processMainContentAreaLinks();");
        }
      }
    }

    // The publisher reads the page globals jsPageID, messageTitleAppend, jsHelpEnabled and
    // jsHelpExtension. They have to be defined by the time onLoad publishers run.
    pageContext
        .getOut()
        .print(
            "norvora.util.onLoad.addPublisher(function(context){"
                + "context.pageID = jsPageID;"
                + "context.messageTitleAppend = messageTitleAppend;"
                + "context.title = window.document.title;"
                + "context.helpEnabled = jsHelpEnabled;"
                + "context.helpExtension = jsHelpExtension;"
                + getHeightJS + getInPageNavJS);

    // The first "});" ends the addPublisher call. The second ends the require callback opened in
    // outputJavaScriptInitialization.
    pageContext.getOut().print("});" + // closes the publisher function
        "});");
  }

  /**
   * Writes out modal dialog initialization code.
   *
   * @param pageContext
   *          the JSP PageContext from which input and output streams can be
   *          obtained.
   *
   * @throws IOException
   *           if an error occurs writing to the output stream
   */
  private static void outputJSModalDialogInitialization(
      PageContext pageContext, ScreenContext screenContext)
      throws IOException {

    // The page ID is required even for non-modal pages, because this check comes before the modal
    // early return. initializeUIM sets it.
    final String uimPageID = (String) pageContext
        .getAttribute(UIM_PAGE_ID_ATTR);
    if (uimPageID == null || uimPageID.length() == 0) {
      throw new RuntimeException(JspUtil.class.getName()
          + ": No UIM Page ID");
    }

    /**
     * Only want to carry out the following steps for modal dialogs
     */
    if (!screenContext.hasContextBits(256)
        && !screenContext.hasContextBits(512)) {
      // Only contexts with bit 256 or 512 get modal initialization.
      return;
    }

    pageContext.getOut().print("require([\"norvora/dialog\"], function(){");

    /**
     * Tell the modal whether messages exist for the session.
     */
    pageContext.getOut().print("var norvoraMessagesExist = false;");

    if (Omega3Messages.hasMessages(pageContext.getSession())) {
      pageContext.getOut().print("norvoraMessagesExist = true;");
    }
    pageContext.getOut().print(
        "norvora.dialog.initModal" + "(" + "\"" + uimPageID + "\","
            + "curamMessagesExist);});");

    /**
     * The page may have specific uim window options as well as page's
     * default
     */
    final String windowOptions = (String) pageContext
        .getAttribute(UIM_PAGE_WINDOW_OPTIONS_ATTR);
    // Present only when initializeUIM received non-empty window options.
    if (windowOptions != null && windowOptions.length() > 0) {
      pageContext
          .getOut()
          .print(
              "require([\"norvora/util/onLoad\"], "
                  + "function(){norvora.util.onLoad.addPublisher(function(context) {"
                  + "context.windowOptions = norvora.dialog.parseWindowOptions(\"" + windowOptions
                  + "\");});});");
    }
  }

  /**
   *
   * Output list pagination properties
   */
  public static void outputListPaginationProps(PageContext pageContext)
      throws IOException {

    // button label text\alt text
    outputPaginationProperty("firstPage_btn", pageContext);
    outputPaginationProperty("firstPage_title", pageContext);
    outputPaginationProperty("prevPage_btn", pageContext);
    outputPaginationProperty("prevPage_title", pageContext);
    outputPaginationProperty("nextPage_btn", pageContext);
    outputPaginationProperty("nextPage_title", pageContext);
    outputPaginationProperty("lastPage_btn", pageContext);
    outputPaginationProperty("lastPage_title", pageContext);
    // pagination settings
    outputPaginationProperty("pageSize_title", pageContext);
    outputPaginationProperty("pagination_info", pageContext);
    outputPaginationProperty("page_title", pageContext);

  }

  /**
   *
   * Write JS Script call to generate one Pagination property
   *
   */
  private static void outputPaginationProperty(String propName,
      PageContext pageContext) throws IOException {
    // Reads "norvora.pagination." plus the name and writes, for example,
    // norvora.pagination.localizedStrings.firstPage_btn='...';.
    String propVal = CDEJResources.getJSSafeProperty("norvora.pagination." + propName);
    pageContext.getOut().print(
        "norvora.pagination.localizedStrings." + propName + "=\'" + propVal + "\';");
  }

  /**
  * Packages the external app direct link parameter data as a JS object
  * string and stores it in the "directLinkData" page attribute.
  *
  * @param pageContext
  * @throws ClientException
  */
  public static void handleExternalAppDirectLink(PageContext pageContext)
    throws ClientException {
    RequestHandler rh = RequestHandlerFactory.getRequestHandler(pageContext.getRequest());
    String directLinkParamValue = rh.getRequestItem("directLink").getValue();
    String directLinkStr = constructExternalLinkObj(directLinkParamValue);
    // Holds null when constructExternalLinkObj rejects the page name.
    pageContext.setAttribute("directLinkData", directLinkStr);
  }

  /**
   * This method will be used to construct the external application direct link String.
   * @param directLinkParamValue direct link param value from the URL.
   * @return the constructed direct link param object in String format, or null
   *         if the page name contains unsafe characters.
   */
  static String constructExternalLinkObj(String directLinkParamValue) {
    // Builds a JS object literal from "page?k=v&k2=v2". For example "Person_home?id=1&x" gives
    // {pageID:'Person_home', param:[{paramKey:'id', paramValue:'1'}, {paramKey:'x',
    // paramValue:''}]}.
    final StringBuilder directLinkObject = new StringBuilder();
    final StringBuilder paramsArray = new StringBuilder();

    // Only the first "?" splits page name from parameters. Any later "?" stays inside the
    // parameter text.
    if (directLinkParamValue.contains("?")) {
      // Loop through parameters
      paramsArray.append(", param:[");
      String paramblob = directLinkParamValue.substring(directLinkParamValue
          .indexOf("?") + 1);
      String[] params = paramblob.split("&");
      int loop = 0;
      for (final String param : params) {
        // Splits at the first "=", so "a=b=c" gives key "a" and value "b=c". A parameter with no
        // "=" gets an empty value. A bare trailing "?" yields one entry with an empty key and an
        // empty value.
        int split = param.indexOf("=");
        // Construct JS object for parameter values

        paramsArray.append("{");
        paramsArray.append("paramKey:'");
        // Name
        String name = split < 0 ? param : param.substring(0, split);
        name = XMLEscaper.escapeXML(name);
        paramsArray.append(JavaScriptEscaper.escapeText(name));
        // Value
        paramsArray.append("', paramValue:'");
        // Keys and values are XML-escaped first and then JS-escaped, because they end up inside
        // single-quoted JS strings.
        String value = split < 0 ? "" : param.substring(split + 1);
        value = XMLEscaper.escapeXML(value);
        paramsArray.append(JavaScriptEscaper.escapeText(value));
        paramsArray.append("'}");
        if (loop != params.length - 1) {
          paramsArray.append(", ");
        }
        ++loop;
      }
      paramsArray.append("]");
    }
    String pageName;
    if (directLinkParamValue.contains("?")) {
      // Name
      pageName = directLinkParamValue.substring(0, directLinkParamValue
          .indexOf("?"));

    } else {
      // Name
      pageName = directLinkParamValue;
    }
    directLinkObject.append("{pageID:'");
    directLinkObject.append(pageName);
    directLinkObject.append("'");
    // Check if there are parameter values
    if (paramsArray.length() != 0) {
      directLinkObject.append(paramsArray);
    }
    directLinkObject.append("}");
    // The object is assembled before this check but is discarded when it fails. The page name may
    // contain only letters, digits, "_", "." and "/". An empty name, as in "" or "?a=1", also
    // returns null.
    if (!pageName.matches("^[\\p{Alnum}_\\.\\/]+$")) {
      return null;
    }
    return directLinkObject.toString();
  }

  /**
   * Writes out the javascript required for initializing the browser tab title
   * of the page. The title of the tab can be the page title or the title of the
   * application or it can be a combination of them both.
   *
   * @param pageContext
   *          the JSP PageContext from which input and output streams can be
   *          obtained.
   *
   * @throws IOException
   *           if an error occurs writing to the output stream
   */
  public static void outputBrowserTabTitleSetup(PageContext pageContext)
      throws IOException {
    String safeBrowserTabTitle = CDEJResources
        .getJSSafeProperty("browser.tab.title");
    String safeSeparator = CDEJResources
        .getJSSafeProperty("browser.tab.title.separator");
    String safeApplicationNameFirst = CDEJResources
        .getJSSafeProperty("browser.tab.title.application.name.first");
    // The third value is inserted without quotes, so the property text becomes a JS literal such
    // as true or false.
    String jsMethodCall = String
        .format(
            "require(['norvora/util'], function(util) { util._setupBrowserTabTitle(\"%s\",\"%s\",%s); });",
            safeBrowserTabTitle, safeSeparator, safeApplicationNameFirst);
    pageContext.getOut().print(jsMethodCall);
  }

  /**
   * Method to output Dojo configuration depending if we should be
   * using AMD dependent JS packages
   *
   * @param pageContext of the page to output dojo configuration
   * @param locale of the user to apply correct language pack
   */
  public static void outputAMDDojoConfig(PageContext pageContext, Locale locale)
    throws Exception {
    outputAMDDojoConfig(pageContext, locale, true);
  }

  /**
   * Method to output Dojo configuration depending if we should be
   * using AMD dependent JS packages
   *
   * @param pageContext
   * @param locale
   * @param parseOnLoad whether Dojo parses the page on load
   */
  public static void outputAMDDojoConfig(PageContext pageContext,
                                         Locale locale,
                                         boolean parseOnLoad) throws Exception {
    final boolean isAMDLooaderEnabled = DojoAMDScriptConverter.isAmdModuleLoaderEnabled();
    final String jsLocale = locale.toString().toLowerCase().replace('_', '-');
    // When the AMD loader is off, only a JS comment is written and no dojoConfig is defined. When
    // it is on, the output matches outputDojoLoaderConfiguration.
    final String loaderConfig =  isAMDLooaderEnabled ?  "dojoConfig = {"
        + outputJSModulePaths(pageContext, true)
        + "\r\nparseOnLoad: "
        + parseOnLoad
        + ",\r\nasync: "
        + isAMDLooaderEnabled
        + ",\r\ndebugAtAllCosts: true,\r\nlocale:'"
        + jsLocale + "',\r\n has: {\r\n\"dojo-debug-messages\": true\r\n}\r\n};"
        : "// Dojo AMD Loader not configured";
    pageContext.getOut().print(loaderConfig);
  }

  /**
   * @return Session Timeout Warning Configuration
   */
  private static String getSessionTimeoutWarningConfig(String appId, String appContainer)
      throws DataAccessException {
    String config = null;
    try {
      // Builds a path such as "/config/tablayout/timeout-warning[A][EXT-APP]" for appId "A" in the
      // external context. The raw value is embedded as a JS expression.
      final String ssTimeoutWarningConfig =
          ClientDataAccessor.getInstance()
              .getRaw(new String[]{PATH_TAB_LAYOUT_TIMEOUT_WARNING + "[" + appId + "]" + "[" + appContainer + "]"})
              .toString();

      if (ssTimeoutWarningConfig != null) {
        config = "var TIMEOUT_WARNING_CONFIG= "
            + ssTimeoutWarningConfig + ";";
      }
    }catch (DataAccessException e){
      // Rethrown with code -121615. The message argument carries the path with the application ID
      // but without the container part.
      throw new DataAccessException(
        -121615, e,
        new String[] { String.valueOf(PATH_TAB_LAYOUT_TIMEOUT_WARNING + "[" + appId
               + "]") });
    }

    return config;
  }

  /**
   * This function generates the initialization javascript for the session
   * timeout warning component. This javascript function will eventually create
   * all the funtionality of the custom session timeout warning panel.
   *
   * @param appID
   *          The application ID
   * @param screenContext
   *          The current screen context
   * @return return the String representing the javascript required for the
   *         session timeout initialization.
   * @throws DataAccessException
   *           Exception when trying to retrieve the config.
   */
  public static String getSessionTimeoutWarningInitializationJavaScript(
      String appID, ScreenContext screenContext) throws DataAccessException {
    String appContainer = null;

    // Returns null when screenContext is null, the warning flag is off, appID is null or the
    // stored config is blank. Otherwise it returns the config variable followed by the require
    // call.
    if(screenContext != null) {

      //Check SS timeout is in External or Internal application
      if (screenContext.hasContextBits(1048576)) {
        appContainer = EXTERNAL_APP_CONTAINER;
      } else {
        appContainer = INTERNAL_APP_CONTAINER;
      }
      final StringBuilder initializationScript;

      /**
       * The conditions that have to be satisfied are:
       *
       * 1) The SS warning environment variable has to be on True
       *
       * 2) The application ID cannot be null.
       *
       */

      if (checkDisplaySessionTimeoutWarning(screenContext)
        && appID != null) {

        final String ssTimeoutWarningConfig =
            getSessionTimeoutWarningConfig(appID,appContainer);

        if (StringUtils.isNotBlank(ssTimeoutWarningConfig)) {
        initializationScript = new StringBuilder();
        initializationScript.append(ssTimeoutWarningConfig);
        initializationScript
            .append(createSessionTimeoutWarningJavaScript());
        return initializationScript.toString();
      }
    }
    }

    return null;
  }

  /**
   * Checks if the current envt variable is on/off to see if the SS timeout
   * warning component is to be displayed or not.
   *
   * @param screenContext
   *          The current screen context
   * @return returns true if the SS timeout warning component is to be shown
   *         otherwise false.
   */
  protected static Boolean checkDisplaySessionTimeoutWarning(ScreenContext screenContext)
  {

    Boolean isDisplayed = false;

    //Reads the environment variable for the external or internal application
    if (screenContext.hasContextBits(1048576)) {
      // External (1048576) and internal contexts read separate switches.
      isDisplayed = getValueByParameterInNorvoraConfig("norvora.environment.enable.timeout.warning.modal");
    } else {
      isDisplayed = getValueByParameterInNorvoraConfig(
          "norvora.environment.internal.enable.timeout.warning.modal");
    }

    return isDisplayed;
  }

  /**
   * @param displayTimeoutWarningDialog
   *          environment variable to check if the dialog is
   *          enabled.
   * @return returns true if environment variable is set to true
   */
  private static Boolean getValueByParameterInNorvoraConfig(String displayTimeoutWarningDialog) {
    Boolean isEnable = false;
    String rawValue = null;
    final NorvoraConfiguration norvoraConfig = NorvoraConfigurationUtil
        .getConfiguration();

    if (norvoraConfig != null) {
      rawValue = norvoraConfig.getString(displayTimeoutWarningDialog);
    }
    // Only "true", ignoring case, enables the warning. A missing configuration or any other value
    // gives false.
    if (!StringUtil.isNullOrEmpty(rawValue)
        && "true".equalsIgnoreCase(rawValue)) {
      isEnable = true;
    } else {
      isEnable = false;
    }
    return isEnable;
  }

  /**
   * @return returns the String representing the javascript needed for the
   *         session timeout warning creation.
   */
  private static String createSessionTimeoutWarningJavaScript() {
    /*
     * The session timeout warning javascript to be written in the form of this
     * string.
     */
    final String initializeTimeoutWarningJavaScript = "require(['norvora/util/SessionTimeout'], "
        + "function(sessionTimeout){ sessionTimeout.checkSessionExpired();}); ";

    return initializeTimeoutWarningJavaScript;
  }

  /**
   * This function will return the script to create the modal dialog after the
   * session has been expired. The container ID will have check at other
   * functions, therefore, there is no need to check it here.
   *
   * @param containerMessageId
   *          The ID of the modal container.
   * @return Returns the script to create the modal container after session
   *         expires
   */
  private static String createExpiredMessageSessionScript(
      String containerMessageId) {

    final StringBuilder expiredMessageHTML = new StringBuilder();
    expiredMessageHTML
        .append(" require(['norvora/util/SessionTimeout'], "
            + "function(sessionTimeout) { "
            + "sessionTimeout.createExpiredSessionMessageHTML('"
            + containerMessageId + "'); });");

    return expiredMessageHTML.toString();
  }

  /**
   * This function prints the HTML to create the expired session
   * message.
   *
   * @param pageContext
   *          The JSP pageContext.
   */
  public static String printSessionExpiredMessage(PageContext pageContext) {

    // Must match the div id written below, because the script looks up its container by this id.
    final String messageContainerID = "messageContainerID";
    final StringBuilder expiredMessageScript = new StringBuilder();

    if (pageContext != null) {
      try {

        // Inserting at offset 0 of an empty builder places the div before the script.
        expiredMessageScript
            .insert(
                0,
                "<div id='messageContainerID' tabindex='0'></div>");
        expiredMessageScript.append(
            "<script> "
                + createExpiredMessageSessionScript(messageContainerID)
                + "</script>");
        pageContext.getOut().print(expiredMessageScript.toString());
      } catch (final IOException e) {
        // On a write failure the trace is printed and the markup is still returned. A null
        // pageContext returns "".
        e.printStackTrace();
      }
    }

    return expiredMessageScript.toString();
  }

  /**
   * @param messageContainerId
   *          Container ID to be displayed
   * @return the expired message script
   */
  public static String getSessionExpiredMessageScript(
      String messageContainerId) {

    return createExpiredMessageSessionScript(messageContainerId);
  }

  private static boolean amdFileExists;

  /**
   * Writes a script tag that loads the file as an AMD module if a matching
   * file exists under the jscript directory, otherwise from CDEJ/jscript.
   *
   * @param servletContext
   * @param out
   * @param file
   */
  public static synchronized void loadJavascriptFile(ServletContext servletContext, JspWriter out, String file) {
    StringBuilder sb = new StringBuilder();

    // amdFileExists is a static field that findAMDFile sets as it recurses. It is reset at the
    // start of each call. The method is synchronized so that concurrent requests do not read each
    // other's result.
    amdFileExists = false;

    try {
      String[] fileStructure = file.split("/");

      File amdFolder = createAMDFolder(servletContext);
      findAMDFile(amdFolder, fileStructure);

      if (amdFileExists) {
        // Drops the last three characters, which assumes a ".js" suffix. For example "util/a.js"
        // becomes the module id "amd/util/a".
        sb.append("<script type=\"text/javascript\">require([\""
            + "amd/"
            + file.substring(0, file.length() - 3)
            + "\"], function(){});"
            + "</script>");
      } else {
        sb.append("<script type=\"text/javascript\" src=\""
            + servletContext.getContextPath()
            + "/CDEJ/jscript/"
            + file
            + "\">"
            + "// dummy script content"
            + "</script>");
      }

      out.print(sb.toString());
    } catch (IOException e) {
      throw new RuntimeException(JspUtil.class.getName()
          + ": Could not load specified path");
    }
  }

  /**
   * Load the file structure of the jscript directory.
   *
   * @param servletContext of the current web application
   * @return the base jscript directory
   */
  private static File createAMDFolder(ServletContext servletContext) {
    File amdFolder = null;
    try {
      // Treats the URL path of the "/jscript" resource as a file system path.
      amdFolder = new File(servletContext.getResource("/jscript").getPath());
    } catch (IOException e) {
      throw new RuntimeException(JspUtil.class.getName()
          + ": Could not load specified path");
    }
    return amdFolder;
  }

  /**
   * Run a recursive search looking for an amd file that matches the parameter.
   *
   * @param initial a given file to search through
   * @param fileName a file structure relative to the original jscript file
   */
  private static void findAMDFile(File initial, String[] fileName) {
    // Path components are consumed one directory at a time. For "x/y.js" the search enters the
    // directory "x" and then looks for a file named "y.js" there or in any deeper subdirectory.
    // Directories whose name does not match the next component are skipped.
    try{
      for (final File file : initial.listFiles()) {
        if (file.isDirectory()) {
          if (fileName.length > 1 && file.getName().equals(fileName[0])) {
            // File directory is modified as we reach sub directories
            final String[] newFileName = new String[fileName.length - 1];
            for (int i = 1; i < fileName.length; i++) {
              newFileName[i - 1] = fileName[i];
            }
            findAMDFile(file, newFileName);
          } else if (fileName.length <= 1) {
            // Once only the file name is left, every subdirectory is searched, so a match at any
            // depth below the consumed path counts.
            findAMDFile(file, fileName);
          }
        } else if (fileName[0].equals(file.getName())) {
          amdFileExists = true;
        }
      }
    }
    catch(NullPointerException npe){
      // listFiles returns null for a path that is not a readable directory. The resulting
      // NullPointerException is caught here and recorded as not found.
      amdFileExists = false;
    }
  }

  /**
   * Used to output the reading scripts of a given list
   *
   * @param pageContext
   * contains the namedListScript attribute with reading scripts for the given list
   *
   * @param listId
   * the list ID of the widget
   *
   *
   */
  public static void outputListReadingScripts(PageContext pageContext, String listId) throws IOException {
    // the reading scripts are taken from the namedListScript attribute
    Object listScript = pageContext.getAttribute("namedListScript");

    // Written only when present. The attribute must hold a String.
    if(listScript != null) {
      pageContext.getOut().print((String) listScript);
    }


  }
}
