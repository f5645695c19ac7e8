package norvora.omega3.mockobjects;

/**
 * <p>An interface for loaders of the resources available in mock mode.
 */
public interface MockResourceLoader {

  /**
   * <p>Loads the mock resources.
   */
  public void loadResources();
}
