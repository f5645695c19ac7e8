package norvora.util.client.persistence;

import norvora.omega3.ApplicationController;
import norvora.util.common.plugin.PlugInException;

import java.util.Locale;
import java.util.Properties;

/**
 * Provides access to page-related properties which are stored in a database.
 */
public final class PageProperties {

  /**
   * The name of the property reader factory class.
   */
  private final static String PROPERTY_READER_FACTORY = "norvora.util.client.persistence.DerbyDBPropertyReaderFactory";

  // Singleton.
  private static PageProperties singleton = new PageProperties();

  /**
   * Stays null until loadProperties succeeds, and getProperties returns null until then.
   */
  private PropertyReader propertyReader;

  private PageProperties() {
    // Empty
  }

  /**
   * Get the instance of PageProperties.
   *
   * @return The instance of PageProperties
   */
  public static PageProperties getInstance() {

    return singleton;
  }

  /**
   * Load properties from the source property store.
   *
   * @throws Exception
   *           if any problems occur accessing the properties database.
   */
  public void loadProperties() throws Exception {

    final PropertyReaderFactory pFactory = getPropertyReaderFactory();
    // The store path is the configured projectPackage parameter with ".properties.page.db"
    // appended. A failure here leaves any previously loaded reader in place.
    propertyReader = pFactory
      .createPropertyReader(ApplicationController.getConfigParameter("projectPackage")
          + ".properties.page.db");

  }

  /**
   * Get the Properties for the specified page ID and locale.
   *
   * @param pageID
   *          the page ID
   * @param locale
   *          the locale
   * @return The properties, or null if the properties have not been loaded.
   */
  public Properties getProperties(final String pageID, final Locale locale) {

    if (propertyReader != null) {
      // The locale is passed as its toString form, for example "en_US". Once properties are
      // loaded, a null locale throws NullPointerException.
      return propertyReader.readProperties(pageID, locale.toString());
    }

    return null;
  }

  /**
   * Create an instance of the factory class.
   *
   * @return a PropertyReaderFactory instance.
   */
  private static PropertyReaderFactory getPropertyReaderFactory() {

    try {
      // The factory is created by class name through its no-argument constructor. A missing class,
      // a failed construction or a failed cast is wrapped in an unchecked exception.
      return (PropertyReaderFactory) Class.forName(PROPERTY_READER_FACTORY)
        .newInstance();
    } catch (final Exception e) {

      throw new RuntimeException(new PlugInException(
        -121606, e,
        new String[] { PROPERTY_READER_FACTORY }));
    }
  }

}
