package norvora.util.common.util;

import norvora.util.common.message.CustomMessageLocalizer;
import norvora.util.common.message.MessageException;
import norvora.util.common.message.PackedMessage;
import norvora.util.common.message.SimpleMessageBuilder;

import java.util.Locale;

/**
 * String helpers.
 */
public final class StringUtils {

  // ___________________________________________________________________________
  /**
   * Not instantiable.
   */
  private StringUtils() {
  }

  // ___________________________________________________________________________
  /**
   * Tells whether a string is null or empty.
   *
   * @param string the string.
   * @return true if the string is null or has no characters.
   */
  public static boolean isNullOrEmpty(String string) {
    return string == null || string.length() == 0;
  }

  // ___________________________________________________________________________
  /**
   * Tells whether a string is null or has only white space.
   *
   * @param string the string.
   * @return true if the string is null or blank.
   */
  public static boolean isBlank(String string) {
    return string == null || string.trim().length() == 0;
  }

  // ___________________________________________________________________________
  /**
   * Tells whether a string has a value: it is not null and has more than
   * white space.
   *
   * @param string the string.
   * @return true if the string is not blank.
   */
  public static boolean isSet(String string) {
    return !isBlank(string);
  }

  // ___________________________________________________________________________
  /**
   * Returns the next locale in the fallback chain of a locale string, i.e.
   * the string without its last part: <code>en_US</code> gives
   * <code>en</code>, and <code>en</code> gives the empty string, which ends
   * the chain.
   *
   * @param localeString the locale string, e.g. <code>en_US</code>.
   * @return the fallback locale string.
   */
  public static String getFallbackLocale(String localeString) {

    int separator = localeString.lastIndexOf('_');
    return separator == -1 ? "" : localeString.substring(0, separator);
  }

  // ___________________________________________________________________________
  /**
   * Localizes a text that may be a message packed as
   * <code>MessageUtil.packMessage</code> packs it
   * (<code>catalog|messageKey|arguments...</code>): the text of the key in
   * the catalog for the locale, with the arguments substituted. Any other
   * text, including one naming a catalog or key that does not exist, is
   * returned as it is.
   *
   * @param text the text.
   * @param locale the locale.
   * @return the localized text.
   */
  public static String localizeString(String text, Locale locale) {

    if (text.indexOf('|') == -1) {
      return text;
    }
    try {
      // A packed message with an empty severity and field name in front.
      return new SimpleMessageBuilder().substituteArguments(
        new CustomMessageLocalizer(StringUtils.class.getClassLoader())
          .localizeMessage(new PackedMessage("||" + text), locale))
        .getMessage();
    } catch (MessageException | ArrayIndexOutOfBoundsException e) {
      // not a message, or too few fields for one (every '|' escaped)
      return text;
    }
  }

  // ___________________________________________________________________________
  /**
   * Makes a Java identifier from a name: the prefix followed by the name in
   * which every character that cannot be part of an identifier is replaced
   * by <code>_</code>.
   *
   * @param name the name.
   * @param prefix the prefix; it must start as an identifier does.
   * @return the identifier.
   */
  public static String makeJavaIdentifier(String name, String prefix) {

    StringBuilder result = new StringBuilder(prefix.length() + name.length());
    result.append(prefix);
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      result.append(Character.isJavaIdentifierPart(c) ? c : '_');
    }
    return result.toString();
  }
}
