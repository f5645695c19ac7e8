package norvora.omega3.config.appconfig;

/**
 * Holds the help configuration.
 */
public class HelpConfig {

  /** Indicates if local help is enabled. */
  private boolean enabled;


  /**
   * Creates an empty help configuration.
   */
  public HelpConfig() {

  }

  /**
   * @param enabled
   *          the enabled to set
   */
  public void setEnabled(boolean enabled) {
    // Set from the HELP element's INCLUDE attribute. It stays false when that attribute is absent.
    this.enabled = enabled;
  }

  /**
   * @return the enabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * This method builds the help URL
   * 
   * @param pageID
   *          the pageID of the help which needs to be displayed
   * @param locale
   *          the user locale
   * @return the help URL
   */
  public static String getHelpURL(String pageID, String locale) {

    String helpURL = "../help.jsp";

    // A null or empty pageID gives plain "../help.jsp". A pageID of "P1" gives
    // "../help.jsp?pageID=P1".
    if (pageID != null && !"".equals(pageID)) {
      helpURL += "?pageID=" + pageID;
    }

    return helpURL;
  }
}
