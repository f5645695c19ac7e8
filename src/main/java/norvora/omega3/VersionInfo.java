package norvora.omega3;

/**<code>VersionInfo</code> provides the version number for the application.
 * This value is used internally in the Omega3 system. The version number here
 * is not the same as the version number shown to the user.*/
public final class VersionInfo {

  /**
   * Prevents instantiation, since the class is only used through its static method.
   */
  private VersionInfo() {

  }

  /**
   * Gets the version of the omega3 system.
   * 
   * @return The version of the omega3 system.
   */
  public static String getVersionNumber() {
    // Fixed internal value, separate from the version shown to users.
    return "1.0"; //$NON-NLS-1$
  }
}
