package norvora.omega3.taglib.widget;

import norvora.omega3.taglib.ClientTagException;
import norvora.util.client.ClientException;

import java.net.URL;
import java.util.Locale;

import org.jdom.Element;

/**
 * An agenda configuration read from <code>AgendaConfig.xml</code>, e.g.
 * <pre>
 * &lt;CONFIG_FILE&gt;
 *   &lt;CONFIG ID="Default.Config" MODE="incremental" NAVIGATOR_HIDDEN="false"
 *     QUIT_CONFIRMED="true" TITLE="Default.Wizard.Title"/&gt;
 * &lt;/CONFIG_FILE&gt;
 * </pre>
 */
public class AgendaConfigurationImpl implements AgendaConfiguration {

  /** The <code>CONFIG</code> element of the agenda. */
  private final Element config;

  // ___________________________________________________________________________
  /**
   * Reads an agenda configuration.
   *
   * @param configID the ID of the configuration.
   * @param configFile the configuration file.
   * @param locale the user's locale; agenda configurations do not vary by
   * locale.
   * @throws ClientTagException if the file has no configuration of the ID.
   * @throws ClientException if the file cannot be read.
   */
  public AgendaConfigurationImpl(final String configID, final URL configFile,
    final Locale locale) throws ClientTagException, ClientException {

    config = ChartConfigurationImpl.findConfig(configID, configFile);
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String getMode() {
    return config.getAttributeValue("MODE", "incremental");
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String isNavigatorHidden() {
    return config.getAttributeValue("NAVIGATOR_HIDDEN", "false");
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public boolean isQuitConfirmed() {
    return Boolean.parseBoolean(config.getAttributeValue("QUIT_CONFIRMED"));
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String getTitle() {
    return config.getAttributeValue("TITLE");
  }
}
