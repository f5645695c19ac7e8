package norvora.util.configuration;

import norvora.util.client.Trace;
import norvora.util.common.JDEException;
import norvora.util.configuration.internal.NorvoraConfigurationWeb;

/**
 * Gives access to the application's configuration, which is loaded from the
 * server when it is first needed.
 */
public final class NorvoraConfigurationUtil {

  /** The configuration, once loaded. */
  private static NorvoraConfiguration configuration;

  /**
   * Not instantiable.
   */
  private NorvoraConfigurationUtil() {
  }

  /**
   * Returns the configuration, loading it from the server on the first call.
   * If the server cannot give it, the failure is traced, null is returned
   * and the next call tries again.
   *
   * @return the configuration, or null if it cannot be loaded.
   */
  public static synchronized NorvoraConfiguration getConfiguration() {

    if (configuration == null) {
      try {
        configuration = new NorvoraConfigurationWeb(null);
      } catch (JDEException e) {
        Trace.warn("norvora.util.configuration.NorvoraConfigurationUtil.loadFailed",
          e.toString());
      }
    }
    return configuration;
  }
}
