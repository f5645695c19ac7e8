package norvora.omega3;

import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.config.ConfigurationSetup;
import norvora.omega3.server.ApplicationServer;
import norvora.omega3.taglib.ScreenContext;
import norvora.omega3.taglib.formwidget.popup.PopupConfiguration;
import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.xml.XSLTemplatesCache;
import norvora.util.client.ClientException;
import norvora.util.client.Trace;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.DateFormatStrings;
import norvora.util.client.domain.util.TimeFormatStrings;
import norvora.util.client.jsp.JspUtil;
import norvora.util.client.path.util.ClientPathResolvers;
import norvora.util.client.plugin.PlugInUtils;
import norvora.util.common.JDEException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.configuration.NorvoraConfiguration;
import norvora.util.configuration.NorvoraConfigurationUtil;
import norvora.util.interfaces.NavigationTreePkg.NavigationTree_getTree_TH;
import norvora.util.interfaces.StateControllerPkg.StateController_getState_TH;
import norvora.util.internal.perfinf.web.PerfInfInit;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.configuration2.HierarchicalConfiguration;
import org.apache.commons.configuration2.SubnodeConfiguration;
import org.apache.commons.configuration2.XMLConfiguration;
import org.apache.commons.configuration2.builder.fluent.Configurations;
import org.apache.commons.configuration2.tree.ImmutableNode;
import org.apache.commons.configuration2.tree.xpath.XPathExpressionEngine;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.apache.env.WhichXalan;
import org.apache.env.WhichXerces;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The <code>HttpServlet</code> that initialises the client application and
 * handles JSON, agenda and logout requests.
 * 
 */
public class ApplicationController extends HttpServlet {
  
  /**
   * Name of the bundle containing application configuration params
   */
  public static final String APP_CONFIG_BUNDLE_NAME =
    "norvora.omega3.ApplicationConfiguration";
      
  /**
   * Server date format config parameter name
   */
  public static final String PROP_SVR_DATE_FORMAT = "dateformat";
  
  /**
   * Server time separator config parameter name
   */
  public static final String PROP_SVR_TIME_SEPARATOR = "timeseparator";
  
  /**
   * Server time format config parameter name
   */
  public static final String PROP_SVR_TIME_FORMAT = "timeformat";
  
  /**
   * Server date separator format config parameter name
   */
  public static final String PROP_SVR_DATE_SEPARATOR = "dateseparator";
  
  /** Server connection type name */
  public static final String PROP_CONNECTION_TYPE = "serverConnectionType";
  
  /** Code table loader class name */
  public static final String PROP_CODE_TABLE_LOADER = "codeTableLoaderClass";
  
  /** Resource loader class name */
  public static final String PROP_RESOURCE_LOADER = "resourceLoaderClass";

  /**
   * Server name parameter name.
   */
  public static final String PROP_SVR_NAME = "server";

  /**
   * Server port parameter name.
   */
  public static final String PROP_SVR_PORT = "port";
  
  /**
   * Compressed response resource cache size property name
   */
  public static final String PROP_RC_SIZE_MAX =
    "resourceCacheMaximumSize";
  
  /**
   * This parameter defines the threshold on the number of client operations
   * executed against a tab session before flushing the session data to the Data Store.
   */
  public static final String PROP_TS_UPDATE_COUNT = "tabSessionUpdateCountThreshold"; 
  
  /**
   * This parameter defines the threshold on the period of time in milliseconds which must elapse 
   * since the last update to tab session data in the Data Store, when any client operation executed 
   * against the tab session will flush the session data to the Data Store.
   */
  public static final String PROP_TS_UPDATE_PERIOD = "tabSessionUpdatePeriodThreshold";
  
  /**
   * Defines whether DUIM model (i.e. metadata) should be initialised programmatically on this application start up. 
   */
  public static final String PROP_DUIM_INIT_MODEL = "dynamicUIMInitModelOnStart";
 
  /**
   * This parameter defines the maximum permitted size of an uploaded file. 
   */
  public static final String PROP_FU_SIZE_MAX = "uploadMaximumSize"; 
  
  /**
   * This parameter defines the size threshold beyond which an uploaded file is 
   * written to the temporary repository, before being written to its final destination. 
   */
  public static final String PROP_FU_SIZE_THRESHOLD = "uploadThresholdSize";
  
  /**
   * Upload repository path config parameter name
   */
  public static final String PROP_FU_REPOSITORY_PATH = "uploadRepositoryPath";
  
  
  /** Globalisation: modal dialog adjust width */
  public static final String PROP_G11N_MODAL_DIALOG_ADJUST_WIDTH =
    "modal.dialogs.g11n.adjust.width";
  
  /** Globalisation: modal dialog adjust width locales*/
  public static final String PROP_G11N_MODAL_DIALOG_ADJUST_WIDTH_LOCALES =
    "modal.dialogs.g11n.adjust.width.locales";
  
  /** The control to adjust width of modal dialogs by */
  public static final String PROP_G11N_MODAL_DIALOG_ADJUST_WIDTH_BY =
    "modal.dialogs.g11n.adjust.width.by";
  
  /** Switch on/off logging */
  public final static String PROP_TRACE_ON = "TraceOn";
  
  /** The property for JS traces: true or false*/
  public static final String PROP_JS_TRACE_ON = "JavaScriptTraceOn";
 	
  /** The property for using the user preferred application code on home page: true or false*/
  public static final String PROP_OVERRIDE_USER_APP_CODE =
    "overrideUserApplicationCode";
 
  /** Servlet context attribute holding the lazy-loading trees configurations*/
  public static final String LAZY_TREE_CONFIGS = "orgTreeConfigAttr";
 
  /** Prefix of wizard navigation exit page parameter*/
  public static final String PREFIX_WIZARD_EXIT = "o3exit";
  
  /** JSON encoding*/
  public static final String JSON_ENCODING = "UTF-8";
  
  public static final String PROP_SYNCH_TOKEN = 
    "use.synchronizer.token";
  
  public static final String PROP_SYNCH_MANDATORY = 
    "synchronizer.token.mandatory";
  
  /** Parameter containing command id */
  public static final String COMMAND_PARAM = "o3c";

  private static final long serialVersionUID = 1l;

  /**
   * Name of the logout page parameter.
   */
  private final static String LOGOUT_PAGE_PARAMETER = "logoutPage";
  
  /**
   * The page to redirect to at logoff
   */
  private static final String LOGON_PAGE_DEFAULT = "logon.jsp";
  
  /**
   * Default encoding for HTTP Requests.
   */
  private static final String kUTF8 = "UTF-8";

  /**
   * The list of valid commands to be used in the Servlet.
   *
   */
  private static enum Command {
    /**
     * These names are the literal values accepted in the o3c parameter, so renaming a constant
     * changes the request value clients must send.
     */
    TAB_DYNAMIC_STATE_QUERY, 
    ORG_TREE_QUERY
  };

  /**
   * Constructor for ApplicationController.
   */
  public ApplicationController() {
    super();
  }

  /**
   * Initialises the servlet.
   */
  @Override
  public void init(final ServletConfig parentConfig) throws ServletException {

    // super.init must run first so getServletConfig and getServletContext work in later steps.
    super.init(parentConfig);
    final ServletContext servletContext = parentConfig.getServletContext();
    // The steps run in this order, and the first exception stops the rest. It surfaces as
    // ClientException -116005, so the servlet fails to initialise.
    try {
      initPathResolvers();
      initLogger();
      ConfigurationSetup.initialize(servletContext);
      if (Trace.isOn()) {
        // The version is logged only when tracing is on, so initLogger must run before this check.
        displayVersion(servletContext);
      }
      initDUIMGenerator();
      initDomainHierarchy();
      initStyles();
      initDateFormat();
      initTimeFormat();
      initServerConnection();
      initNorvoraConfig(servletContext);
      initOrgTreeConfig(servletContext);
      boolean mockConfigRequired = false;
      String connectionType = getConfigParameter(PROP_CONNECTION_TYPE);
      if (connectionType.equals("mock")) {
        mockConfigRequired = true;
      }
      try {
        // A failed vendor lookup does not abort start-up; setup runs again with a null vendor.
        PerfInfInit.get().setup(mockConfigRequired, getConfigParameter("vendor"));
      } catch (ClientException e) {
        PerfInfInit.get().setup(mockConfigRequired, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServletException(new ClientException(-116005, e));
    }
  }

  /**
   * Performs an initialization of path resolvers.
   * 
   * @throws PlugInException
   */
  private void initPathResolvers() throws PlugInException {
    PlugInUtils.setDisplayPhaseContext(null, null,
      CDEJResources.getDefaultLocale(), TimeZone.getDefault());
    ClientPathResolvers.loadPathResolvers();
  }

  /**
   * Initialises client domains interface.
   * 
   * @throws Exception
   */
  private void initDomainHierarchy() throws Exception {
    ClientDomains.getInstanceInternal().loadDomains();
  }
  
  /**
   * Reads the POPUP_PAGES element from the norvora-config.xml file and stores
   * the popup configurations, keyed by domain name, in the "popup-config"
   * servlet context attribute.
   * 
   * @param servletContext
   * @throws Exception
   */
  @SuppressWarnings("unchecked")
  private void initNorvoraConfig(ServletContext servletContext) throws Exception {
    Configurations configurations = new Configurations();
    XMLConfiguration norvoraConfig =
      configurations.xml(servletContext.getResource("/WEB-INF/norvora-config.xml"));
    Map<String,PopupConfiguration> map = new HashMap<String,PopupConfiguration>();
    norvoraConfig.setExpressionEngine(new XPathExpressionEngine());
    
    HierarchicalConfiguration<ImmutableNode> popupPageNode;
    try {
      if (norvoraConfig.configurationsAt("POPUP_PAGES").isEmpty())
        return; // if norvora-config.xml file includes POPUP_PAGES empty element
      popupPageNode =
        norvoraConfig.configurationsAt(
          "POPUP_PAGES").get(0);
    } catch (IllegalArgumentException e) {
      return; // if norvora-config.xml file does not define the POPUP_PAGES element at all
    }
    Map<String,Object> popupPagesAttribs =
      popupPageNode.getNodeModel().getInMemoryRepresentation().getAttributes();
    // DISPLAY_IMAGES is applied only when POPUP_PAGES has attributes. If other attributes exist
    // but this one is absent, display images is set to false.
    if (popupPagesAttribs.size() > 0) {
      String displayImages =
        (String) popupPagesAttribs.get("DISPLAY_IMAGES");
      PopupConfiguration.setDisplayImages(Boolean.valueOf(displayImages));
    }
    Iterator<?> i =
      norvoraConfig.configurationsAt("POPUP_PAGES/POPUP_PAGE", true).iterator();
    while (i.hasNext()) {
      PopupConfiguration popupConfig =
        new PopupConfiguration((SubnodeConfiguration) i.next());
      // A repeated domain name replaces the earlier popup configuration.
      map.put(popupConfig.getDomainName(), popupConfig);
    }
    Trace.debugNoLocalization(map.toString());
    servletContext.setAttribute("popup-config", map);
  }

  /**
   * This method initializes the logger and sets the tracing flag.
   *
   */
  private void initLogger() {
    // Tracing is on only for the value "true", ignoring case. A missing property turns it off.
    Trace.setOn(Boolean.parseBoolean(CDEJResources.getProperty(PROP_TRACE_ON)));
    Trace.debug("norvora.omega3.ApplicationController.traceon");
  }

  /**
   * This method just provides a log statement for the destruction of the
   * Servlet/Controller
   * 
   * @see javax.servlet.GenericServlet#destroy()
   */
  @Override
  public void destroy() {
    Trace.debug("norvora.omega3.ApplicationController.destroy");
  }

  /**
   * Initialise the date format using the Date format that the server is
   * configured to use.
   *
   * @throws ClientException
   *           Client exception generated while attempting to read from properties
   */
  private void initDateFormat() throws ClientException {
    // get date format
    final String dateFormat = getConfigParameter(PROP_SVR_DATE_FORMAT);
    final String dateSeparator = getConfigParameter(PROP_SVR_DATE_SEPARATOR);

    // Without a date format, a configured separator is ignored and both defaults stay in effect.
    if (dateFormat == null) {
      // no date format set - use default date format in DateStrings
      return;
    }

    // set the date format
    DateFormatStrings.setFormat(dateFormat);

    if (dateSeparator == null) {
      // no date separator set - use default date separator in DateStrings
      return;
    }
    DateFormatStrings.setSeparator(dateSeparator);
  }

  /**
   * Initialise the time format using the time format that the server is
   * configured to use.
   *
   * @throws ClientException
   *           Client exception generated while attempting to read from properties
   */
  private void initTimeFormat() throws ClientException {
    // get time format
    final String timeFormat = getConfigParameter(PROP_SVR_TIME_FORMAT);
    // Without a time format, the time separator is not even read.
    if (timeFormat == null) {
      // no time format set - use default time format in TimeStrings
      return;
    }

    // set the time format
    TimeFormatStrings.setFormat(timeFormat);

    // get time separator
    final String timeSeparator = getConfigParameter(PROP_SVR_TIME_SEPARATOR);

    if (timeSeparator == null) {
      // no time separator set - use default time separator in TimeStrings
      return;
    }
    TimeFormatStrings.setSeparator(timeSeparator);
  }

  /**
   * Create a server connection once the static servlet value have been set.
   *
   * @throws ClientException
   *           Client exception generated while creating server connection
   */
  public void initServerConnection() throws ClientException {
    ApplicationServer.connect();
  }

  /**
   * Returns a configuration parameter from the application configuration bundle.
   * 
   * @param name
   *          The name.
   * 
   * @return The configuration parameter.
   * @throws ClientException
   */
  public static String getConfigParameter(final String name)
    throws ClientException {

    try {
      // Every lookup failure is wrapped as ClientException -133000 carrying the parameter name.
      return CDEJResources.getConfigProperty(APP_CONFIG_BUNDLE_NAME,
        name);
    } catch (Exception e) {
      throw new ClientException(
                                -133000,
                                name, e);
    }
  }

  /**
   * Handles POST requests: JSON commands and AJAX calls, agenda requests and
   * logout.
   * 
   * @param request
   *          <code>javax.servlet.ServletRequest</code> object
   * @param response
   *          <code>HttpServletResponse</code> object.
   * 
   * @exception ServletException
   *              If there is an exception thrown by a server call made.
   * @exception IOException
   *              If writing the response fails.
   */
  @Override
  public void doPost(final HttpServletRequest request,
    final HttpServletResponse response) throws IOException, ServletException {
    UserPreferences userPreferences = UserPreferencesFactory.getUserPreferences(request.getSession());
    PlugInUtils.setDisplayPhaseContext(request, null, userPreferences.getLocale(), userPreferences.getTimeZone());
    String uri = request.getRequestURI();

    // Requests are dispatched by URI suffix. Any POST whose URI matches none of the suffixes falls
    // through to logout.
    if (uri.endsWith("JSONServlet")) {
      /*
       * if there is the parameter, execute the command. 
       * Otherwise execute the ajax call 
       */
      if (request.getParameter(COMMAND_PARAM) != null) {
        executeCommand(request, response);
      } else {
        doAJAXPost(request, response);
      }
    } else if (uri.endsWith("AgendaServlet") || uri.endsWith("AgendaSummary")) {
      // do the same as get method 
      doGet(request, response);
    } else {
      // logout
      doLogout(request, response, uri);
    }
  } // end doPost

  /**
   * Executes the logout action and redirect the control to the correct page.
   * 
   * @param request
   * @param response
   * @param uri
   * @throws ServletException
   * @throws IOException
   * @throws UnsupportedEncodingException
   */
  protected void doLogout(final HttpServletRequest request,
    final HttpServletResponse response, final String uri)
    throws ServletException, IOException, UnsupportedEncodingException {

    // build a relative path from the request uri back to the context root
    final StringBuffer pathTranslated = new StringBuffer(uri.length());
    final char kSlash = '/';
    // Builds one "../" for each slash after the context path, so the redirect resolves relative to
    // the current URI and lands back at the context root. The search starts one character past the
    // context path, which skips the slash that directly follows it. For example, context "/app"
    // and URI "/app/en_US/Logout" find one slash at index 10, giving "../logon.jsp" and so
    // "/app/logon.jsp". The loop ends when indexOf returns -1.
    int index = uri.indexOf(kSlash, request.getContextPath().length() + 1);
    while (index > 0) {
      pathTranslated.append("../");
      index = uri.indexOf(kSlash, index + 1);
    }
    final UserPreferences userPreferences =
      UserPreferencesFactory.getUserPreferences(request.getSession());
    // The tab listing is flushed while the session still holds this user's preferences. After
    // invalidate, request.getSession() would hand back a fresh session with none of that state, so
    // this must stay ahead of the logout and invalidate steps.
    userPreferences.getTabListing().flushOnLogout();
    // logout
    request.logout();
    // Invalidation comes after request.logout(). doLogoutNoRedirect performs the same flush and
    // logout but leaves the session alive.
    request.getSession().invalidate();

    final NorvoraConfiguration config = NorvoraConfigurationUtil.getConfiguration();
    final String vendor = config.getString("norvora.environment.as.vendor");

    /*
     * If the vendor is IBM then log out through ibm_security_logout with the
     * logon page as exit page.
     */
    if (vendor.equals("IBM")) {
      // Now redirect to the login page
      response.sendRedirect(pathTranslated.toString() + "ibm_security_logout?"
        + "logoutExitPage="
        + URLEncoder.encode(LOGON_PAGE_DEFAULT, "UTF-8"));
    } else {
      response.sendRedirect(pathTranslated.toString()
        + URLEncoder.encode(LOGON_PAGE_DEFAULT, "UTF-8"));
    }
  }
  
  protected void doRedirectToHome(final HttpServletRequest request,
    final HttpServletResponse response, final String uri)
    throws ServletException, IOException {

    // This uses the same "../" counting as doLogout and redirects to the context root itself.
    final StringBuffer pathTranslated = new StringBuffer(uri.length());
    final char kSlash = '/';
    int index = uri.indexOf(kSlash, request.getContextPath().length() + 1);
    while (index > 0) {
      pathTranslated.append("../");
      index = uri.indexOf(kSlash, index + 1);
    }
    response.sendRedirect(pathTranslated.toString());
  }

  /**
   * Unlike doLogout, this keeps the session and sends no redirect.
   */
  public static void doLogoutNoRedirect(final HttpServletRequest request)
    throws ServletException {
    final UserPreferences userPreferences =
      UserPreferencesFactory.getUserPreferences(request.getSession());
    userPreferences.getTabListing().flushOnLogout();
    // logout
    request.logout();
  }

  private void executeCommand(final HttpServletRequest request,
    final HttpServletResponse response) throws IOException, ServletException {
    // get the command
    String commandStr = request.getParameter(COMMAND_PARAM);
    
    // valueOf is case-sensitive and throws IllegalArgumentException for any value that is not
    // exactly an enum constant name. Such a value therefore never reaches the default branch
    // below.
    Command command = Command.valueOf(commandStr);
    // The encoding must be set before the handlers call getWriter, or the writer will not use
    // UTF-8.
    response.setCharacterEncoding(kUTF8);
    switch (command) {
      // data needs to JSONized and streamed back to client
      case TAB_DYNAMIC_STATE_QUERY:
        executeDynamicStateCommand(request, response);
        break;
        // lazy tree specific
      case ORG_TREE_QUERY:
        executeOrgTreeQuery(request, response);
        break;
      default:
        // not reached for the known commands
        throw new ServletException(new ClientException(
                                                       -116008,
                                                       commandStr));
    }
  }

 

  public void executeDynamicStateCommand(final HttpServletRequest request,
    final HttpServletResponse response) throws IOException, ServletException {
    try {

      StateController_getState_TH controller =
        new StateController_getState_TH();
      // At least one of menuId or navId must be present. When both are present, the menu page
      // parameters are the ones sent.
      boolean isMenuRequest = request.getParameter("menuId") != null;
      if (isMenuRequest) {
        // menu loaders, menu id, menu item ids
        controller.setFormattedProperty(11,
          request.getParameter("menuLoaders"));
        controller.setFormattedProperty(2,
          request.getParameter("menuId"));
        controller.setFormattedProperty(8,
          request.getParameter("menuItemIds"));
      }
      boolean isNavRequest = request.getParameter("navId") != null;
      if (isNavRequest) {
        // nav loaders, nav id, nav item ids
        controller.setFormattedProperty(12,
          request.getParameter("navLoaders"));
        controller.setFormattedProperty(3,
          request.getParameter("navId"));
        controller.setFormattedProperty(9,
          request.getParameter("navItemIds"));
      }
      String pageParamValues;
      if (isMenuRequest) {
        pageParamValues = request.getParameter("menuPageParameters");
      } else if (isNavRequest) {
        pageParamValues = request.getParameter("navPageParameters");
      } else {
        // This RuntimeException is not among the caught types, so it propagates unwrapped.
        throw new RuntimeException("Programming error - no page parameters passed.");
      }
      // page parameters
      controller.setFormattedProperty(
          10, pageParamValues);

      controller.callServer();
      JSONObject data = new JSONObject();
      if (isMenuRequest) {
        // menu item ids, enabled flags, visible flags
        String[] menuItemIds =
          controller.getFormattedProperties(0);
        String[] enabled =
          controller.getFormattedProperties(4);
        String[] visible =
          controller.getFormattedProperties(6);
        JSONObject menuData =
          prepareDynamicStateJSON(menuItemIds, visible, enabled);
        data.put("menuData", menuData);
      }
      if (isNavRequest) {
        // nav item ids, enabled flags, visible flags
        String[] navItemIds = controller.getFormattedProperties(1);
        String[] enabled =
          controller.getFormattedProperties(5);
        String[] visible =
          controller.getFormattedProperties(7);
        JSONObject navData = prepareDynamicStateJSON(navItemIds, visible, enabled);
        data.put("navData", navData);
      }

      // The client receives the escaped text, while the trace at 652 logs the unescaped JSON.
      String safeData = JavaScriptEscaper.escapeJSON(data.toString());
      response.getWriter().print(
        safeData);

      Trace.debugNoLocalization(data.toString());

    }

    catch (ClientException e) {
      e.printStackTrace();
      throw new ServletException(e);
    } catch (JSONException e) {
      e.printStackTrace();
      throw new ServletException(e);
    } catch (JDEException e) {
      e.printStackTrace();
      throw new ServletException(e);
    }
  }

  /**
   * Builds the item states JSON, preserving the original order.<br/>
   * Expects itemIds.length==visible.length==enabled.length.
   * 
   */
  public static JSONObject prepareDynamicStateJSON(final String[] itemIds,
    final String[] visible, final String[] enabled) throws ServletException {

    try {
      JSONObject data = new JSONObject();
      JSONArray jsonArray = new JSONArray();
      // The visible and enabled arrays must be at least as long as itemIds. Boolean.valueOf gives
      // true only for "true", ignoring case, so null or "yes" yields false.
      for (int i = 0; i < itemIds.length; i++) {
        JSONObject obj = new JSONObject();
        obj.put("enabled", Boolean.valueOf(enabled[i]).booleanValue());
        obj.put("visible", Boolean.valueOf(visible[i]).booleanValue());
        obj.put("id", itemIds[i]);
        jsonArray.put(obj);
      }
      data.put("itemStates", jsonArray);
      return data;
    }

    catch (JSONException e) {
      e.printStackTrace();
      throw new ServletException(e);
    }
  }
  
  private void doAgendaGet(final HttpServletRequest request,
      final HttpServletResponse response) throws IOException, ServletException {
    // Iterate through parameter values and collect results
    // return html page whose script passes them to the wizard navigator
    Enumeration<?> prms = request.getParameterNames();
    // The page fills newRequest in a later script block. The onLoad handler then passes it to
    // proceedNext once the page has loaded.
    StringBuffer htmlResponse = new StringBuffer(
            "<html><head>"
            + "<script type=\"text/javascript\" data-dojo-config=\"async:0,parseOnLoad:true,isDebug:false\" src=\""
            +"../CDEJ/jscript/dojotk/dojo/dojo.js\">//script content</script>"
            +"<script>"
            +JspUtil.getInfrastructureJSModulePaths()
            +"</script>"
            + "<script type=\"text/javascript\" src=\""
            +"../CDEJ/jscript/cdej-cm.js\">//script content</script>"
            + "<script type=\"text/javascript\" src=\"../CDEJ/jscript/cdej.js\">//script content</script>"
            + "<script>" + "var newRequest = new Array();" 
            + "require(['curam/core-uim']);"
            + "dojo.addOnLoad(function() {"
            + "norvora.util.getFrameRoot(window, 'wizard').navframe.wizardNavigator.proceedNext(newRequest);" 
            + "});" + "</script>"
            + "</head><body>");
    htmlResponse.append("<script>");
    while (prms.hasMoreElements()) {
      String pName = (String) prms.nextElement();
      // Parameters prefixed "__o3" are not passed on to the wizard. Names and values are escaped
      // because they are written into a JavaScript string literal, and only the first value of a
      // multi-valued parameter is used.
      if (!pName.startsWith("__o3")) {
        String pVal = request.getParameter(pName);
        htmlResponse.append("newRequest[\"").
        	         append(JavaScriptEscaper.escapeText(pName, true)).
        	         append("\"]=\"").
        	         append(JavaScriptEscaper.escapeText(pVal, true)).
        	         append("\";");
      }
    }
    htmlResponse.append("</script>" + "</body></html>");
    // The content type and charset are set before getWriter so the page is written as UTF-8.
    response.setContentType("text/html; charset=" + kUTF8);
    response.getWriter().print(htmlResponse.toString());

  }
  
  private void doAgendaSummaryGet(final HttpServletRequest request,
		  final HttpServletResponse response) throws IOException, ServletException {
		  
		// Iterate through parameter values and collect results
		// return html page whose script quits the wizard from the summary
		Enumeration<?> prms = request.getParameterNames();
		StringBuffer htmlResponse = new StringBuffer(
		  "<html><head>"
		  + "<script type=\"text/javascript\" data-dojo-config=\"async:0,parseOnLoad:true,isDebug:false\" src=\""
		  + "../CDEJ/jscript/dojotk/dojo/dojo.js\">//script content</script>"
		  + "<script>"
		  + JspUtil.getInfrastructureJSModulePaths()
		  + "</script>"
		  + "<script type=\"text/javascript\" src=\""
		  + "../CDEJ/jscript/cdej-cm.js\">//script content</script>"
		  + "<script type=\"text/javascript\" src=\"../CDEJ/jscript/cdej.js\">//script content</script>"
		  + "<script type=\"text/javascript\">" 
		  + "require(['curam/core-uim']);"
		  + "dojo.addOnLoad(function() {"
		  + "norvora.util.getFrameRoot(window,'wizard').navframe.wizardNavigator.quitFromSummary("); 
    StringBuffer constructUrl = new StringBuffer();
    String locationPage = "";
    while (prms.hasMoreElements()) {
      String pName = (String) prms.nextElement();
      // The exit page is taken from the o3exit-prefixed parameter with any leading slash removed.
      // If several names carry the prefix, the last one enumerated wins.
      if (pName.startsWith(PREFIX_WIZARD_EXIT)) {
    	locationPage = request.getParameter(pName);
    	if (locationPage.startsWith("/")) {
    	  locationPage = locationPage.substring(1);
    	}
      } else if (pName.startsWith("__o3btn") || pName.startsWith("__o3cpu")
		      || pName.startsWith("o3frame") || pName.startsWith("__o3rpu")) {
    	continue;
      } else {
    	String paramValue = request.getParameter(pName);
    	if (pName.equals("o3ctx")) {
    		ScreenContext tmpCtx = new ScreenContext();
    		tmpCtx.set(paramValue);
    		// clear the wizard summary mode flag
    		tmpCtx.clear(1024);
    		paramValue = tmpCtx.getValue();
    	}
    	// The name is escaped only for the JavaScript string, while the value is also URL-encoded
    	// as UTF-8.
    	constructUrl.append("&").
    				 append(JavaScriptEscaper.escapeText(pName, true)).
    				 append("=").
    				 append(URLEncoder.encode(paramValue, "UTF-8"));
      }
    }
    // The resulting script call has the form quitFromSummary('page','?a=1&b=2').
    htmlResponse.append("'").
    			 append(JavaScriptEscaper.escapeText(locationPage, true)).
    			 append("','");

    // Each parameter was appended with a leading "&". The first one is turned into "?", so
    // "&a=1&b=2" becomes "?a=1&b=2". With no parameters, the second argument to quitFromSummary
    // stays ''.
    if (constructUrl.length() > 0) {
      constructUrl.replace(0, 1, "?");
      htmlResponse.append(constructUrl);
    }
    htmlResponse.append("')});" + "</script>" + "</head>" + "<body>" + "</body>"
		    + "</html>");
    response.setContentType("text/html; charset=" + kUTF8);
    response.getWriter().print(htmlResponse.toString());
  }

  private void doAJAXPost(final HttpServletRequest request,
    final HttpServletResponse response) throws IOException, ServletException {

    try {

      // get operation data
      String param = new URLCodec().decode(request.getParameter("content"));
      JSONObject jsonObject = new JSONObject(param);

      String operationData = (String) jsonObject.get("operation");
      JSONArray params = jsonObject.getJSONArray("args");

      doAJAXGet(request, response, operationData, params);
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServletException(new ClientException(
        -116009, e));
    }

  }

  public void doAJAXGet(final HttpServletRequest request,
    final HttpServletResponse response, final String operationData,
    final JSONArray parameters) throws IOException, ServletException {
    Locale locale =
      UserPreferencesFactory.getUserPreferences(request.getSession()).getLocale();
    response.setCharacterEncoding(kUTF8);
    if (operationData.equalsIgnoreCase("getCodeTable")) {
      // Every AJAX response is prefixed with "{} && " ahead of the JSON array, and clients must
      // strip it before parsing. Operation names are matched ignoring case.
      response.getWriter().print(
        "{} && " + getJSONCodeTable(locale, parameters).toString());
    } else if (operationData.equalsIgnoreCase("getCodeTableSubset")) {
      response.getWriter().print(
        "{} && " + getJSONChildCodeTable(locale, parameters).toString());
    }else if (operationData.equalsIgnoreCase("getCodeTableSubsetForFilteringSelect")) {
        response.getWriter().print(
          "{} && " + getJSONChildCodeTableForFilteringSelect(locale, parameters).toString());
    }
    else {
      // An unknown operation is logged and rejected with ClientException -116009.
      Trace.warn("norvora.omega3.ApplicationController.ajax",operationData);
      throw new ServletException(new ClientException(
        -116009));
    }
  }

  private JSONArray getJSONCodeTable(final Locale locale, final JSONArray parameters)
    throws ServletException {
    try {
      // A missing first argument makes getString throw, and the exception is wrapped in a
      // ServletException.
      return CodeTableRepository.getInstance().getCodeTable(
        parameters.getString(0), locale).toJSONArray();
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServletException(e);
    }
  }
  
  private JSONArray getJSONChildCodeTable(final Locale locale,
    final JSONArray parameters) throws ServletException {
    try {
      // This call needs two string arguments in args. The FilteringSelect variant differs only in
      // the final serialisation.
      return CodeTableRepository.getInstance().getChildCodeTable(
        parameters.getString(0), parameters.getString(1), locale).
        toJSONArray();
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServletException(e);
    }
  }
  
  private JSONArray getJSONChildCodeTableForFilteringSelect(final Locale locale,
    final JSONArray parameters) throws ServletException {
    try {
      return CodeTableRepository.getInstance().getChildCodeTable(
           parameters.getString(0), parameters.getString(1), locale).
             toJSONArrayForFilteringSelect();
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServletException(e);
    }
  }

  /**
   * Dispatches GET requests to the JSON command, agenda and agenda summary
   * handlers. With a mock server connection, the XSL templates cache can be
   * cleared on request.
   * 
   * @param request
   *          <code>HttpServletRequest</code> object
   * @param response
   *          <code>HttpServletResponse</code> object
   * 
   * @exception IOException
   *              If an exception occurs. Thrown by the service request method
   * @exception ServletException
   *              If an exception occurs. Thrown by the service request method
   * 
   * @see HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
   */
  @Override
  public void doGet(final HttpServletRequest request,
    final HttpServletResponse response) throws IOException, ServletException {

    UserPreferences userPreferences = UserPreferencesFactory.getUserPreferences(request.getSession());
    PlugInUtils.setDisplayPhaseContext(request, null,
      userPreferences.getLocale(), userPreferences.getTimeZone());

    String uri = request.getRequestURI();

    // A GET without o3c writes an empty response.
    if (uri.endsWith("JSONServlet")) {
      Trace.warn("norvora.omega3.ApplicationController.configId", request.getParameter("configId"));
      if (request.getParameter(COMMAND_PARAM) != null) {
        executeCommand(request, response);
      }
    } else if (uri.endsWith("AgendaServlet")) {
      doAgendaGet(request, response);
    } else if (uri.endsWith("AgendaSummary")) {
      doAgendaSummaryGet(request, response);
    }  else {
      String connectionType = null;
      // Other URIs act only with a mock connection. A failed lookup returns silently.
      try {
        connectionType = getConfigParameter(PROP_CONNECTION_TYPE);
      } catch(Exception e){
        return;
      }
      if (!connectionType.equals("mock")) {
          return;
      }

      if (request.getParameter("__o3clearxslcache") != null) {
        // Ask to clear the cache, the next XML transfromations will take care
        // of recompiling the templates
        XSLTemplatesCache.clear();
      }
    }
  }

  /** 
   * This method writes the version of Omega to the Trace file. It works by extracting the
   * Specification Version from mainfest.mf of omega3-coreInf.jar file
   *
   * @param servletContext Member of <code>ServletContext</code> class
   *
   */
  private void displayVersion(final ServletContext servletContext) throws ClientException {
  
  final Hashtable<?,?> whichXercesHash = new Hashtable<Object, Object>();
  final Hashtable<?,?> whichXalanHash = new Hashtable<Object, Object>();
  final WhichXalan whichXalan = new WhichXalan();
  final WhichXerces whichXerces = new WhichXerces();

  JarInputStream jarInputStream = null;
  boolean attributeExists = false;

    try {
      // extract Using the coreInf library to get manifest file
      jarInputStream = new JarInputStream(servletContext
                    .getResourceAsStream("/WEB-INF/lib/omega3-coreInf.jar")); 

      // getEntries covers only per-entry manifest sections, not the main attributes. The first
      // section with a Specification-Version is the one traced.
      for (final Object value : jarInputStream.getManifest().getEntries().values()) {
          final Attributes attrs = (Attributes)value;

          if (attrs.getValue(Attributes.Name.SPECIFICATION_VERSION) != null) {
            attributeExists = true;

            Trace.debug("norvora.omega3.ApplicationController.version",attrs
                .getValue(Attributes.Name.SPECIFICATION_VERSION));
            // only the first version found is traced
            break;
          }
      }

      if (!attributeExists) {
          Trace.debug("norvora.omega3.ApplicationController.error");
      } else { 
          // Xalan and Xerces versions are traced only when the version attribute was found.
          whichXalan.getInfo(whichXalanHash, null);
          Trace.debug("norvora.omega3.ApplicationController.xalan", 
                              whichXalanHash.get("Xalan22+.version").toString());
          whichXerces.getInfo(whichXercesHash, null);
          Trace.debug("norvora.omega3.ApplicationController.xerces",
                              whichXercesHash.get("Xerces2.version").toString());
      }
    }
    catch(final IOException e){
       Trace.debug("norvora.omega3.ApplicationController.error");
    } finally
    {
        // Errors while closing the stream are ignored so they cannot hide the outcome above.
        try {
            if (jarInputStream != null) {
                jarInputStream.close();
            }
        } catch (IOException e) {
        }
    }
  }

  private void initStyles() throws PlugInException, ClientException {
    try {
      Class<?> loaderClass = Class.forName("norvora.util.client.view.ClientStyles");
      // loadStyles is looked up with no parameters and invoked with a null receiver, so it must be
      // a static no-argument method.
      Method loadMethod = loaderClass.getDeclaredMethod("loadStyles");
      loadMethod.invoke(null);
    }
    catch (InvocationTargetException e) {
      if (e.getTargetException() != null
        && e.getTargetException() instanceof PlugInException) {
        // A PlugInException raised by loadStyles is rethrown as itself. Any other reflective or
        // target failure is wrapped as ClientException -132000.
        throw (PlugInException) e.getTargetException();
      }
      else {
        throw new ClientException(
          -132000,
          getClass().getName(), e);
      }
    }
    catch (Exception e) {
      throw new ClientException(
        -132000,
        getClass().getName(), e);
    }
  }

  private void initDUIMGenerator() throws DataAccessException, ClientException {
    boolean initModelNow;
    try {
      String initModelNowProp = getConfigParameter(PROP_DUIM_INIT_MODEL);
      // The model is initialised unless the property is exactly "false". "FALSE", "no" or an empty
      // value all still initialise, and a failed lookup also counts as true.
      initModelNow =
        !"false".equals(initModelNowProp);
    } catch (Exception e) {
      initModelNow = true;
    }
    if (initModelNow) {
      Trace.debug("norvora.omega3.ApplicationController.duiminit2");
      try {
        Class<?> initDUIMClass = Class.forName("norvora.util.client.control.DynamicUIMUtils");
        Method initDUIMGenMethod = initDUIMClass.getDeclaredMethod("initCMGenerator");
        initDUIMGenMethod.invoke(null);
      } catch (InvocationTargetException e) {
        if (e.getTargetException() != null
          && e.getTargetException() instanceof DataAccessException) {
          // A DataAccessException thrown inside initCMGenerator is rethrown unwrapped so callers
          // see its own type. Every other failure, including a missing class or method, becomes
          // ClientException -132000.
          throw (DataAccessException) e.getTargetException();
        } else {
          throw new ClientException(
            -132000,
            getClass().getName(), e);
        }
      } catch (Exception e) {
        throw new ClientException(
          -132000,
          getClass().getName(), e);
      }
    } else {
      Trace.debug("norvora.omega3.ApplicationController.duiminit");
    }
  }

  /**
   * executes the query to server to load dynamically the tree nodes
   * 
   * @param request
   *          Main request
   * @param response
   *          Servlet response
   * 
   * @exception IOException
   *              If an input or output error is detected when this servlet
   *              handles the GET request.
   * @exception ServletException
   *              If this servlet encounters difficulties.
   */
  public void executeOrgTreeQuery(final HttpServletRequest request,
    final HttpServletResponse response) throws IOException, ServletException {
    String treeData = null;
    try {
      ServletContext context = request.getSession().getServletContext();
      NavigationTree_getTree_TH treeCall = new NavigationTree_getTree_TH();
      String configId = request.getParameter("configId");
      // When configId is present, only the tree configuration is returned, as plain JSON without
      // the prefix or escaping. The node-loading call below is then skipped.
      if (configId != null) {
        // return the configuration
        Document configs = (Document) context.getAttribute(LAZY_TREE_CONFIGS);
        Node configToConvert = null;
        NodeList configNodes = configs.getElementsByTagName("CONFIG");
        for (int i = 0; i < configNodes.getLength(); i++) {
          NamedNodeMap attrs = configNodes.item(i).getAttributes();
          // Every CONFIG element scanned before the match must carry a NAME attribute. The first
          // match wins.
          if (attrs.getNamedItem("NAME").getNodeValue().equals(configId)) {
            configToConvert = configNodes.item(i);
            break;
          }
        }
        if (configToConvert != null) {
          JSONObject rootElement = new JSONObject();
          String attrValue =
            configToConvert.getAttributes().getNamedItem("ROOT_LOADER").getNodeValue();
          rootElement.put("rootLoader", attrValue);
          attrValue =
            configToConvert.getAttributes().getNamedItem("ROOT_TITLE").getNodeValue();
          rootElement.put("rootTitle", attrValue);
          JSONObject typesJson = new JSONObject();
          NodeList types = configToConvert.getChildNodes();
          for (int j = 0; j < types.getLength(); j++) {
            // getChildNodes also returns text and whitespace nodes, so children are filtered by
            // element name.
            if ("NODE_TYPE".equals(types.item(j).getNodeName())) {
              NamedNodeMap type = types.item(j).getAttributes();
              JSONObject typeJson = new JSONObject();
              typeJson.put("icon",
                type.getNamedItem("ICON").getNodeValue());
              typeJson.put("page",
                type.getNamedItem("PAGE_ID").getNodeValue());
              JSONObject paramsJson = new JSONObject();
              NodeList paramNodes = types.item(j).getChildNodes();
              for (int k = 0; k < paramNodes.getLength(); k++) {
                if ("PAGE_PARAM".equals(paramNodes.item(k).getNodeName())) {
                  NamedNodeMap param = paramNodes.item(k).getAttributes();
                  // Each PAGE_PARAM maps its FROM_KEY to its NAME. A repeated FROM_KEY, or a
                  // repeated node type NAME at 1109, overwrites the earlier entry.
                  paramsJson.put(
                    param.getNamedItem("FROM_KEY").getNodeValue(),
                    param.getNamedItem("NAME").getNodeValue());
                }
              }
              typeJson.put("params", paramsJson);
              typesJson.put(type.getNamedItem("NAME").getNodeValue(),
                typeJson);
            }
          }
          rootElement.put("nodeTypes", typesJson);
          response.getWriter().print(rootElement.toString());
          return;
        } else {
          // An unknown configId ends in a ServletException wrapping this exception.
          throw new Exception("No configuration " + configId
            + " found for the lazy tree!");
        }
      }
      String treeId = request.getParameter("treeId");
      String parentId = request.getParameter("parentId");
      String loader = request.getParameter("loader");
      String isRoot = request.getParameter("root");
      String widgetParameterString = request.getParameter("initialParams");
      if (widgetParameterString != null) {
        // The initial widget parameters arrive "|"-separated and are converted to a query-style
        // string, so "a=1|b=2" becomes "a=1&b=2". An absent value is sent as an empty string.
        widgetParameterString = widgetParameterString.replace("|", "&");
      } else {
        widgetParameterString = "";
      }
      // Any value for the root parameter, even an empty one, marks this as a root load.
      boolean rootLoader = (isRoot != null);
      // tree id, widget parameters, parent id, loader
      treeCall.setFieldValue(2, treeId);
      treeCall.setFieldValue(4, widgetParameterString);
      treeCall.setFieldValue(3, parentId);
      treeCall.setFieldValue(0, loader);
      treeCall.callServer();
      // tree nodes
      treeData = treeCall.getFieldValue(1);
      if (rootLoader) {
        // Only root loads are wrapped in the "{} && " prefix and brackets, so '{"id":1}' becomes
        // '{} && [{"id":1}]'. Child loads return the server text as is.
        treeData = "{} && [" + treeData + "]";
      }
    } catch (Exception e) {
      throw new ServletException(e);
    }
    // Escaping is applied after the prefix is added, so the prefix is part of the escaped text.
    String safeTreeData = JavaScriptEscaper.escapeJSON(treeData);
    response.getWriter().print(safeTreeData);
  }

  /**
   * initializes the configuration properties to build the tree
   * 
   * @param context
   *          servlet context to be created
   * @throws ClientException
   *           general exception
   * 
   */
  private void initOrgTreeConfig(final ServletContext context)
    throws ClientException {

    String configPath = "/WEB-INF/CDEJ/config/OrgTreeConfig.xml";
    InputStream is = null;
    try {
      is = context.getResource("/WEB-INF/CDEJ/config/OrgTreeConfig.xml").openStream();
      if (is == null) {
        throw new Exception("No OrgTreeConfig found!");
      }
      DocumentBuilder docBuilder = XMLParserCache.getDocumentBuilder();
      Document doc = docBuilder.parse(is);

      // cache the orgTreeConfig as an attribute on the ServletContext
      context.setAttribute(LAZY_TREE_CONFIGS,doc);
    } catch (Exception e) {
      throw new ClientException(-118000,
        configPath, e);

    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
      }

    }
  }

}
