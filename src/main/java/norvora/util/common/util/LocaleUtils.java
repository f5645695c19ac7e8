package norvora.util.common.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Locale conversions for pages.
 */
public final class LocaleUtils {

  /** Languages written from right to left, including their old codes. */
  private static final Set<String> RTL_LANGUAGES = new HashSet<String>(
    Arrays.asList("ar", "fa", "he", "iw", "ur", "yi", "ji"));

  // ___________________________________________________________________________
  /**
   * Not instantiable.
   */
  private LocaleUtils() {
  }

  // ___________________________________________________________________________
  /**
   * Returns the standard (IETF BCP 47) form of a locale, as the HTML
   * <code>lang</code> attribute takes it: <code>en_US</code> gives
   * <code>en-US</code>.
   *
   * @param locale the locale.
   * @return the language tag.
   */
  public static String toStandardString(Locale locale) {
    return locale.toLanguageTag();
  }

  // ___________________________________________________________________________
  /**
   * Tells whether the language of a locale is written from right to left.
   *
   * @param locale the locale.
   * @return true for Arabic, Persian, Hebrew, Urdu and Yiddish.
   */
  public static boolean isRtlLocale(Locale locale) {
    return RTL_LANGUAGES.contains(locale.getLanguage());
  }
}
