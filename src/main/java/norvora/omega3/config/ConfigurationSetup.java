package norvora.omega3.config;

import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.config.webxml.WebXML;
import norvora.util.client.Trace;

import javax.servlet.ServletContext;

/**
 * Static setup for the configuration feature of the framework.
 */
public final class ConfigurationSetup {
  
  /**
   * Private constructor.
   */
  private ConfigurationSetup() {
    // Don't instantiate this class.
  }

  /**
   * Initialize the entire configuration feature of the framework.
   * @param servletContext servletContext from listener.
   */
  public static void initialize(ServletContext servletContext) {
    // Initialize instances of the config objects
    NorvoraConfig.getInstance(servletContext.getResourceAsStream("/WEB-INF/norvora-config.xml"));
    // NorvoraConfig is created from the config stream before anything else, because logSettings
    // reads it through the no-argument getInstance.
    WebXML.init(servletContext);

    // Logging runs last so it reports the settings after both configuration objects have been
    // initialised.
    logSettings();
  }

  /**
   * Log the current configuration settings to the trace.
   */
  private static void logSettings(){

    NorvoraConfig norvoraConfig = NorvoraConfig.getInstance();

    // The guard skips every getter call when tracing is off, so reading these settings has no cost
    // unless tracing is enabled.
    if(Trace.isOn()) {
      Trace.debug("norvora.omega3.config.ConfigurationSetup.start");
      Trace.debug("norvora.omega3.config.ConfigurationSetup.append",
          norvoraConfig.getAppendColon());
      Trace.debug("norvora.omega3.config.ConfigurationSetup.language",
          norvoraConfig.getLanguageSelection());
      Trace.debug("norvora.omega3.config.ConfigurationSetup.itemcount",
          norvoraConfig.getListRowCount());
      Trace.debug("norvora.omega3.config.ConfigurationSetup.erroricons",
          norvoraConfig.getFieldErrorIndicator());
      Trace.debug("norvora.omega3.config.ConfigurationSetup.auth",
          norvoraConfig.getSecurityCheckOnPageLoad());
      Trace.debug("norvora.omega3.config.ConfigurationSetup.end");
    }
  }
}
