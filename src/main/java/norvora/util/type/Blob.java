package norvora.util.type;

import java.io.Serializable;

/**
 * Binary data as the application server passes it, e.g. the content of a
 * file.
 */
public class Blob implements Serializable {

  private static final long serialVersionUID = 1L;

  /** The data. */
  private final byte[] bytes;

  // ___________________________________________________________________________
  /**
   * Creates a blob holding a copy of some data.
   *
   * @param bytes the data.
   */
  public Blob(byte[] bytes) {
    this.bytes = bytes.clone();
  }

  // ___________________________________________________________________________
  /**
   * Returns a copy of the data.
   *
   * @return the data.
   */
  public byte[] copyBytes() {
    return bytes.clone();
  }
}
