package norvora.util.client.config;

import norvora.util.client.Trace;
import norvora.util.common.path.DataAccessException;
import norvora.util.configuration.NorvoraConfiguration;
import norvora.util.configuration.NorvoraConfigurationUtil;

/**
 * Utilities to support the autorecovery framework service
 *
 */
public final class AutoRecoveryUtil {

  /**
   * Flag for tab session autorecovery enabled.
   */
  public static final String AUTORECOVERY_ENABLED =
    "autorecovery-enabled";

  /**
   * Autorecovery request interval throttling.
   */
  public static final String AUTORECOVERY_THROTTLE_INTERVAL =
    "autorecovery-throttle-interval";
  
  /**
   * The default value, to be used if session configuration values are not provided.
   */
  private static final int AUTORECOVERY_THROTTLE_DEFAULT_INTERVAL =
    500;

  /**
   * Hide the ctor of this utility class.
   */
  private AutoRecoveryUtil() {
  }

  /**
   * Returns Tab session autorecovery enabled flag. Defaults to false.
   *
   * @return True if autorecovery is enabled, false otherwise.
   */
  public static Boolean checkAutoRecoveryEnabled() {

    // Stays false when there is no configuration or the key is unset, so autorecovery must be
    // switched on explicitly.
    boolean isAutorecoveryEnabled = false;

    NorvoraConfiguration config =
      NorvoraConfigurationUtil.getConfiguration();

    if(config != null) {
      Boolean value = config.getBoolean(
        "norvora.sessionmanagement.tabsession.autorecovery.enabled");
      // A null Boolean means the key is absent; unboxing it directly would throw
      // NullPointerException.
      isAutorecoveryEnabled = (value != null) ? value : false;
    }
    return isAutorecoveryEnabled;
  }

  /**
   * Returns configured value of throttle interval. If no value is configured
   * AUTORECOVERY_THROTTLE_DEFAULT_INTERVAL is returned.
   *
   * @return configured value of throttle interval.
   */
  public static Integer getAutoRecoveryThrottleInterval() {

    // Null marks "nothing configured", so the single check below covers both a missing
    // configuration and a missing key.
    Integer autorecoveryThrottleInterval = null;

    NorvoraConfiguration config =
      NorvoraConfigurationUtil.getConfiguration();

    if(config != null) {
      Integer value = config.getInt(
        "norvora.sessionmanagement.tabsession.autorecovery.throttleinterval");

      if (value != null) {
        autorecoveryThrottleInterval = value;
      }
    }

    if(autorecoveryThrottleInterval == null) {
      // Falls back to 500. When tracing is on, it warns with the missing key name; the exception
      // is built only for its text and is never thrown.
      autorecoveryThrottleInterval = 
        AUTORECOVERY_THROTTLE_DEFAULT_INTERVAL;

      // output warning if tracing is on.
      if (Trace.isOn()) {
        Exception exception = new DataAccessException(
          -136031,
          new String[]{
            "norvora.sessionmanagement.tabsession.autorecovery.throttleinterval"});
        Trace.warn(exception.toString());
      }
    }

    return autorecoveryThrottleInterval;
  }
}
