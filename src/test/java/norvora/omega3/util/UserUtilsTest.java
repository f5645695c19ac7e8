package norvora.omega3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;
import norvora.omega3.taglib.message.Omega3Messages;
import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.interfaces.ServerCalls;
import norvora.util.interfaces.UserLocaleApiPkg.UserLocaleApi_setLocale_TH;

import java.util.Locale;

import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The login fills the user preferences of a session of the running
 * webapp from the application server.
 */
public class UserUtilsTest {

  /**
   * With the user's locale set on the server, the login gives the session the
   * user's name, application, locale, time zone, CTI flag, server preferences
   * and login messages.
   */
  @Test
  public void loginFillsTheUserPreferences() throws Exception {

    // A fresh session, so nothing from earlier tests is in its preferences.
    final HttpSession session = WebAppRunner.shared().newSession();
    setServerLocale("fr");
    try {
      // The qualified name matters: the unqualified UserUtils below resolves to the class in this
      // test's own package.
      norvora.util.client.UserUtils.setUserPreferences(session);
    } finally {
      // The locale goes back to en even if the login fails, so later tests see English.
      setServerLocale("en");
    }
    final UserPreferences prefs =
      UserPreferencesFactory.getUserPreferences(session);
    assertEquals("jsmith", prefs.getUserName());
    assertEquals("John Smith",
      prefs.getUserFirstName() + " " + prefs.getUserSurname());
    assertEquals("DefaultApp", prefs.getApplicationID());
    assertEquals("Application_home", prefs.getHomePage());
    // The server locale code fr comes back as Locale.FRENCH.
    assertEquals(Locale.FRENCH, prefs.getLocale());
    assertEquals("Europe/Dublin", prefs.getTimeZone().getID());
    assertTrue(prefs.isCTIEnabled());
    assertEquals("ltr", prefs.getUserPreference("g11n.btd"));
    // The login message is read back from the session's messages.
    assertEquals("Your password expires in 7 days.", Omega3Messages
      .getSessionMessages(session).iterator().next().getMessage());
  }

  /** A locale the user switched to in the session wins over the server's. */
  @Test
  public void switchedLocaleOverridesTheServerLocale() throws Exception {

    final HttpSession session = WebAppRunner.shared().newSession();
    // Set before the login runs, so the login finds it and keeps it over the server locale.
    session.setAttribute(UserPreferencesFactory.CURRENT_USER_LOCALE_PARAM,
      Locale.GERMAN);
    UserUtils.setUserPreferences(session);
    assertEquals(Locale.GERMAN,
      UserPreferencesFactory.getUserPreferences(session).getLocale());
  }

  /** Sets the logged-in user's locale on the server. */
  private static void setServerLocale(final String locale) throws Exception {

    ServerCalls.call(new UserLocaleApi_setLocale_TH(), "locale$localeCode",
      locale, "locale$versionNumber", "1");
  }
}
