/*
 * Holds shared string names for an HTTP header, a session attribute and request parameters.
 */
package norvora.omega3;

public abstract class CoreInfConstants {

  /**
   * Private so callers outside the class cannot create instances.
   */
  private CoreInfConstants() {
    // Do nothing
  }

  public static final String kReferer = "Referer";

  public static final String kSecureURLsUsernameInfoSessionObj = "secureURLsUsernameInfo";

  public static final String kSecureURLsExemptParamsPrefix = "spm";

  public static final String kSecureURLHashTokenParam = "suhtp";

  public static final String kSecureURLsExemptParamsParamName = "suep";
}
