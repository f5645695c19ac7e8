package norvora.util.configuration;

/**
 * The configuration properties of the application, held by the server and
 * read by the client (see {@link NorvoraConfigurationUtil}).
 */
public interface NorvoraConfiguration {

  /**
   * Returns a property as a string.
   *
   * @param name the property name.
   * @return the value, or null if the property is not set.
   */
  String getString(String name);

  /**
   * Returns a property as a boolean (<code>true</code>, <code>false</code>,
   * <code>yes</code>, <code>no</code>, <code>on</code>, <code>off</code>).
   *
   * @param name the property name.
   * @return the value, or null if the property is not set.
   */
  Boolean getBoolean(String name);

  /**
   * Returns a property as an integer.
   *
   * @param name the property name.
   * @return the value, or null if the property is not set.
   */
  Integer getInt(String name);

  /**
   * Reloads the properties after they have changed on the server.
   */
  void configurationChanged();
}
