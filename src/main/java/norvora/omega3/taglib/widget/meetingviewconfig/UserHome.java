package norvora.omega3.taglib.widget.meetingviewconfig;

/**
 * This class holds information on the User Home Page element
 * of the meeting view configuration.
 *
 */
public class UserHome {

  /** The name of the parameter to pass for the calendar event id */
  private String idParam;

  /** The property to determine if the item needs to open in a new window */
  private String newWindow;

  /** The JSP page to navigate to when selecting from this element*/
  private String page;

  /**
   * Getter for the id parameter name.
   * @return The id parameter name.
   */
  public String getIdParam() {
    // Null until setIdParam is called.
    return idParam;
  }

  /**
   * Getter for the new window flag.
   * @return The option to open the page in a new window.
   */
  public String getNewWindow() {
    // Kept as a string, not a boolean, so any value passes through unchanged for the stylesheet to
    // interpret.
    return newWindow;
  }

  /**
   * Getter for the page handler name.
   * @return The page handler name.
   */
  public String getPage() {
    return page;
  }

  /**
   * Setter for the id parameter string.
   * @param string The id parameter name.
   */
  public void setIdParam(String string) {
    idParam = string;
  }

  /**
   * Setter for the new window flag.
   * @param string The new window setting.
   */
  public void setNewWindow(String string) {
    newWindow = string;
  }

  /**
   * Setter for the page handler.
   * @param string The page name.
   */
  public void setPage(String string) {
    page = string;
  }
}
