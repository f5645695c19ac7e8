package norvora.util.configuration.internal;

import norvora.util.client.Trace;
import norvora.util.configuration.NorvoraConfiguration;

import org.apache.commons.configuration2.BaseConfiguration;
import org.apache.commons.configuration2.sync.ReadWriteSynchronizer;

/**
 * The property store of a <code>NorvoraConfiguration</code>: subclasses load
 * the properties, this class holds them and converts their values (with
 * Apache Commons Configuration). Reads and writes may come from different
 * threads.
 */
public abstract class NorvoraConfigurationAbstract implements
  NorvoraConfiguration {

  /** The properties. */
  private final BaseConfiguration properties = new BaseConfiguration();

  /**
   * Creates an empty configuration.
   */
  protected NorvoraConfigurationAbstract() {
    properties.setSynchronizer(new ReadWriteSynchronizer());
  }

  /**
   * {@inheritDoc}
   */
  public String getString(String name) {
    return properties.getString(name);
  }

  /**
   * {@inheritDoc}
   */
  public Boolean getBoolean(String name) {
    return properties.getBoolean(name, null);
  }

  /**
   * {@inheritDoc}
   */
  public Integer getInt(String name) {
    return properties.getInteger(name, null);
  }

  /**
   * Sets a property, replacing any value it had.
   *
   * @param name the property name.
   * @param value the value.
   */
  protected void putString(String name, String value) {
    properties.setProperty(name, value);
  }

  /**
   * Removes all properties.
   */
  protected void clear() {
    properties.clear();
  }

  /**
   * Called when the properties have changed; subclasses reload them first.
   * Traces the number of properties now held.
   */
  public void configurationChanged() {
    Trace.debug(
      "norvora.util.configuration.internal.NorvoraConfigurationAbstract.changed",
      String.valueOf(properties.size()));
  }
}
