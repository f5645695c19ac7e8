package norvora.util.common.plugin;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The context in which plug-ins (domain converters, path resolvers) run for
 * the current request: the user's locale, time zone and filtering context.
 */
public interface PlugInContext {

  /**
   * Gets the locale of the current user.
   *
   * @return the locale.
   */
  public Locale getLocale();

  // __________________________________________________________________________

  /**
   * Gets the time zone of the current user.
   *
   * @return the time zone.
   */
  public TimeZone getTimeZone();

  // __________________________________________________________________________

  /**
   * Gets the filtering context (the application context) that filtered
   * converters validate values against.
   *
   * @return the filtering context, or <code>null</code> if there is none.
   */
  public String getFilter();

}
