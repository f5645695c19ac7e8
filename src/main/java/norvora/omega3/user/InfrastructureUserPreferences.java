package norvora.omega3.user;

import norvora.omega3.ApplicationController;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.Trace;
import norvora.util.client.bopi.BOPI;
import norvora.util.common.JDEException;
import norvora.util.interfaces.UserPreferenceEditorPkg.UserPreferenceEditor_getUserPreferenceForCurrentUser_TH;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides a number of methods to handle infrastructure user preferences. If
 * users do not want to support these preferences they can extend the class and
 * override the methods as appropriate.
 */
public class InfrastructureUserPreferences implements Serializable {

  /**
   *  Key of the user's page locale preference.
   */
  public static final String PAGE_LOCALE = "__o3up.locale";

  public static final String HIGH_CONTRAST_MODE = "high.contrast.enabled";

  public static final String TIME_ZONE = "timezone";
  public static final String BASE_TEXT_DIR = "g11n.btd";
  public static final String RTL_UI = "g11n.rtl.ui";
  
  protected static final String HOME_PAGE = "__o3up.homePage";
  protected static final String APPLICATION_ID = "__o3up.applicationID";
  protected static final String USER_NAME = "__o3up.userName";
  protected static final String USER_FIRST_NAME = "__o3up.userFirstName";
  protected static final String USER_SURNAME = "__o3up.userSurname";
  protected static final String USER_TITLE = "__o3up.userTitle";
  protected static final String TAB_LIST_DATA = "__o3up.tablistdata";
  protected static final String AUTO_RECOVERY_DATA = "__o3up.autorecoverydata";
  protected static final String LOGIN_INDICATOR = "__o3up.loginindicator";
  protected static final String BIDI = "g11n.bidi";
  
  private static final long serialVersionUID = 1L;

  /**
   * Stores the preferences in a synchronized map so that it is accessed by
   * just one thread at a time.
   */
  private final Map<String, Object> preferences = Collections
    .synchronizedMap(new HashMap<String, Object>(10));

  /**
   * Saves a user preference value to memory within the session. This will
   * persist for the duration of the session and will be lost when the user
   * terminates the session or if a timeout occurs.
   *
   * @param userPreferenceKey
   *          The unique String key associated with the user's preference
   *          setting.
   * @param userPreferenceValue
   *          The new user preference value that will be saved to memory.
   */
  public void setUserPreference(final String userPreferenceKey,
    final Object userPreferenceValue) {

    // The map accepts a null value, but getUserPreference treats null as not cached and fetches
    // that key again.
    preferences.put(userPreferenceKey, userPreferenceValue);
  }

  /**
   * Retrieves a user's preference. The preference will be retrieved from the
   * cache until all of the preferences are cleared (upon logging out). If the
   * preference has not yet been retrieved it will be called from the server.
   *
   * @param userPreferenceKey
   *          The unique String key associated with the user's preference
   *          setting.
   * @return The preference value associated with the preference key.
   * @throws JDEException
   *           If an exception occurs.
   */
  public Object getUserPreference(final String userPreferenceKey)
    throws JDEException {

        Object userPreference = preferences.get(userPreferenceKey);

    // Only a missing or null entry triggers a lookup. Any other cached value is returned until it
    // is cleared.
    if (userPreference == null) {

      // Check to see whether we have to get preference from configuration
      // properties or from the server
      final String connectionType = ApplicationController
        .getConfigParameter("serverConnectionType");

      // In mock mode the value comes from the ApplicationConfiguration properties and the server
      // is never called.
      if (connectionType.equals("mock")) {

        // Load default preference from config properties
        userPreference = CDEJResources.getConfigProperty(
          "norvora.omega3.ApplicationConfiguration", userPreferenceKey);

        Trace.debug(
          "norvora.omega3.user.InfrastructureUserPreferences.mock",
          userPreferenceKey, String.valueOf(userPreference));

      } else {

        final BOPI bopi = new UserPreferenceEditor_getUserPreferenceForCurrentUser_TH();

        // Slot 2 carries the key in, slot 4 returns the value and slot 1 returns the isolated
        // flag.
        bopi.setFormattedProperty(2, userPreferenceKey);

        bopi.callServer();

        userPreference = bopi.getFormattedProperty(4);

        // Boolean.valueOf yields true only for "true" in any case. A null flag or any other text
        // yields false.
        final Boolean isolatedPref = Boolean.valueOf(bopi.getFormattedProperty(1));

        // Store preference locally so that it can be retrieved next time
        // e.g. changing locale setting
        if (isolatedPref.booleanValue()) {
          setUserPreference(userPreferenceKey, userPreference);
        }
      }

      // The value is cached here whichever branch ran, so later calls for this key skip the lookup
      // until it is cleared. A null result is looked up again next time.
      preferences.put(userPreferenceKey, userPreference);
    }

    return userPreference;
  }

  /**
   * Clears the reference to a user preference value held in memory within
   * the session.
   *
   * @param userPreferenceKey
   *          The unique String key associated with the user's preference
   *          setting.
   */
  public void clearUserPreference(final String userPreferenceKey) {

    preferences.remove(userPreferenceKey);
  }

  /**
   * Clears all user preference settings. This method does not loop through
   * the keys and clear them individually but rather just clears all the key
   * value pairs and reinstates those stored in variables - home page,
   * application ID, user name details, locale, recent items and filter
   * context. This method is used while logging out.
   */
  public void clearAllPreferences() {

    // These keys survive logout. They must be read before clear() and are put back only if they
    // held a non-null value.
    final Object homePage = preferences.get(HOME_PAGE);
    final Object applicationId = preferences.get(APPLICATION_ID);
    final Object userName = preferences.get(USER_NAME);
    final Object userFirstName = preferences.get(USER_FIRST_NAME);
    final Object userSurname = preferences.get(USER_SURNAME);
    final Object userTitle = preferences.get(USER_TITLE);
    final Object locale = preferences.get(PAGE_LOCALE);
    // The filter context and recent items keys are literals rather than constants, so they must
    // match whatever code writes them.
    final Object appCtx = preferences.get("__o3filterContext");
    final Object recentItems = preferences.get("__o3up.recentItems");

    // Clear all the preferences within the hash map.
    preferences.clear();

    // Reset the previous preferences.
    if (homePage != null) {
      preferences.put(HOME_PAGE, homePage);
    }

    if (applicationId != null) {
      preferences.put(APPLICATION_ID, applicationId);
    }

    if (userName != null) {
      preferences.put(USER_NAME, userName);
    }

    if (userFirstName != null) {
      preferences.put(USER_FIRST_NAME, userFirstName);
    }

    if (userSurname != null) {
      preferences.put(USER_SURNAME, userSurname);
    }

    if (userTitle != null) {
      preferences.put(USER_TITLE, userTitle);
    }

    if (locale != null) {
      preferences.put(PAGE_LOCALE, locale);
    }

    if (recentItems != null) {
      preferences.put("__o3up.recentItems", recentItems);
    }

    if (appCtx != null) {
      preferences.put("__o3filterContext", appCtx);
    }
  }

  /**
   * Retrieve the value of a preference from the internal cache if it exists.
   *
   * @param key The preference key
   * @return The value.
   */
  protected Object getPreferenceFromCache(final String key) {
    // This reads the cache only and never calls the server, so an uncached key gives null.
    return preferences.get(key);
  }

  /**
   * Add a preference to the internal cache
   * @param key The preference key
   * @param value The preference value
   */
  protected void addPreferenceToCache(final String key, final Object value) {
    // This writes straight to the cache and does the same as setUserPreference.
    preferences.put(key, value);
  }
}
