package norvora.util.client.plugin;

import norvora.omega3.user.UserPreferences;
import norvora.util.client.bopi.InternalBOPI;
import norvora.util.common.plugin.PlugInContext;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Creates PlugInContext instances for the display and action phases.
 */
public interface ClientPlugInContextFactory {

  /**
   * Creates a PlugInContext for display phase purposes.
   *
   * @param request The request.
   * @param pageContext The page context (available during display)
   * @param prefs The user preferences (available after session created)
   * @param props The properties for the current page (available after page determined)
   * @param locale The locale (available after user known)
   * @param timeZone The time zone (available after request received)
   */
  public PlugInContext createDisplayContext(HttpServletRequest request,
    PageContext pageContext, UserPreferences prefs, Properties props,
    Locale locale, TimeZone timeZone);

  /**
   * Create a PlugInContext for action phase purposes extracting relevant resources
   * from the specified request.
   *
   * @param request The request.
   * @param bopiMap The bopi map.
   * @param prefs The user preferences.
   * @param locale The locale.
   * @param timeZone The time zone.
   */
  public PlugInContext createActionContext(HttpServletRequest request,
    Map<String, InternalBOPI> bopiMap, UserPreferences prefs, Locale locale,
    TimeZone timeZone);
}
