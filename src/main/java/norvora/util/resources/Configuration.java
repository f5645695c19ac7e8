package norvora.util.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The static configuration of the web client: properties fixed when the
 * application starts, as opposed to the server properties of
 * <code>NorvoraConfiguration</code>. A static property is read from the
 * system properties, or else from the <code>Bootstrap</code> resource bundle
 * on the class path.
 */
public final class Configuration {

  /** Name of the resource bundle of static properties. */
  private static final String BOOTSTRAP_BUNDLE = "Bootstrap";

  // ___________________________________________________________________________
  /**
   * Not instantiable.
   */
  private Configuration() {
  }

  // ___________________________________________________________________________
  /**
   * Returns a static property: the system property of that name if it is set,
   * else the trimmed value from the <code>Bootstrap</code> bundle.
   *
   * @param name the property name.
   * @return the value, or null if neither has it.
   */
  public static String getStaticProperty(String name) {

    String value = System.getProperty(name);
    if (value != null) {
      return value;
    }
    try {
      return ResourceBundle.getBundle(BOOTSTRAP_BUNDLE).getString(name).trim();
    } catch (MissingResourceException e) {
      return null;
    }
  }

  // ___________________________________________________________________________
  /**
   * Tells whether the client runs in an application server, as opposed to a
   * development environment; in a server every request of a logged-in user
   * must come with a <code>Referer</code> header. It does unless the static
   * property <code>norvora.runninginappserver</code> is <code>false</code>.
   *
   * @return true if the client runs in an application server.
   */
  public static boolean runningInAppServer() {
    return !"false".equalsIgnoreCase(
      getStaticProperty("norvora.runninginappserver"));
  }
}
