package norvora.util.client.domain.util;

/**
 * Utility class that generates unique string IDs. The string is a concatenation
 * of a prefix and an integer; the default prefix is "__o3uid_coreinf_".
 * Uniqueness among prefix values is not guaranteed, protection against
 * concurrent invocations also is not provided.
 */
public final class UniqueID {

  // //////////////////////////////////////////////////////////////////////////
  // Class Variables
  // //////////////////////////////////////////////////////////////////////////
  /**
   * Seed used to generate ID's.
   */
  private static int idSeed;

  static {
    idSeed = 0;
  }

  // /////////////////////////////////////////////////////////////////////////
  // Constructors
  // /////////////////////////////////////////////////////////////////////////
  /**
   * Prevent instantiation.
   */
  private UniqueID() {
    // Do nothing
  }

  /**
   * Returns a unique string (with the default prefix).
   *
   * @return A unique string.
   */
  public static String getUniqueID() {
    return getUniqueID("__o3uid_coreinf_"); //$NON-NLS-1$
  }

  /**
   * Returns a unique string (with the specified prefix). The result, however is
   * only unique with regards to other results of this method.
   *
   * @param pre
   *          The prefix of all generated unique ID's.
   * @return An unique ID.
   */
  public static String getUniqueID(String pre) {

    // Restart the sequence after the counter has overflowed
    if (idSeed < 0) {
      // Incrementing past Integer.MAX_VALUE wraps to a negative value. Resetting to 0 means IDs
      // repeat after 2^31 calls.
      idSeed = 0;

    }

    // Post-increment, so the first call returns the prefix followed by "0", then "1", and so on.
    return pre + idSeed++;
  }
}
