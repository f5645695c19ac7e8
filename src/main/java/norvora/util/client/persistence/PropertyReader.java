package norvora.util.client.persistence;

import java.util.Properties;

/**
 * An interface definition representing a page-properties reading utility class.
 */
public interface PropertyReader {

  /**
   * Obtain properties for the supplied pageID and locale.
   *
   * @param pageID
   *          the unique identifier for a page.
   * @param locale
   *          the locale identifier.
   *
   * @return a Properties object containing all properties found.
   */
  Properties readProperties(String pageID, String locale);

  /**
   * Close the underlying property store.
   */
  public void close();

}
