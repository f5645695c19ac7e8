/*
 * Keeps one UserPreferences object per HTTP session, stored under a fixed attribute name and
 * created on the first lookup.
 */
package norvora.omega3.user;

import javax.servlet.http.HttpSession;

public final class UserPreferencesFactory {

  public static final String USER_PREFS_ATTRIBUTE_NAME = "__o3uprefs";

  public static final String CURRENT_USER_LOCALE_PARAM = "__o3uprefsCurrUserlocale";

  private UserPreferencesFactory() {
    // Prevent clients from instantiating this class
  }

  public static UserPreferences getUserPreferences(HttpSession session) {

    Object prefs = session.getAttribute(UserPreferencesFactory.USER_PREFS_ATTRIBUTE_NAME);

    // With no stored object, a new instance is saved to the session, so later calls in the same
    // session return that same object.
    if (prefs == null) {
      prefs = new UserPreferences();
      session.setAttribute(UserPreferencesFactory.USER_PREFS_ATTRIBUTE_NAME, prefs);
    }

    return ((UserPreferences) prefs);

  }

}
