package norvora.omega3.taglib.widget;

/**
 * The configuration of an agenda (the wizard widget), read from one
 * <code>CONFIG</code> element of <code>AgendaConfig.xml</code>: how the
 * agenda is played, whether its navigator is hidden, whether quitting asks
 * for confirmation and the title of its page.
 */
public interface AgendaConfiguration {

  // ___________________________________________________________________________
  /**
   * Gets the mode the agenda is played in.
   *
   * @return the <code>MODE</code>, by default <code>incremental</code>.
   */
  String getMode();

  // ___________________________________________________________________________
  /**
   * Tells whether the agenda's navigator is hidden.
   *
   * @return "true" or "false" (the default).
   */
  String isNavigatorHidden();

  // ___________________________________________________________________________
  /**
   * Tells whether quitting the agenda asks the user to confirm.
   *
   * @return true if it does; false by default.
   */
  boolean isQuitConfirmed();

  // ___________________________________________________________________________
  /**
   * Gets the title of the agenda's page.
   *
   * @return the key of the title in the page's resource catalog.
   */
  String getTitle();
}
