package norvora.omega3.taglib.widget.ieg;

import norvora.omega3.ApplicationController;
import norvora.util.client.ClientException;

/**
 * Factory class for IEGPlayerBOPI objects.
 */
public final class IEGPlayerBOPIFactory {

  /**
   * Only one instance of the interface is needed, making the singleton pattern
   * a suitable design.
   */
  private static IEGPlayerBOPI singleton;

  /** Constructor. Declared private to prevent instantiation. */
  private IEGPlayerBOPIFactory() {

  }

  /**
   * Returns an instance of the desired IEG player BOPI object depending on
   * whether or not there is a need for a mock object.
   *
   * @return singleton
   *          An IEG Player BOPI object instance.
   * @throws ClientException in case of any problems.
   */
  public static IEGPlayerBOPI getIEGPlayerBOPIInstance() throws ClientException {
    // Created lazily on first call. The first call fixes the implementation for the life of the
    // class.
    if (singleton == null) {
      // Any value other than exactly "mock" selects the real implementation. The parameter must be
      // set, since equals is called on it.
      String connectionType = ApplicationController.getConfigParameter("serverConnectionType");
      //If we want to use a mock implementation, create a new mock object.
      if (!connectionType.equals("mock")) {
        singleton = new IEGPlayerBOPIImpl();
      } else {
      try {
        //Dynamic class loading is used to load the MockIEGPlayerBOPIImpl class
        //to avoid including any code that can only be used when using mocks
        //with deployments.
        singleton = (IEGPlayerBOPI) Class.forName("norvora.omega3.mockobjects.MockIEGPlayerBOPIImpl").newInstance();
      } catch (InstantiationException e) {
        // Reflective failures surface unchecked rather than as ClientException. The singleton
        // stays null, so the next call tries again.
        throw new RuntimeException("ERROR instantiating object. " + e);
      } catch (IllegalAccessException e) {
        throw new RuntimeException("ERROR illegal access. " + e);
      } catch (ClassNotFoundException e) {
        throw new RuntimeException("ERROR class not found. " + e);
      }
      }
    }
    return singleton;
  }
}
