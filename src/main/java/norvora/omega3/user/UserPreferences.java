package norvora.omega3.user;

import norvora.omega3.ApplicationController;
import norvora.omega3.util.UserUtils;
import norvora.util.client.domain.util.DateFormatStrings;
import norvora.util.client.domain.util.TimeFormatStrings;
import norvora.util.common.globalization.BaseTextDirection;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Extends infrastructure preferences with the application specific user
 * preferences.
 *
 */
public class UserPreferences extends InfrastructureUserPreferences {

  /**
   * serialVersionUID is fixed at 1; changing it makes instances serialized under the current value
   * unreadable.
   */
  private static final long serialVersionUID = 1L;

  // The following is for date formatting
  private static final String DATE_FORMAT = "__o3up.dateFormat";

  // The following is for time formatting
  private static final String TIME_FORMAT = "__o3up.timeFormat";

  // The following is for time separator
  private static final String TIME_SEPARATOR = "__o3up.timeSeparator";

  // The following is for indicating when a user is new
  private static final String NEW_KEY = "__o3up.new";

  /**
   * Initializes the date format on the first time that it is called
   *
   * @return The date format for the current user.
   */
  public String getDateFormat() {
    // Lazy default: the first read stores the current DateFormatStrings format, so later reads
    // return that value until setDateFormat replaces it.
    Object df = getPreferenceFromCache(DATE_FORMAT);

    if (df == null) {
      df = DateFormatStrings.getFormat();
      addPreferenceToCache(DATE_FORMAT, df);
    }

    return (String) df;
  }

  /**
   * Sets the date format for the current user
   *
   * @param newFormat
   *          The new date format string
   */
  public void setDateFormat(String newFormat) {
    // Null is ignored, so a stored format can be replaced but never cleared through this setter.
    if (newFormat != null) {
      addPreferenceToCache(DATE_FORMAT, newFormat);
    }
  }

  /**
   * Returns the time format for the current user.
   *
   * @return The time format for the current user
   */
  public String getTimeFormat() {
    // initialize on first time
    Object tf = getPreferenceFromCache(TIME_FORMAT);

    // Same lazy default as the date format, taken from TimeFormatStrings on the first read.
    if (tf == null) {
      tf = TimeFormatStrings.getFormat();
      addPreferenceToCache(TIME_FORMAT, tf);
    }

    return (String) tf;
  }

  /**
   * Returns the time separator for the current user
   *
   * @return The time separator for the current user.
   */
  public String getTimeSeparator() {
    // initialize on first time
    Object ts = getPreferenceFromCache(TIME_SEPARATOR);

    // The separator is cached under its own key. setTimeFormat does not touch it, so changing the
    // format keeps whatever separator was first cached.
    if (ts == null) {
      ts = TimeFormatStrings.getSeparator();
      addPreferenceToCache(TIME_SEPARATOR, ts);
    }

    return (String) ts;
  }

  /**
   * Sets the time format for the current user
   *
   * @param newFormat
   *          The new time format
   */
  public void setTimeFormat(String newFormat) {
    if (newFormat != null) {
      addPreferenceToCache(TIME_FORMAT, newFormat);
    }
  }

  /**
   * Obtains the locale for the current user. Initializes it to a default value
   * if the value isn't provided on the first time that it is called. The
   * initial default is English.
   *
   * @return The locale of the current user
   */
  public Locale getLocale() {
    // initialize on first time
    Object locale = getPreferenceFromCache("__o3up.locale");

    // English is stored only when no locale is cached. Because setLocale ignores null, the stored
    // locale can be replaced but not cleared.
    if (locale == null) {
      locale = Locale.ENGLISH;
      addPreferenceToCache("__o3up.locale", locale);
    }

    return (Locale) locale;
  }

  /**
   * Sets the locale for current user
   *
   * @param locale
   *          The new locale
   */
  public void setLocale(Locale locale) {
    if (locale != null) {
      addPreferenceToCache("__o3up.locale", locale);
    }
  }

  /**
   * Gets the home page for the current user.
   *
   * @return The home page
   */
  public String getHomePage() {
    // Unlike the format getters, no default is created here; the result is whatever was last
    // stored under this key.
    return (String) getPreferenceFromCache("__o3up.homePage");
  }

  /**
   * Sets the home page for the current user.
   *
   * @param homePage
   *          The new home page
   */
  public void setHomePage(String homePage) {
    if (homePage != null) {
      addPreferenceToCache("__o3up.homePage", homePage);
    }
  }

  /**
   * Obtains the current application id.
   *
   * @return The application id
   */
  public String getApplicationID() {
    return (String) getPreferenceFromCache("__o3up.applicationID");
  }

  /**
   * Obtains the current application context.
   *
   * @return The application context
   */
  public String getAppContext() {
    // The key is "__o3filterContext", not the __o3up. form used by the other entries; getter and
    // setter must keep the same literal.
    return (String) getPreferenceFromCache("__o3filterContext");
  }

  /**
   * Sets the application ID.
   *
   * @param applicationID
   *          The application id
   */
  public void setApplicationID(String applicationID) {
    if (applicationID != null) {
      addPreferenceToCache("__o3up.applicationID", applicationID);
    }
  }

  /**
   * Sets the application context.
   *
   * @param appCtx
   *          The application context
   */
  public void setAppContext(String appCtx) {
    // Unlike the other setters, null is passed through to the cache rather than ignored.
    addPreferenceToCache("__o3filterContext", appCtx);
  }

  /**
   * Tells whether CTI (computer telephony integration) is enabled for the
   * user, as the login returned it.
   *
   * @return true if CTI is enabled
   */
  public boolean isCTIEnabled() {
    // Comparing with Boolean.TRUE makes a missing or non-Boolean entry read as false.
    return Boolean.TRUE.equals(getPreferenceFromCache("__o3up.ctiEnabled"));
  }

  /**
   * Sets whether CTI is enabled for the user.
   *
   * @param ctiEnabled
   *          true if CTI is enabled
   */
  public void setCTIEnabled(boolean ctiEnabled) {
    // Stored as a Boolean object; a String "true" under this key would still read as false in
    // isCTIEnabled.
    addPreferenceToCache("__o3up.ctiEnabled", Boolean.valueOf(ctiEnabled));
  }

  /**
   * Obtains the user name
   *
   * @return The user name
   */
  public String getUserName() {
    return (String) getPreferenceFromCache("__o3up.userName");
  }

  /**
   * Sets the user name.
   *
   * @param userName
   *          The user name
   */
  public void setUserName(String userName) {
    if (userName != null) {
      addPreferenceToCache("__o3up.userName", userName);
    }
  }

  /**
   * Obtains the user first name
   *
   * @return The user first name
   */
  public String getUserFirstName() {
    return (String) getPreferenceFromCache("__o3up.userFirstName");
  }

  /**
   * Sets the user first name.
   *
   * @param userFirstName
   *          The user first name
   */
  public void setUserFirstName(String userFirstName) {
    if (userFirstName != null) {
      addPreferenceToCache("__o3up.userFirstName", userFirstName);
    }
  }

  /**
   * Obtains the user surname
   *
   * @return The user surname
   */
  public String getUserSurname() {
    return (String) getPreferenceFromCache("__o3up.userSurname");
  }

  /**
   * Sets the user surname.
   *
   * @param userSurname
   *          The user surname
   */
  public void setUserSurname(String userSurname) {
    if (userSurname != null) {
      addPreferenceToCache("__o3up.userSurname", userSurname);
    }
  }

  /**
   * Obtains the user title
   *
   * @return The user title
   */
  public String getUserTitle() {
    return (String) getPreferenceFromCache("__o3up.userTitle");
  }

  /**
   * Sets the user title.
   *
   * @param userTitle
   *          The user title
   */
  public void setUserTitle(String userTitle) {
    if (userTitle != null) {
      addPreferenceToCache("__o3up.userTitle", userTitle);
    }
  }

  /**
   * Indicates if the user is new or not
   *
   * @return <code>true</code> if the user is a new user, <code>false</code>
   *         otherwise.
   */
  public boolean areNew() {
    // Read-once flag: a true result resets the entry to false, so only the first caller after
    // setNew("true") sees true.
    boolean isUserNew = (Boolean) getPreferenceFromCache(NEW_KEY);

    if (isUserNew) {
      setNew("false");
    }

    return isUserNew;
  }

  /**
   * Sets the "new" indicator
   *
   * @param isNew
   *          The new value
   */
  public void setNew(String isNew) {
    // Boolean.valueOf(String) accepts "true" in any case; null or any other text stores false.
    addPreferenceToCache(NEW_KEY, Boolean.valueOf(isNew));
  }

  /**
   * Obtains the time zone preference
   *
   * @return The time zone preferred by the user
   */
  public TimeZone getTimeZone() {
    // The key is "timezone" with no prefix. The lazy default comes from UserUtils.getUserTimeZone
    // and is stored on the first read.
    Object tz = getPreferenceFromCache("timezone");

    if (tz == null) {
      tz = UserUtils.getUserTimeZone();
      addPreferenceToCache("timezone", tz);
    }

    return (TimeZone) tz;
  }

  /**
   * Sets the time zone for the current user.
   *
   * @param timezone
   *          The time zone
   */
  public void setTimeZone(TimeZone timezone) {
    if (timezone != null) {
      addPreferenceToCache("timezone", timezone);
    }
  }

  /**
   * Obtains the open tab listing for the current user.
   *
   * @return The open tab listing
   */
  public OpenTabList getTabListing() {
    
    String userName;

    // Get the tabListing from the cached preferences
    OpenTabList tabList = (OpenTabList) getPreferenceFromCache(
      "__o3up.tablistdata");

    // The owner check uses the current user name. With no user name set, a cached list is returned
    // whoever it was built for.
    userName = this.getUserName();

    if (tabList == null) {
      // Need to create a new tab listing
      tabList = createTabListing(userName);
    } else {
      // If we are logged in as a different user, then a new
      // tab listing has to be created

      if ((userName != null) && !userName.equals(tabList.getUserName())) {
        // createTabListing also caches the new list, replacing the one built for the previous
        // user.
        tabList = createTabListing(userName);
      }
    }

    return tabList;
  }

  /**
   * Obtains the auto recovery data.
   *
   * @return The auto recovery data
   */
  public AutoRecoveryData getAutoRecoveryData() {

    return (AutoRecoveryData) getPreferenceFromCache(
      "__o3up.autorecoverydata");
  }

  /**
   * Check if this is a new user login flow.
   *
   * @return A flag indicating if this flow is the login flow
   */
  public Boolean isUserLoginFlow() {
    return (Boolean) getPreferenceFromCache(
      "__o3up.loginindicator");
  }

  /**
   * Create a new tab listing for the current user.
   *
   * @param userName
   *          Name of the user
   *
   * @return The newly created tab listing
   */
  private OpenTabList createTabListing(String userName) {

    OpenTabList tabList = null;

    // A missing or non-numeric config value falls back to 0, and negatives are clamped to 0 below.
    int updateCountThreshold = 0;

    try {

      updateCountThreshold = Integer
        .parseInt(ApplicationController.getConfigParameter(
          "tabSessionUpdateCountThreshold"));

    } catch (Exception e) {
      // if the config entry is missing or invalid, the threshold defaults to 0
    }

    int updatePeriodThreshold = 0;

    try {
      updatePeriodThreshold = Integer
        .parseInt(ApplicationController.getConfigParameter(
          "tabSessionUpdatePeriodThreshold"));
    } catch (Exception e) {
      // if the config entry is missing or invalid, the threshold defaults to 0
    }
    // Indicates if persistence is possible
    boolean isPersistencePossible = true;

    try {
      // Persistence is off only when serverConnectionType is exactly "mock". A missing parameter
      // yields null, which is not "mock", so persistence stays on.
      isPersistencePossible = !("mock"
        .equals(ApplicationController.getConfigParameter(
          "serverConnectionType")));
    } catch (Exception e) {
      // any exception will lead to a default of true
    }

    // The period threshold is scaled by 1000 before use, e.g. a configured 30 is passed as 30000.
    tabList = new OpenTabList(isPersistencePossible,
      ((updateCountThreshold < 0) ? 0 : updateCountThreshold),
      ((updatePeriodThreshold < 0) ? 0 : updatePeriodThreshold * 1000),
      userName);

    // Restoring happens before caching, so the list placed in the cache already holds the restored
    // session.
    tabList.restoreTabSession();

    // Put the tab listing into the cached preferences
    addPreferenceToCache("__o3up.tablistdata", tabList);

    return tabList;
  }

  /**
   * Set the tab listing for the current user.
   *
   * @param tabListing
   *          List of tabs for the current user
   */
  public void setTabListing(OpenTabList tabListing) {
    addPreferenceToCache("__o3up.tablistdata", tabListing);
  }

  /**
   * Set the auto recovery data for the current user.
   *
   * @param autoRecoveryData
   *          Auto recovery data object.
   */
  public void setAutoRecoveryData(AutoRecoveryData autoRecoveryData) {
    addPreferenceToCache("__o3up.autorecoverydata",
      autoRecoveryData);
  }

  /**
   * Set if this flow is the login flow.
   */
  public void setUserLoginFlow(Boolean loginInd) {
    addPreferenceToCache("__o3up.loginindicator",
      loginInd);
  }

  public void clearAutoRecoveryData() {
    // Clears the entry through clearUserPreference rather than writing a new value to the cache.
    clearUserPreference("__o3up.autorecoverydata");
  }

  /**
   * Retrieves the text directionality enabled in the system or used explicitly
   * for displaying the pages.
   *
   * @return The text directionality used in the page.
   */
  public BaseTextDirection getBaseTextDirection() {
    // Null or empty gives DEFAULT. Any other text must match a BaseTextDirection constant name
    // exactly, or valueOf throws IllegalArgumentException.
    String btdString = (String) getPreferenceFromCache("g11n.btd");

    BaseTextDirection baseTextDirection = BaseTextDirection.DEFAULT;

    if ((btdString != null) && !btdString.equals("")) {
      baseTextDirection = BaseTextDirection.valueOf(btdString);
    }

    return baseTextDirection;
  }

  /**
   * Sets the text directionality to use in the system.
   *
   * @param btd
   *          The base text directionality to use.
   */
  public void setBaseTextDirection(String btd) {
    if (btd != null) {
      addPreferenceToCache("g11n.btd", btd);
    }
  }

  /**
   * Returns the value enabling/disabling the processing for bi-directional
   * support in the page.
   *
   * @return TRUE if the processing is enabled, and FALSE otherwise.
   */
  public boolean isBidi() {
    String bidi = (String) getPreferenceFromCache("g11n.bidi");

    // "TRUE" and "YES" in any case enable bidi, and every other text disables it. setBidi stores
    // "FALSE" when given null.
    return bidi.equalsIgnoreCase("TRUE") || bidi.equalsIgnoreCase("YES");
  }

  /**
   * Returns the value enabling/disabling right to left UI processing for the
   * page.
   *
   * @return TRUE if the processing is enabled, and FALSE otherwise.
   */
  public boolean isRTLLayoutEnabled() {
    String bidi = (String) getPreferenceFromCache("g11n.rtl.ui");

    // Only "true" in any case enables RTL layout. Unlike isBidi, "YES" does not, and a missing
    // entry means false.
    return bidi != null && bidi.equalsIgnoreCase("true");
  }

  /**
   * Sets the value enabling/disabling the processing for bi-directional
   * support in the system.
   *
   * @param bidi
   *          The string containing TRUE if the processing is enabled, or FALSE
   *          otherwise.
   */
  public void setBidi(String bidi) {
    if (bidi == null) {
      addPreferenceToCache("g11n.bidi", "FALSE");
    } else {
      addPreferenceToCache("g11n.bidi", bidi);
    }
  }

  /**
   * Sets the value enabling/disabling the processing for bi-directional
   * support in the system.
   *
   * @param bidi
   *          The boolean containing TRUE if the processing is enabled, or
   *          FALSE otherwise.
   */
  public void setBidi(boolean bidi) {
    addPreferenceToCache("g11n.bidi", (bidi) ? "TRUE" : "FALSE");
  }

  /**
   * Returns true if the STT module needs to be invoked or false otherwise.
   *
   * The STT module is invoked if the right to left layout is enabled, or if
   * the string contains any strong right-to-left characters.
   *
   * @param str
   *          The string to be checked.
   *
   * @return TRUE if the STT module needs to be invoked or FALSE otherwise.
   */
  public boolean supportSTT(String str) {

    // RTL layout short-circuits before str is inspected, so even a null str returns true when it
    // is enabled.
    if (isRTLLayoutEnabled()) {
      return true;
    }

    // Return false right away.
    if (str == null) {
      return false;
    }


    char[] c = str.toCharArray();
    for (int i = 0; i < c.length; i++) {
      // Only the strong right-to-left classes count: R (e.g. Hebrew letters) and AL (Arabic
      // letters). Digits, neutrals and weak classes such as Arabic-Indic numbers do not, so "abc
      // 123" gives false.
      byte directionality = Character.getDirectionality(c[i]);
      if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
        || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
        return true;
      }
    }
    return false;

  }

}
