package norvora.util.client.persistence;

import java.io.File;

/**
 * An interface definition representing a page-properties factory class.
 */
public interface PropertyReaderFactory {

  /**
   * Create an instance of the PropertyReader.
   *
   * @param propertyStorePath
   *          the path to the property store.
   *
   * @return a PropertyReader instance.
   *
   * @throws Exception
   *           if the property reader cannot be created.
   */
  public PropertyReader createPropertyReader(String propertyStorePath)
    throws Exception;

  /**
   * Create an instance of the PropertyReader.
   *
   * @param propertyStoreFile
   *          a file object representing the property store
   *
   * @return a PropertyReader instance.
   *
   * @throws Exception
   *           if the property reader cannot be created.
   */
  public PropertyReader createPropertyReader(File propertyStoreFile)
    throws Exception;

}
