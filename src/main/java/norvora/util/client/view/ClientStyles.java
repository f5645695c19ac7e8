package norvora.util.client.view;

import norvora.util.common.plugin.DefaultPlugInConfigurations;
import norvora.util.common.plugin.PlugInConfigurations;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.plugin.config.PlugInsController;

/**
 * The view styles of the web client: the style plug-in types that an
 * application declares in <code>norvora/util/client/view/PlugInsConfig.xml</code>
 * on its class path. <code>ApplicationController</code> loads them by
 * reflection when the web application starts.
 */
public final class ClientStyles {

  private static final String CUSTOM_PLUG_INS_CONFIG =
    "norvora/util/client/view/PlugInsConfig.xml";

  // The loaded style plug-in configurations.
  private static volatile PlugInConfigurations styles;

  // ___________________________________________________________________________
  /**
   * Not instantiable.
   */
  private ClientStyles() {
  }

  // ___________________________________________________________________________
  /**
   * Loads the style plug-in configurations; a missing configuration file
   * declares no styles.
   *
   * @throws PlugInException if the configuration is invalid.
   */
  public static void loadStyles() throws PlugInException {

    final PlugInConfigurations newStyles = new DefaultPlugInConfigurations();
    PlugInsController.loadPlugInConfigurations(newStyles,
      ClientStyles.class.getClassLoader(), CUSTOM_PLUG_INS_CONFIG);
    styles = newStyles;
  }
}
