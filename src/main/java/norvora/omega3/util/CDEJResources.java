package norvora.omega3.util;

import norvora.util.client.BidiUtils;
import norvora.util.client.message.ClientMessageBuilder;
import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.common.message.CustomMessageLocalizer;
import norvora.util.common.message.DefaultCustomMessage;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.MessageException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.common.util.StringTokenIterator;
import norvora.util.configuration.NorvoraConfiguration;
import norvora.util.configuration.NorvoraConfigurationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class provides access to the CDEJ resources such as labels, messages and
 * JavaScript strings held in the resource bundles.
 *
 */

public final class CDEJResources {

  public static final String COMPONENT_PRIORITY_PROP = "component.priority";

  public static final String APP_THEME = "application.theme";

  public static final String LOCALE_LIST = "locale.list";

  public static final String NEW_NAVIGATION = "new.nav";

  private static final String BUILD_SETTINGS_BUNDLE = "norvora.omega3.CDEJBuildSettings";

  private static final String THEME_CLASSIC = "classic";

  // Cached list of the configured locales.
  private static List<Locale> localeList;

  /**
   * Private constructor to prevent unwanted instantiation of this class.
   */
  private CDEJResources() {
  }

  /**
   * Gets the value of the CDEJ Resources property matching the property name.
   *
   * @param propertyName
   *          name of the property to be fetched
   * @return value of that property
   */
  public static String getProperty(String propertyName) {

    // A lookup failure surfaces as a RuntimeException wrapping the DataAccessException, via
    // resolveProperty.
    return resolveProperty(
      ClientPaths.CDEJ_RESOURCES_PATH.extendPath(propertyName));

  }

  /**
   * Checks if a property of given name exists.
   *
   * @param propertyName
   *          name of property to check
   * @return true if the property exists
   */
  public static boolean propertyExists(String propertyName) {

    // Existence is judged by whether the lookup throws. Any RuntimeException means absent, while a
    // lookup that returns null still counts as present.
    try {
      resolveProperty(
        ClientPaths.CDEJ_RESOURCES_PATH.extendPath(propertyName));
      return true;
    } catch (RuntimeException e) {
      return false;
    }
  }

  /**
   * Gets the value of the specified "general" bundle property matching the
   * resource name and property name.
   *
   * @param bundleName
   *          name of the bundle holding the property to fetch
   * @param propertyName
   *          name of the property to fetch
   * @return value of that property
   */
  public static String getProperty(String bundleName, String propertyName) {

    return resolveProperty(
      ClientPaths.GENERAL_RESOURCES_PATH.extendPath(bundleName, propertyName));

  }

  /**
   * Gets the value of the specified "general" bundle property matching the
   * resource name and property name and then escapes that property so that it
   * is JavaScript safe.
   *
   * @param bundleName
   *          name of the bundle holding the property to fetch
   * @param propertyName
   *          name of the property to fetch
   * @return value of that property
   */
  public static String getJSSafeProperty(String bundleName,
    String propertyName) {

    String origProp = getProperty(bundleName, propertyName);
    return JavaScriptEscaper.escapeText(origProp, true);
  }

  /**
   * Gets the value of the CDEJ Resources property matching the property name
   * and escapes it so that it is JavaScript safe.
   *
   * @param propertyName
   *          name of the property to be fetched
   * @return value of that property
   */
  public static String getJSSafeProperty(String propertyName) {
    String origProp = getProperty(propertyName);
    return JavaScriptEscaper.escapeText(origProp, true);
  }

  /**
   * Gets the value of the specified configuration bundle property matching the
   * resource name and property name.
   *
   * @param bundleName
   *          the configuration bundle holding the property to fetch
   * @param propertyName
   *          the name of the property to fetch
   * @return the value of the property
   * @Nullable - Property value may be null, so accepts null as a return
   *           value
   */
  public static String getConfigProperty(String bundleName,
    String propertyName) {

    return resolveProperty(
      ClientPaths.CONFIG_RESOURCES_PATH.extendPath(bundleName, propertyName));

  }

  /**
   * Gets the value of the specified ApplicationDataConfiguration property
   *
   * @param propertyName
   *          the application data configuration key to fetch
   * @return value of that property
   * @Nullable - Property value may be null
   */
  public static String getApplicationDataProperty(String propertyName) {
    // Returns null when no configuration is available instead of throwing, unlike the bundle-based
    // getters.
    NorvoraConfiguration norvoraConfig = NorvoraConfigurationUtil.getConfiguration();
    String value = null;
    if (norvoraConfig != null) {
      value = norvoraConfig.getString(propertyName);
    }
    return value;
  }

  /**
   * Converts the checked DataAccessException to an unchecked one with the original as cause, so
   * callers need no throws clause.
   */
  private static String resolveProperty(Path extendedPath) {
    try {
      return ClientDataAccessor.getInstance().get(extendedPath);
    } catch (DataAccessException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Translates the String representation of a locale to the equivalent Locale
   * instance.
   *
   * @param stringRep
   *          The locale as a string. This consists of the language, country
   *          and variant concatenated with their underscore separators in this
   *          order.
   * @return the Locale equivalent of the string, or null if it is null or
   *         empty
   */
  public static Locale parseLocale(final String stringRep) {

    // Surrounding whitespace is trimmed first. Only the first three underscore-separated tokens
    // are used, so "en_US" gives language en, country US and an empty variant, and any fourth
    // token is ignored.
    final String trimmed = ((stringRep == null)) ? null : stringRep.trim();
    Locale locale = null;

    Iterator<String> tokens = null;
    String token = null;
    String language;
    String country;
    String variant;

    // if language then country then variant:
    language = country = variant = "";

    // Null, empty or all-blank input returns null rather than a Locale.
    if (trimmed == null || trimmed.equals("")) {
      return locale;
    } else {

      tokens = new StringTokenIterator(trimmed, "_");

      if (tokens.hasNext()) {
        language = tokens.next();
        language = ((language == null) ? "" : language);
      }

      if (tokens.hasNext()) {
        country = tokens.next();
        country = ((country == null) ? "" : country);
      }

      if (tokens.hasNext()) {
        token = tokens.next();
        variant = ((token == null) ? "" : token);
      }

      locale = new Locale(language, country, variant);
    }

    return locale;
  }

  /**
   * Gets the component priority.
   *
   * @return component priority string
   */
  public static String getComponentPriority() {
    return getConfigProperty(BUILD_SETTINGS_BUNDLE, COMPONENT_PRIORITY_PROP);
  }

  /**
   * Gets the default locale.
   *
   * @return default locale
   */
  public static Locale getDefaultLocale() {
    // The first entry of locale.list is the default, so the order of that list in the build
    // settings matters.
    return getLocaleList().get(0);
  }

  /**
   * Builds the list of configured locales. The list is cached so subsequent
   * requests will return that list from memory.
   *
   * @return list of locales
   */
  public static List<Locale> getLocaleList() {

    // Built once from the locale.list entry of the build settings bundle, e.g. "en, fr_FR" gives
    // [en, fr_FR]. An empty entry inside the list, as in "en,,fr", adds a null element, while
    // trailing empty entries are dropped by split. Concurrent first calls may each build the list,
    // and the last assignment wins.
    if (localeList == null) {
      List<Locale> locales = new ArrayList<>();
      String[] localeStrings = ResourceBundle.getBundle(BUILD_SETTINGS_BUNDLE)
        .getString(LOCALE_LIST).trim().split(",");
      for (String localeString : localeStrings) {
        locales.add(parseLocale(localeString.trim()));
      }

      // Wrapped as unmodifiable because the same cached list is shared by every caller.
      localeList = Collections.unmodifiableList(locales);
    }

    return localeList;

  }

  /**
   * Returns true if the classic application theme is enabled. Currently this
   * always returns false.
   *
   * @return true if the classic theme is enabled
   */
  public static boolean isClassicThemeEnabled() {
    return false;
  }

  /**
   * Builds and returns the specified message for a given locale.
   *
   * @param bundleName
   *          name of the bundle that holds the message
   * @param messageID
   *          id of the message to fetch
   * @param arguments
   *          arguments in message to substitute with values
   * @param messageLocale
   *          The locale of the message to build.
   * @return returned message
   */
  public static String buildMessage(String bundleName, String messageID,
    String[] arguments, Locale messageLocale) {

    try {
      // The message bundle is resolved through this class's class loader.
      LocalizedMessage message =
        new CustomMessageLocalizer(CDEJResources.class.getClassLoader())
          .localizeMessage(
            new DefaultCustomMessage(bundleName, messageID, arguments),
            messageLocale);

      ClientMessageBuilder mb = new ClientMessageBuilder();
      // These steps go together: the builder uses a temporary marker during argument substitution,
      // and the result must then pass through BidiUtils.substituteOrDropTempMarker before it is
      // returned.
      mb.setUseTempMarker(true);

      String result = mb.substituteArguments(message).getMessage();

      result = BidiUtils.substituteOrDropTempMarker(result);

      return result;

    } catch (MessageException e) {
      // The exception text is rendered in the requested locale. Only that text is kept; the
      // original exception is not attached as the cause.
      throw new RuntimeException(e.toString(messageLocale));
    }

  }
}
