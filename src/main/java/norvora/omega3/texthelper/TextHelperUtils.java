package norvora.omega3.texthelper;

import norvora.util.client.ClientException;

/**
 * A final class designed to house utility methods for the TextHelper class.
 *
 */
public final class TextHelperUtils {

  /**
   * Constructor
   */
  private TextHelperUtils() {
  }

  /**
   * This method initialises the Formatted Properties and Raw Properties of the
   * TextHelper List, setting them to an array of the specified size.
   *
   * @param textHelper
   *          the text helper to be initialised
   * @param listID
   *          the list ID to be initialised
   * @param size
   *          the size of the list
   *
   * @throws ClientException
   */
  public static void initTextHelperListProps(final TextHelper textHelper,
      final int listID, final int size) throws ClientException {
    // Both arrays must be sized for the list before parseAndValidate stores parsed items into the
    // raw array at the same indexes as the formatted array.
    textHelper.initListProperties(listID, size);
    textHelper.initListRawProperties(listID, size);
  }

}
