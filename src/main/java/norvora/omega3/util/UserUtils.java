package norvora.omega3.util;

import norvora.omega3.ApplicationController;
import norvora.omega3.CoreInfConstants;
import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.request.RequestUtils;
import norvora.omega3.taglib.message.Omega3Messages;
import norvora.omega3.texthelper.TextHelper;
import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.client.ClientException;
import norvora.util.client.Trace;
import norvora.util.common.JDEException;
import norvora.util.common.util.CodeItem;
import norvora.util.common.util.StringUtils;
import norvora.util.configuration.NorvoraConfiguration;
import norvora.util.configuration.NorvoraConfigurationUtil;
import norvora.util.interfaces.LoginProcessPkg.LoginProcess_login_TH;
import norvora.util.interfaces.SecureURLsPkg.SecureURLs_retrieveLoggedInUserUsername_TH;
import norvora.util.interfaces.ServerTimeZoneInformationPkg.ServerTimeZoneInformation_getUserTimeZone_TH;

import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A utility class to store utility functions relating to the user.
 *
 */
public final class UserUtils {

  /** The application code code table identifier */
  private static final String kApplicationCodeTable = "APPLICATION_CODE";

  /** Private constructor - no instances. */
  private UserUtils() {
    // empty constructor body
  }

  /**
   * Set the user preferences for a session. Calls the LoginProcess.login CDEF
   * service which will also set any messages for the user. The details at this
   * point will be the application code, home page and any settings for
   * localisation such as the locale and the time zone.
   *
   * @param session
   *          the current session
   *
   * @throws JDEException
   *           if there is a problem contacting the server.
   *
   */
  public static void setUserPreferences(final HttpSession session)
    throws JDEException {

    String overrideUserAppCode = null;
    CodeItem overrideAppCode = null;
    String appID = null;
    String homePage = null;
    String implicitCtx = null;
    Locale switchLocale = null;
    final UserPreferences prefs = UserPreferencesFactory
      .getUserPreferences(session);

    // Call LoginProcess.login CDEF service
    final LoginProcess_login_TH login = new LoginProcess_login_TH();

    // The server call must come before every property read. Indexes used below: 0 home page, 1 CTI
    // flag, 2 messages, 3 locale, 4 title, 5 application ID, 6 user name, 7 surname, 8 first name,
    // 11 implicit context.
    login.callServer();

    // The user name that secure URLs are signed for
    if (RequestUtils.isSecureURLsSolutionEnabled()) {
      final SecureURLs_retrieveLoggedInUserUsername_TH username =
        new SecureURLs_retrieveLoggedInUserUsername_TH();
      username.callServer();
      session.setAttribute(CoreInfConstants.kSecureURLsUsernameInfoSessionObj,
        username.getUntranslatedProperty(0));
    }

    // get the locale from the user if overriding the application code
    Locale locale = CDEJResources.parseLocale(login.getFormattedProperty(3));

    // Any failure reading the parameter leaves overrideUserAppCode null, so the login values are
    // used.
    try {
      overrideUserAppCode =
        ApplicationController
          .getConfigParameter("overrideUserApplicationCode");
    } catch (final Exception e) {

      // overrideUserApplicationCode entry not available. Get application from
      // standard login.

    }
    if (StringUtils.isSet(overrideUserAppCode)) {

      // check if the application code is valid (i.e., the code table entry
      // exists). This is also used to retrieve the code table description.
      overrideAppCode =
        getValidApplicationCode(overrideUserAppCode, locale);
    }

    appID = getApplicationID(locale, overrideUserAppCode, login);

    // With an override, the home page is the code table description of the override code, not the
    // value from the login.
    homePage = getHomePage(overrideAppCode, login);

    prefs.setHomePage(homePage);
    prefs.setUserName(login.getFormattedProperty(6));
    prefs.setUserFirstName(login.getFormattedProperty(8));
    prefs.setUserSurname(login.getFormattedProperty(7));
    prefs.setUserTitle(login.getFormattedProperty(4));
    prefs.setApplicationID(appID);
    prefs.setCTIEnabled(Boolean.TRUE.equals(login.getRawProperty(1)));
    prefs.setNew("true");

    // Re-get the Locale from the user, even if there has been an override
    locale = CDEJResources.parseLocale(login.getFormattedProperty(3));

    // Set the implicit context if the login returned one
    implicitCtx = login.getUntranslatedProperty(11);

    // A null or empty context leaves any previous app context in place.
    if (implicitCtx != null && !implicitCtx.equals("")) {

      prefs.setAppContext(implicitCtx);
      Trace.debug("norvora.omega3.util.UserUtils.appContext", implicitCtx);
    }

    /*
     * For locale override - Compare the locale obtained from session attribute
     * (source of truth), with the locale obtained from the server. If they do
     * not match, set the locale to that of the returned Switch Locale (source
     * of truth).
     */
    switchLocale = (Locale) session.getAttribute("__o3uprefsCurrUserlocale");

    // Locales are compared by toString, so "en_US" from both sources counts as equal. The session
    // attribute must be a Locale, or the cast above throws ClassCastException.
    if (switchLocale != null
      && !locale.toString().equals(switchLocale.toString())) {
      prefs.setLocale(switchLocale);
      Trace.debug("norvora.omega3.util.UserUtils.switchLocale",
        switchLocale.toString());
    } else {
      prefs.setLocale(locale);
      Trace.debug("norvora.omega3.util.UserUtils.defaultLocale",
        locale.toString());
    }

    // Default the bidi preferences to empty when they are not yet set
    try {
      // Any exception from the lookup is treated as an unset preference; an existing value is
      // kept.
      prefs.getUserPreference("g11n.btd");
    } catch (final Exception e) {
      prefs.setBaseTextDirection("");
    }
    try {
      prefs.getUserPreference("g11n.rtl.ui");
    } catch (final Exception e) {
      prefs.setUserPreference("g11n.rtl.ui","");
    }

    // Get the user preference for time zone
    prefs.setUserPreference("timezone",
      getUserTimeZone());

    // add any login messages
    Omega3Messages.addMessages((String[])login.getRawProperties(2), login.getClass().getName(), locale, 2, session);
      
    Trace.debug("norvora.omega3.util.UserUtils.home", prefs.getHomePage());
    Trace.debug("norvora.omega3.util.UserUtils.app", prefs.getApplicationID());
  }

  /**
   * Determines the application ID.
   *
   * @param locale
   *          the locale
   * @param overrideUserAppCode
   *          the application override code from the configuration
   * @param login
   *          the LoginProcess.login CDEF object
   *
   * @return the applicationID
   * @throws ClientException
   *           if there is a problem getting the applicationID
   */
  private static String getApplicationID(final Locale locale,
    final String overrideUserAppCode, final LoginProcess_login_TH login)
    throws ClientException {
    String appID = null;

    // A non-empty override wins over the application ID from the login.
    if (!StringUtils.isNullOrEmpty(overrideUserAppCode)) {

      /*
       * the application ID is the code of the override user application code
       */
      appID = overrideUserAppCode;

    } else {

      /*
       * the application ID is that returned by LoginProcess.login CDEF
       * service.
       */
      appID = login.getFormattedProperty(5);

    }
    return appID;
  }

  /**
   * Determines the homePage.
   *
   * @param overrideAppCode
   *          the application override code item
   * @param login
   *          the LoginProcess.login CDEF object
   *
   * @return the home page
   * @throws ClientException
   *           if there is a problem getting the home page
   */
  private static String getHomePage(final CodeItem overrideAppCode,
    final LoginProcess_login_TH login)
    throws ClientException {

    String overrideAppCodeDesc = null;
    String homePage = null;

    if (overrideAppCode != null) {

      overrideAppCodeDesc = getValidApplicationCodeDesc(overrideAppCode);
      homePage = overrideAppCodeDesc;

    } else {

      homePage = login.getFormattedProperty(0);

    }

    return homePage;
  }

  /**
   * Gets the valid Application Code.
   *
   * @param appCode
   *          the application code for which the code table item needs to be
   *          returned.
   *
   * @param locale
   *          the locale
   *
   * @return The code table item object corresponding to the application code
   * @throws JDEException
   *           if there is a problem contacting the server.
   */
  private static CodeItem getValidApplicationCode(
    final String appCode, final Locale locale)
    throws JDEException {

    final CodeTable applicationCodetable = CodeTableRepository.getInstance()
      .getCodeTable(kApplicationCodeTable, locale);

    CodeItem appCodeItem = null;

    try {

      appCodeItem = applicationCodetable.getCodeTableItem(appCode);

    } catch (final ClientException e) {

      // An unknown code and a missing description both surface as error -133002, with the code as
      // its argument.
      throw new ClientException(-133002, appCode);
    }
    return appCodeItem;
  }

  /**
   * Get the application code description for a given application code.
   *
   * @param applicationCode
   *          the application code whose description needs to be retrieved.
   *
   * @return application code description
   *
   * @throws ClientException
   *           if there is an error getting the application code description.
   */
  private static String getValidApplicationCodeDesc(
    final CodeItem applicationCode)
    throws ClientException {
    String applicationCodeDescription = null;
    String code = null;

    if (applicationCode != null) {

      applicationCodeDescription = applicationCode.getDescription();
      code = applicationCode.getCode();
    }
    // A null item also ends here, with a null code in the error.
    if (applicationCodeDescription == null) {
      throw new ClientException(-133002,
        code);
    }
    return applicationCodeDescription;
  }

  /**
   * Method to retrieve the User's time zone information
   *
   * @return user specific time zone, or the default time zone on failure
   */
  public static TimeZone getUserTimeZone() {
    TimeZone tz = null;
    try {
      final TextHelper th = new ServerTimeZoneInformation_getUserTimeZone_TH();
      th.callServer();
      final String timeZoneID = th
        .getFieldValue(0);
      // TimeZone.getTimeZone returns GMT for an unrecognised ID rather than throwing, so the
      // default zone is used only when the lookup itself fails.
      tz = TimeZone.getTimeZone(timeZoneID);
    } catch (final Exception e) {
      tz = TimeZone.getDefault();
    }
    return tz;
  }

  /**
   * Generates the URL of the user's home page, or an empty string when the
   * application server vendor is neither BEA nor IBM.
   *
   * @param request
   *          The current servlet request.
   *
   * @param session
   *          The current session.
   *
   * @return The URL needed to redirect the user.
   */
  public static String getRedirectHome(final HttpServletRequest request,
    final HttpSession session) {

    final String slash = "/";
    final UserPreferences prefs = UserPreferencesFactory
      .getUserPreferences(session);

    final NorvoraConfiguration config = NorvoraConfigurationUtil
      .getConfiguration();
    
    final String vendor = config
      .getString("norvora.environment.as.vendor");
    
    // This is checked before preferences are touched, so other vendors get "" without any server
    // call.
    if (!"BEA".equals(vendor)
      && !"IBM".equals(vendor)) {
      return "";
    }

    // A null home page means preferences were never set up. The checked JDEException is wrapped
    // because this method declares none.
    if (prefs.getHomePage() == null) {

      try {
        setUserPreferences(session);
      } catch (final Exception e) {
        throw new RuntimeException(e);
      }
    }

    // With context "/app", locale en_US and home page "Home", the result is
    // "/app/en_US/HomePage.do".
    return request.getContextPath() + slash
      + prefs.getLocale().toString() + slash + prefs.getHomePage() + "Page.do";

  }

  /**
   * Get the application ID. This is set after the user has logged in.
   *
   * @param request
   *          the current servlet request
   *
   * @return the application ID
   *
   * @throws JDEException
   *           if there is a problem contacting the server.
   *
   */
  public static String getApplicationID(final HttpServletRequest request)
    throws JDEException {

    String appID = null;
    final HttpSession session = request.getSession();

    // The comparison with "mock" below is case-sensitive and needs the parameter to be present.
    final String connectionType =
      ApplicationController
        .getConfigParameter("serverConnectionType");

    // Hard code the application ID in mock mode.
    if (connectionType.equals("mock")) {

      appID = "mockapp_core";

    } else {

      appID = UserPreferencesFactory.getUserPreferences(session)
        .getApplicationID();

      /*
       * in case this function gets called before the user preferences have been
       * set, take advantage of this opportunity to set them up, using the
       * application ID as the indicator.
       */
      if (appID == null) {

        // Setup runs only once here. If the login still yields no application ID, null is
        // returned.
        UserUtils.setUserPreferences(session);

        appID = UserPreferencesFactory.getUserPreferences(session)
          .getApplicationID();
      }
    }

    return appID;
  }

}
