package norvora.omega3.user;

import norvora.util.common.util.JavaScriptEscaper;

import java.io.Serializable;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * Contains the essential state associated with a page hosted inside one
 * of the clients' open tabs. This state can either be sent to or received
 * from the JDE Tab List Interface Component to notify it a certain tab
 * has been updated.
 */
public class TabContent implements Serializable {

  // -- Class level fields
  private static final String IS_HOME_PAGE = "isHomePage"; //$NON-NLS-1$
  private static final String PAGE_ID = "pageID"; //$NON-NLS-1$
  private static final String TAB_PARAM_NAMES_ARRAY = "tabParamNames"; //$NON-NLS-1$
  private static final String TAB_ID = "tabID"; //$NON-NLS-1$
  private static final String SECTION_ID = "sectionID"; //$NON-NLS-1$
  private static final String TAB_CONTENT_OBJ = "tabContent"; //$NON-NLS-1$
  private static final String TAB_NAME = "tabName"; //$NON-NLS-1$
  private final static long serialVersionUID = 1L;
  private static final String TAB_SIGNATURE = "tabSignature"; //$NON-NLS-1$
  /**
   * Equality and hashing use only this field. Two tabs with the same signature are equal even if
   * the rest of their descriptors differ.
   */
  private final String tabSignature; // Just the tab ID and parameter values (if
                                     // any).
  private final String jsonTabDescriptor; // Everything relating to the current
                                          // tab + signature.

  /**
   * Constructor.
   *
   * @param jsonTabDescriptor
   *          String containing a JSON TD associated with the tab that has just
   *          been opened.
   * @throws JSONException
   *           If the JSON TD contains invalid tab properties.
   */
  public TabContent(final String jsonTabDescriptor) throws JSONException {

    // The input is escaped before parsing. The stored text is the re-serialised object, so its
    // spacing and key order can differ from the input.
    final JSONObject jsonObj = createJSONTabDescriptor(JavaScriptEscaper
      .escapeJSON(jsonTabDescriptor));

    // A descriptor without a tabSignature key makes getString throw, so the tab is rejected.
    tabSignature = jsonObj.getString(TAB_SIGNATURE);
    this.jsonTabDescriptor = jsonObj.toString();
  }

  /**
   * Creates a tab descriptor from a JSON TD String after tab name has been
   * sanitised within the JSON TD. This is done to remove any potential element
   * or script injection attacks.
   *
   * This method will also check for essential tab properties i.e. pageID,
   * sectionID, tabID in order to prevent corrupting the JDE Tab List Interface
   * Component. Tab name is not validated as it simply don't matter if
   * any special characters or content appears through this avenue - it will be
   * sanitised before it enters the DOM. Invalid tab properties will be thrown
   * as a JSONException and the JSON TD is then ignored by its caller.
   *
   * @param jsonTabDescriptor
   *          String containing a JSON TD that has been escaped to remove any
   *          HTML data.
   * @return The JSON TD object that has both escaped and sanitised values
   *         within it.
   * @throws JSONException
   *           If the JSON TD contains invalid tab properties.
   */
  private JSONObject createJSONTabDescriptor(final String jsonTabDescriptor)
    throws JSONException {

    // Checks run in the order sectionID, tabID, isHomePage, tabParamNames, tabContent, pageID. The
    // first failure throws, with the failing key as its message, and a missing key also throws
    // from its getter.
    final JSONObject jsonObj = new JSONObject(jsonTabDescriptor);

    // Validate section id.
    final String sectionID = jsonObj.getString(SECTION_ID);

    // An empty string passes, because the character loop never runs.
    if (!isValidTabDescriptorID(sectionID)) {
      throw new JSONException(SECTION_ID);
    }

    // Validate tab id.
    final String tabID = jsonObj.getString(TAB_ID);

    if (!isValidTabDescriptorID(tabID)) {
      throw new JSONException(TAB_ID);
    }

    // Validate home page flag.
    jsonObj.getBoolean(IS_HOME_PAGE);

    // Validate tab params.
    final JSONArray tabParamNames = jsonObj.getJSONArray(TAB_PARAM_NAMES_ARRAY);

    // An empty tabParamNames array is accepted, but the key itself must be present.
    for (int i = 0; i < tabParamNames.length(); i++) {

      if (!isValidTabDescriptorID(tabParamNames.getString(i))) {

        throw new JSONException(TAB_PARAM_NAMES_ARRAY);
      }
    }

    // Validate page id.
    final JSONObject tabContent = jsonObj.getJSONObject(TAB_CONTENT_OBJ);

    // An empty tabContent object is rejected before pageID is read.
    if (tabContent.isEmpty()) {
      throw new JSONException(TAB_CONTENT_OBJ);
    }

    final String pageID = tabContent.getString(PAGE_ID);

    if (!isValidTabDescriptorID(pageID)) {
      throw new JSONException(PAGE_ID);
    }

    // Sanitise tab name.
    final String tabName = tabContent.getString(TAB_NAME);

    // The tab name is cleaned rather than validated, so disallowed characters are dropped instead
    // of rejecting the tab. For example, "<b>Cases</b>" becomes "bCasesb".
    jsonObj.getJSONObject(TAB_CONTENT_OBJ).put(TAB_NAME, sanitise(tabName));

    return jsonObj;
  }

  /**
   * Tab descriptor String can only contain alphanumeric characters, spaces,
   * underscores and dashes. If argument contains any other characters the
   * method will return false.
   *
   * @param text
   *          A tab descriptor String.
   * @return true if test is a valid tab descriptor String, false otherwise.
   */
  private static boolean isValidTabDescriptorID(final String text) {

    // This returns false at the first disallowed character and true for an empty string.
    for (int i = 0; i < text.length(); i++) {

      if (!isValidChar(text.charAt(i))) {

        return false;
      }
    }

    return true;
  }

  /**
   * Determines whether a character is alphanumeric, a space, underscore or
   * dash.
   *
   * @param c
   *          Unicode character value.
   * @return true if the character is alphanumeric, a space, underscore or
   *         dash, false otherwise.
   */
  private static boolean isValidChar(final char c) {

    // isLetterOrDigit accepts Unicode letters and digits beyond ASCII, such as accented letters.
    // Only the plain space is allowed as whitespace, so a tab character fails.
    return Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_';
  }

  /**
   * Returns a copy of a String with all unsupported characters removed.
   *
   * @param value
   *          A string value of the tab name.
   * @return A String with all unsupported characters removed.
   */
  private String sanitise(final String value) {

    final char[] sourceChars = value.toCharArray();
    final StringBuilder sb = new StringBuilder();

    for (final char c : sourceChars) {

      if (isValidChar(c)) {

        sb.append(c);
      }
    }

    return sb.toString();
  }

  /**
   * The JSON TD associated with this tab content.
   *
   * @return The JSON TD associated with this tab content.
   */
  public String toJSON() {
    return jsonTabDescriptor;
  }

  /**
   * Compares two TabContent objects by their tab signatures.
   *
   * @param other
   *          The object to be tested.
   * @return True if identical.
   */
  @Override
  public boolean equals(final Object other) {

    if (this == other) {
      return true;
    }

    if (other != null && other instanceof TabContent) {
      return tabSignature.equals(((TabContent) other).tabSignature);
    }

    return false;
  }

  /**
   * A hashCode method that is consistent with <i>equals</i>.
   *
   * @return The object hashCode.
   */
  @Override
  public int hashCode() {
    // This is based on the same field as equals, so equal tabs always have equal hash codes.
    return tabSignature != null ? tabSignature.hashCode() : 0;
  }

  /**
   * Returns the stringified version of a TabContent; that is the JSON
   * TabContent description.
   *
   * @return The stringified version of a TabContent description.
   */
  @Override
  public String toString() {

    return jsonTabDescriptor;
  }
}
