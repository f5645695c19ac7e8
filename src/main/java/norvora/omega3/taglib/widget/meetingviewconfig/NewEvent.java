package norvora.omega3.taglib.widget.meetingviewconfig;

/**
 * This class holds link information for the New Event element
 * of the meeting view configuration.
 *
 */
public class NewEvent {

  /** The name of the parameter to pass for the end date and time*/
  private String endParam;
  /** The name of the parameter to pass for the event id */
  private String idParam;
  /** The JSP page to navigate to when selecting from this element*/
  private String page;
  /** The name of the parameter to pass for the start date and time*/
  private String startParam;

  /**
   * Getter for the end parameter name.
   * @return The end parameter name.
   */
  public String getEndParam() {
    // All four values stay null until their setters run. This class does not check that start and
    // end are set together.
    return endParam;
  }

  /**
   * Getter for the id parameter name.
   * @return The id parameter name.
   */
  public String getIdParam() {
    return idParam;
  }

  /**
   * Getter for the page handler name.
   * @return The page handler name.
   */
  public String getPage() {
    return page;
  }

  /**
   * Getter for the start parameter name.
   * @return The start parameter name.
   */
  public String getStartParam() {
    return startParam;
  }

  /**
   * Setter for the end parameter.
   * @param string The end parameter name.
   */
  public void setEndParam(String string) {
    endParam = string;
  }

  /**
   * Setter for the id parameter.
   * @param string The id parameter name.
   */
  public void setIdParam(String string) {
    idParam = string;
  }

  /**
   * Setter for the page handler.
   * @param string The page name.
   */
  public void setPage(String string) {
    page = string;
  }

  /**
   * Setter for the start parameter.
   * @param string The start parameter name.
   */
  public void setStartParam(String string) {
    // Stored as given, with no trimming or validation.
    startParam = string;
  }
}
