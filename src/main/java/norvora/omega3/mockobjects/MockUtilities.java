package norvora.omega3.mockobjects;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * <p>
 * Utilities of the mock system: reading the files that hold test data.
 */
public final class MockUtilities {

  // _________________________________________________________________________
  // Construction

  // Private constructor: the utilities are static methods
  private MockUtilities() {

  }

  // _________________________________________________________________________
  // Static Methods

  /**
   * <p>
   * Reads the contents of a file.
   *
   * @param fileName The name of the file.
   *
   * @return The bytes of the file.
   *
   * @throws MockException if the file cannot be read.
   */
  public static byte[] getBinaryFileContentsAsBytes(final String fileName)
    throws MockException {

    try {
      return Files.readAllBytes(Paths.get(fileName));
    } catch (final IOException e) {
      throw new MockException("The file " + fileName
        + " cannot be read.", e);
    }
  }

  /**
   * <p>
   * Reads the contents of a text file.
   *
   * @param fileName The name of the file.
   * @param encoding The character encoding of the file, e.g. UTF-8.
   *
   * @return The text of the file.
   *
   * @throws MockException if the file cannot be read.
   */
  public static String getFileContents(final String fileName,
    final String encoding) throws MockException {

    try {
      return new String(getBinaryFileContentsAsBytes(fileName), encoding);
    } catch (final IOException e) {
      throw new MockException(e);
    }
  }

}
