package norvora.util.client.plugin;

import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.client.G11NBidiUtils;
import norvora.util.client.bopi.InternalBOPI;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.plugin.ThreadLocalPlugInContext;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Utility class to manage PlugInContext instances stored in a ThreadLocal. This
 * in turn is used by client-side plugin interface implementations.
 *
 */
public final class PlugInUtils {

  /**
   * The name of the request attribute holding the ID of the page currently
   * being displayed
   */
  public static final String PAGE_ID_ATTRIBUTE = "__o3pageID";

  /**
   * The name of the implementation of the ClientPlugInContextFactory
   * interface used to create the full set of plug-ins to make available to
   * plugin implementations depending on the application phase.
   */
  private static final String FACTORY = "norvora.util.client.plugin.DefaultClientPlugInContextFactory";

  /**
   * Created on the first getFactory call and reused for every later display or action context.
   */
  private static ClientPlugInContextFactory factory;

  private PlugInUtils() {
    // Utility class - never constructed.
  }

  /**
   * Set some UI context in the form of a context storing interface
   * implementation used by some of the methods within the pageview interface
   * implementations.
   *
   *
   * @param request
   *          the request object
   * @param pageContext
   *          the associated page context
   * @param locale
   *          the locale
   * @param timeZone
   *          the time zone
   */
  static public void setDisplayPhaseContext(final HttpServletRequest request,
    final PageContext pageContext, final Locale locale, final TimeZone timeZone) {

    // The user preference context (available after session created).
    UserPreferences prefs = null;

    // With a null request the preferences stay null, but a context is still created and stored for
    // the thread.
    if (request != null) {

      // We need to ensure that the user preferences have been loaded into the
      // session before populating the preferences context.
      prefs = UserPreferencesFactory
        .getUserPreferences(request.getSession());
    }

    // Set the context
    ThreadLocalPlugInContext.getInstance().setContext(
      getFactory().createDisplayContext(request, pageContext, prefs, null,
        locale, timeZone));
    // Only the display phase initialises the base text direction, and it does so after the new
    // context is stored.
    G11NBidiUtils.initBaseTextDirection();
  }

  /**
   * Set some UI context in the form of a context storing interface
   * implementation used by some of the methods within the pageview interface
   * implementations.
   *
   *
   * @param request
   *          the request object
   * @param bopiMap
   *          a map where keys are entity type names and values are a class
   *          wrapping a list of BOPI fields as well as helper methods for
   *          manipulating those fields
   * @param locale
   *          the locale
   * @param timeZone
   *          the time zone
   */
  static public void setActionPhaseContext(final HttpServletRequest request,
    final Map<String, InternalBOPI> bopiMap, final Locale locale,
    final TimeZone timeZone) {

    // The user preference context (available after session created).
    UserPreferences prefs = null;

    // As in the display phase, a null request gives null preferences and the context is still
    // stored.
    if (request != null) {

      // We need to ensure that the user preferences have been loaded into the
      // session before populating the preferences context.
      prefs = UserPreferencesFactory
        .getUserPreferences(request.getSession());
    }

    // Set the context
    ThreadLocalPlugInContext.getInstance().setContext(
      getFactory().createActionContext(request, bopiMap, prefs, locale,
        timeZone));
  }

  /**
   * Obtains a single factory object capable of creating PlugInContext
   * instances corresponding to appropriate phases.
   *
   * @return a factory object
   */
  private static ClientPlugInContextFactory getFactory() {

    // The factory is created by class name through its no-argument constructor on first use.
    if (factory == null) {

      try {
        factory = (ClientPlugInContextFactory) Class.forName(FACTORY)
          .newInstance();
      } catch (final Exception e) {

        // Any failure is wrapped in an unchecked exception. The field stays null, so the next call
        // tries again.
        throw new RuntimeException(new PlugInException(
          -121606, e,
          new String[] { FACTORY }));
      }
    }

    return factory;
  }

}
