package norvora.omega3.mockobjects;

import norvora.omega3.ApplicationController;
import norvora.omega3.server.AppServerConnection;
import norvora.util.client.ClientException;

/**
 * AppServerConnection implementation for the mock/unit test framework.
 * This class uses a MoxyRepository to get the proxy.
 */
public class MockConnection implements AppServerConnection, MockObject {

  /**
   * Initialisation method for AppServerConnection. Loads the mock code
   * tables and resources using the configured loader classes and
   * initialises the MoxyRepository.
   */
  public void init() throws ClientException {
    // Declared outside the try so the catch blocks can name the failing class. It is still null if
    // the first config lookup fails.
    String className = null;

    MockLog.log(MockConnection.class,
      "Initializing Mock Connection...");
    try {
      // Load the Moxy code tables using the configured loader class
      className = ApplicationController
        .getConfigParameter("codeTableLoaderClass");
      // Both loaders are named by config parameters and need an accessible no-argument
      // constructor. Code tables are loaded before resources.
      Class<?> loaderClass = Class.forName(className);
      Object loader = loaderClass.newInstance();
      if (loader instanceof MockCodeTableLoader) {
        ((MockCodeTableLoader) loader).loadCodeTables();
      } else {
        // This RuntimeException matches none of the reflective catch clauses, so the final catch
        // wraps it in a ClientException.
        throw new RuntimeException(
          "ERROR: The code table loader class must be an instance of "
            + MockCodeTableLoader.class.getName());
      }

      // Load the resources available to unit tests
      className = ApplicationController
        .getConfigParameter("resourceLoaderClass");
      loaderClass = Class.forName(className);
      loader = loaderClass.newInstance();
      if (loader instanceof MockResourceLoader) {
        ((MockResourceLoader) loader).loadResources();
      } else {
        throw new RuntimeException(
          "ERROR: The resource loader class must be an instance of "
            + MockResourceLoader.class.getName());
      }
    } catch (final ClassNotFoundException e) {
      // Only these three reflective failures escape as unchecked exceptions. Anything else,
      // including a loader's own failure or a null class name, becomes a ClientException.
      throw new RuntimeException(
        "ERROR: A mock loader class could not be found: " + className);
    } catch (final InstantiationException e) {
      throw new RuntimeException(
        "ERROR: A mock loader class could not be instantiated: " + className);
    } catch (final IllegalAccessException e) {
      throw new RuntimeException(
        "ERROR: A mock loader class could not be accessed: " + className);
    } catch (final Exception e) {
      throw new ClientException(-132000,
        getClass().getName(), e);
    }

    // Initialise the Moxy repository
    MoxyRepository.init();
  }

  /**
   * @see norvora.omega3.server.AppServerConnection#getProxy()
   */
  public Object getProxy() throws ClientException {

    return MoxyRepository.getProxy(null);
  }

}
