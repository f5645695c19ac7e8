package norvora.util.client.config;

import norvora.util.configuration.NorvoraConfiguration;
import norvora.util.configuration.NorvoraConfigurationUtil;

/**
 * Utilities to support the FormEvents framework service
 *
 */
public final class FormEventsUtil {

  /**
   * Flag for tab session forms API enabled.
   */
  public static final String NORVORA_FORMS_API_ENABLED = 
    "curamformsapi-enabled";

  /**
   * Hide the ctor of this utility class.
   */
  private FormEventsUtil() {
  }

  /**
   * Returns tab session for norvora forms API enabled flag. Defaults to true.
   *
   * @return True if form events framework service is enabled, false otherwise.
   */
  public static Boolean isNorvoraFormsAPIEnabled() {

    // Unlike autorecovery, the forms API stays enabled unless the configuration explicitly sets
    // the key to false.
    Boolean enabled = true;

    NorvoraConfiguration config =
      NorvoraConfigurationUtil.getConfiguration();
    
    if(config != null) {
      Boolean value = config.getBoolean(
        "norvora.sessionmanagement.tabsession.curamformsapi.enabled");
      // Skipping null keeps the true default when the key is absent.
      if(value != null) {
        enabled = value;
      }
    }
    return enabled;
  }
}
