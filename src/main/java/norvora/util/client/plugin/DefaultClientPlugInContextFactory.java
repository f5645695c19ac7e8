package norvora.util.client.plugin;

import norvora.omega3.user.UserPreferences;
import norvora.util.client.bopi.BOPI;
import norvora.util.client.bopi.InternalBOPI;
import norvora.util.common.plugin.PlugInContext;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Creates the plug-in contexts of the display and action phases: the
 * locale and time zone given, and the application context of the user's
 * preferences as the filter. Loaded by name by {@link PlugInUtils}.
 */
public class DefaultClientPlugInContextFactory
  implements ClientPlugInContextFactory {

  /** {@inheritDoc} */
  @Override
  public PlugInContext createDisplayContext(final HttpServletRequest request,
    final PageContext pageContext, final UserPreferences prefs,
    final Properties props, final Locale locale, final TimeZone timeZone) {

    return new Context(locale, timeZone, prefs, pageContext);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public PlugInContext createActionContext(final HttpServletRequest request,
    final Map<String, InternalBOPI> bopiMap, final UserPreferences prefs,
    final Locale locale, final TimeZone timeZone) {

    return new Context(locale, timeZone, prefs, null);
  }

  // __________________________________________________________________________

  /**
   * A plug-in context of given values; in the display phase it knows the
   * page, whose beans the <code>/data/si</code> paths name.
   */
  public static final class Context implements PlugInContext {

    /** The locale. */
    private final Locale locale;

    /** The time zone. */
    private final TimeZone timeZone;

    /** The filter: the user's application context, or null. */
    private final String filter;

    /** The page being displayed, or null. */
    private final PageContext pageContext;

    /**
     * Creates a context.
     *
     * @param locale the locale.
     * @param timeZone the time zone.
     * @param prefs the user preferences, or <code>null</code>.
     * @param pageContext the page being displayed, or <code>null</code>.
     */
    private Context(final Locale locale, final TimeZone timeZone,
      final UserPreferences prefs, final PageContext pageContext) {

      this.locale = locale;
      this.timeZone = timeZone;
      this.filter = prefs == null ? null : prefs.getAppContext();
      this.pageContext = pageContext;
    }

    /** {@inheritDoc} */
    @Override
    public Locale getLocale() {
      return locale;
    }

    /** {@inheritDoc} */
    @Override
    public TimeZone getTimeZone() {
      return timeZone;
    }

    /** {@inheritDoc} */
    @Override
    public String getFilter() {
      return filter;
    }

    /**
     * Returns a bean of the page being displayed.
     *
     * @param instanceName the bean's name on the page.
     * @return the bean, or null if there is no page or no such bean.
     */
    public BOPI getBOPI(final String instanceName) {
      return pageContext == null ? null
        : (BOPI) pageContext.findAttribute(instanceName);
    }

  }

}
