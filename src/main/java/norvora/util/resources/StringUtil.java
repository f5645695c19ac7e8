package norvora.util.resources;

/**
 * String helpers.
 */
public final class StringUtil {

  // ___________________________________________________________________________
  /**
   * Not instantiable.
   */
  private StringUtil() {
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
}
