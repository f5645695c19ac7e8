package norvora.omega3.mockobjects;

/**
 * <p>An interface for loaders of the mock code tables.
 */
public interface MockCodeTableLoader {

  /**
   * <p>Loads the mock code tables.
   */
  public void loadCodeTables();
}
