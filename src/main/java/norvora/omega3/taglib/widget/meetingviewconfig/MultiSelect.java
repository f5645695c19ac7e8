package norvora.omega3.taglib.widget.meetingviewconfig;

/**
 * This is the class to hold data for the multiSelect link
 * information.
 *
 */
public class MultiSelect {

  /** The page to open when a multi select event is identified*/
  private String page;

  /** The tab parameter to pass to the widget*/
  private String tabStringParam;

  /** The date parameter to pass to the widget*/
  private String dateParam;

  /**
   * Getter for the page handler name.
   * @return The page handler name.
   */
  public String getPage() {
    // Null until setPage is called; no default is applied.
    return page;
  }

  /**
   * Getter for the tab identifier.
   * @return The tab identifier.
   */
  public String getTabStringParam() {
    return tabStringParam;
  }

  /**
   * Setter for the page handler name.
   * @param string The page name.
   */
  public void setPage(String string) {
    page = string;
  }

  /**
   * Setter for the tab identifier.
   * @param string The tab identifier.
   */
  public void setTabStringParam(String string) {
    tabStringParam = string;
  }

  /**
   * @param string set date
   */
  public void setDateParam(String string) {
    // Stored as given; null and empty strings are kept unchanged.
    dateParam = string;
  }

  /**
   * getter for date
   *
   * @return dateParam
   *
   */
  public String getDateParam() {
    return dateParam;
  }
}
