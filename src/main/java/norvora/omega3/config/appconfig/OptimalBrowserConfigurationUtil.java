package norvora.omega3.config.appconfig;

import norvora.omega3.util.CDEJResources;
import norvora.util.common.path.DataAccessException;
import norvora.util.configuration.NorvoraConfiguration;
import norvora.util.configuration.NorvoraConfigurationUtil;
import norvora.util.resources.StringUtil;

/**
 * Utility class for retrieving optimal browser configurations
 * This allows norvora application code to have static constants which
 * represent the optimal browser configuration property keys.
 */
public final class OptimalBrowserConfigurationUtil {

  /**
   * Property keys for optimal browser configurations
   *
   */
  public static final String PROP_OPTIMAL_BROWSER_ENABLED =
    "optimal.browser.detection.enabled";

  public static final String PROP_IE_MIN_VERSION = "ie.min.version";

  public static final String PROP_IE_MAX_VERSION = "ie.max.version";

  public static final String PROP_FF_MIN_VERSION = "ff.min.version";

  public static final String PROP_FF_MAX_VERSION = "ff.max.version";

  public static final String PROP_CHROME_MIN_VERSION = "chrome.min.version";

  public static final String PROP_CHROME_MAX_VERSION = "chrome.max.version";

  public static final String PROP_SAFARI_MIN_VERSION = "safari.min.version";

  public static final String PROP_SAFARI_MAX_VERSION = "safari.max.version";

  public static final String PROP_EDGE_MIN_VERSION = "edge.min.version";

  public static final String PROP_EDGE_MAX_VERSION = "edge.max.version";

  public static final String PROP_NEXT_BROWSER_CHECK =
    "optimal.browser.next.check";

  public static final String PROP_CHILD_MSG_DESCRIPTION =
    "optimal.browser.child.msg.description";

  private OptimalBrowserConfigurationUtil() {

  }

  /**
   * Util method to access optimal.browser.* configuration properties value
   * If the value is null or empty, it will try and retrieve the configuration
   * property value from the norvora.omega3.ApplicationConfiguration resources.
   *
   * @param propKey the property key
   *
   * @param mandatory true the property is mandatory
   *
   * @return String the value of the property
   * @throws DataAccessException declared for callers; a missing mandatory
   *         property is rethrown as the RuntimeException wrapping it
   */
  public static String getOptimalBrowserConfigProp(String propKey,
    boolean mandatory) throws DataAccessException {

    String propVal;

    // Get the property from the Norvora configuration
    NorvoraConfiguration norvoraConfig = NorvoraConfigurationUtil
      .getConfiguration();

    // With no Norvora configuration the value starts empty, which forces the fallback lookup
    // below.
    propVal = norvoraConfig != null ? norvoraConfig.getString(propKey) : "";

    if (StringUtil.isNullOrEmpty(propVal)) {
      // Fallback to the ApplicationConfiguration properties.
      try {
        propVal = CDEJResources.getConfigProperty(
          "norvora.omega3.ApplicationConfiguration", propKey);
      } catch (RuntimeException e) {
        // Any other RuntimeException is always rethrown. A DataAccessException cause is rethrown
        // only for mandatory keys. Otherwise it is swallowed, and the null or empty result of the
        // first lookup is returned.
        if (!(e.getCause() instanceof DataAccessException)) {
          // Only fail if we get anything other than a DataAccessException
          throw e;
        } else if (mandatory) {
          // If this is mandatory, re throw the DataAccessException exception
          throw e;
        }
      }
    }

    // A non-mandatory key found in neither source comes back as null or "", not as an exception.
    return propVal;

  }

}
