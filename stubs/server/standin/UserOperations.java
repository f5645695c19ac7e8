/*
 * A stand-in for the application server, for development and tests; it is
 * not the real server.
 */
package standin;

import static standin.Store.text;

import norvora.util.common.util.MessageUtil;
import norvora.util.internal.autorecovery.struct.AutoRecoveryResponse;
import norvora.util.internal.security.struct.LoginMessage;
import norvora.util.internal.security.struct.SecureURLsHashingDetails;
import norvora.util.internal.security.struct.SecureURLsUsernameInfo;
import norvora.util.internal.security.struct.UserDetails;
import norvora.util.internal.timezone.struct.TimeZoneID;
import norvora.util.internal.userpreference.struct.ExternalUserInd;
import norvora.util.internal.userpreference.struct.LocaleCodeWithVersionNumber;
import norvora.util.internal.userpreference.struct.ResetUserPreferences;
import norvora.util.internal.userpreference.struct.UserPreference;
import norvora.util.internal.userpreference.struct.UserPreferenceDetailsAndUserType;
import norvora.util.internal.userpreference.struct.UserPreferenceXML;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The operations of the stand-in server about the logged-in user: login,
 * preferences, locale, time zones, secure-URL details and auto-recovery.
 * Tables: <code>user</code> (the first row is the logged-in user),
 * <code>userPreference</code>, <code>loginMessage</code>,
 * <code>secureURLs</code> and <code>autoRecovery</code>.
 * <p>
 * The preferences travel as XML: a <code>user-preferences</code> element
 * with a <code>preference</code> element per preference, whose attributes
 * are <code>setID</code>, <code>name</code>, <code>type</code>,
 * <code>value</code>, <code>defaultValue</code> and <code>clientCache</code>;
 * an update reads the XML the client posts, a <code>USER_PREFERENCES</code>
 * element with a <code>PREFERENCE</code> element (<code>NAME</code>,
 * <code>VALUE</code>) per preference.
 * </p>
 */
final class UserOperations extends Operations {

  /** The preferences interface. */
  private static final String PREFS =
    "internal.userpreference.intf.UserPreferenceEditor";

  /** The locale interface. */
  private static final String LOCALE =
    "internal.userpreference.intf.UserLocaleApi";

  /** The time zone interface. */
  private static final String TIME_ZONE =
    "internal.timezone.intf.ServerTimeZoneInformation";

  /** The secure URL interface. */
  private static final String SECURE_URLS = "internal.security.intf.SecureURLs";

  /** The auto-recovery interface. */
  private static final String RECOVERY =
    "internal.autorecovery.intf.AutoRecoveryManager";

  /** Table of the preferences. */
  private static final String PREFERENCE = "userPreference";

  // ___________________________________________________________________________
  /**
   * Registers the operations.
   *
   * @param store the store.
   * @param operations the operations of the server.
   */
  UserOperations(Store store, Map<String, Operation> operations) {

    super(store, operations);
    on("internal.security.intf.LoginProcess", "login", (l, a) -> login());

    on(PREFS, "getUserPreferenceForCurrentUser", (l, a) -> struct(
      UserPreference.class, get(PREFERENCE, "userName", userName(), "name",
        row(a[0]).get("name"))));
    on(PREFS, "getAllUserPreferencesForCurrentUser",
      (l, a) -> preferences(""));
    on(PREFS, "getAllUserPreferencesForSetId",
      (l, a) -> preferences(text(row(a[0]).get("userPrefSetId"))));
    on(PREFS, "getPreferencesAndUserTypeForCurrentUser",
      (l, a) -> preferencesAndUserType());
    on(PREFS, "isCurrentUserExternal",
      (l, a) -> struct(ExternalUserInd.class, user()));
    on(PREFS, "updateUserPreferencesForCurrentUser",
      (l, a) -> updatePreferences((UserPreferenceXML) a[0],
        ((ResetUserPreferences) a[1]).resetUserPreferences));

    on(LOCALE, "getLocale", (l, a) -> struct(LocaleCodeWithVersionNumber.class,
      with(user(), "localeCode", user().get("defaultLocale"), "versionNumber",
        user().get("localeVersion"))));
    on(LOCALE, "setLocale", (l, a) -> setLocale(row(a[0]).get("localeCode")));
    on(TIME_ZONE, "getServerTimeZone", (l, a) -> struct(TimeZoneID.class,
      Map.of("id", TimeZone.getDefault().getID())));
    on(TIME_ZONE, "getUserTimeZone", (l, a) -> struct(TimeZoneID.class,
      Map.of("id", text(user().get("timeZone")))));

    on(SECURE_URLS, "retrieveHashingDetails", (l, a) -> struct(
      SecureURLsHashingDetails.class, get("secureURLs")));
    on(SECURE_URLS, "retrieveLoggedInUserUsername", (l, a) -> struct(
      SecureURLsUsernameInfo.class, Map.of("username", userName())));

    on(RECOVERY, "saveAutoRecovery", (l, a) -> saveRecovery(row(a[0])));
    on(RECOVERY, "readAutoRecovery",
      (l, a) -> recovery(get("autoRecovery", "username", userName())));
    on(RECOVERY, "removeAutoRecovery",
      (l, a) -> remove("autoRecovery", "username", userName()));
  }

  // ___________________________________________________________________________
  /**
   * Logs the user in.
   *
   * @return the user's details, with the login time and the user's login
   * messages (table <code>loginMessage</code>: <code>messageID</code> and
   * <code>argument</code>), packed as informational messages.
   */
  private UserDetails login() {

    user().put("loginTimestamp", now());
    final UserDetails details = struct(UserDetails.class, user());
    for (Map<String, Object> row
      : store.select("loginMessage", "userName", userName())) {
      final LoginMessage message = new LoginMessage();
      message.message = "2||" + MessageUtil.packMessage(CATALOG,
        text(row.get("messageID")), List.of(text(row.get("argument"))));
      details.msgList.dtls.add(message);
    }
    return details;
  }

  // ___________________________________________________________________________
  /**
   * Returns the user's preferences of a set.
   *
   * @param setID the set, empty for all.
   * @return the preferences.
   */
  private List<Map<String, Object>> preferenceRows(String setID) {

    return setID.isEmpty()
      ? store.select(PREFERENCE, "userName", userName())
      : store.select(PREFERENCE, "userName", userName(), "setID", setID);
  }

  // ___________________________________________________________________________
  /**
   * Returns the user's preferences of a set as XML.
   *
   * @param setID the set, empty for all.
   * @return the XML, named after the set.
   * @throws Exception if the XML cannot be written.
   */
  private UserPreferenceXML preferences(String setID) throws Exception {

    final Document document = Store.parse("<user-preferences/>");
    for (Map<String, Object> preference : preferenceRows(setID)) {
      final Element element = element(document, "preference", preference);
      element.removeAttribute("userName");
      document.getDocumentElement().appendChild(element);
    }
    return struct(UserPreferenceXML.class, Map.of("userPrefName", setID,
      "userPrefXML", Store.xml(document)));
  }

  // ___________________________________________________________________________
  /**
   * Returns the user's preferences as XML, and whether the user is external.
   *
   * @return the preferences and the user type.
   * @throws Exception if the XML cannot be written.
   */
  private UserPreferenceDetailsAndUserType preferencesAndUserType()
    throws Exception {

    final UserPreferenceDetailsAndUserType result =
      new UserPreferenceDetailsAndUserType();
    result.userPreferenceXML = preferences("");
    result.externalUserInd = struct(ExternalUserInd.class, user());
    return result;
  }

  // ___________________________________________________________________________
  /**
   * Updates the user's preferences, or resets a set of them to their
   * defaults.
   *
   * @param preferences the preferences as XML, and the set they belong to.
   * @param reset whether to reset the set (all for no set) instead.
   * @return null.
   * @throws Exception if a preference does not exist or the XML cannot be
   * read.
   */
  private Object updatePreferences(UserPreferenceXML preferences,
    boolean reset)
    throws Exception {

    if (reset) {
      for (Map<String, Object> preference : preferenceRows(
        text(preferences.userPrefName))) {
        preference.put("value", preference.get("defaultValue"));
      }
      return null;
    }
    final NodeList elements = Store.parse(preferences.userPrefXML)
      .getElementsByTagName("PREFERENCE");
    for (int i = 0; i < elements.getLength(); i++) {
      final Element element = (Element) elements.item(i);
      get(PREFERENCE, "userName", userName(), "name",
        element.getAttribute("NAME")).put("value",
          element.getAttribute("VALUE"));
    }
    return null;
  }

  // ___________________________________________________________________________
  /**
   * Sets the user's locale, which gets a new version number.
   *
   * @param locale the locale code.
   * @return null.
   */
  private Object setLocale(Object locale) {

    user().put("defaultLocale", locale);
    return bump(user(), "localeVersion");
  }

  // ___________________________________________________________________________
  /**
   * Saves the user's auto-recovery data, replacing any saved before.
   *
   * @param data the data.
   * @return the data as saved.
   */
  private AutoRecoveryResponse saveRecovery(Map<String, Object> data) {

    store.rows("autoRecovery").remove(
      store.find("autoRecovery", "username", userName()));
    store.rows("autoRecovery").add(with(data, "username", userName()));
    return recovery(data);
  }

  // ___________________________________________________________________________
  /**
   * Returns auto-recovery data as the client reads it.
   *
   * @param data the data.
   * @return the data as a JSON object with <code>backgroundTD</code>,
   * <code>foregroundPage</code> and <code>foregroundPageData</code>.
   */
  private static AutoRecoveryResponse recovery(Map<String, Object> data) {

    return struct(AutoRecoveryResponse.class, Map.of("formData", json(Map.of(
      "backgroundTD", text(data.get("backgroundTD")), "foregroundPage",
      text(data.get("foregroundPage")), "foregroundPageData",
      text(data.get("foregroundPageData"))))));
  }
}
