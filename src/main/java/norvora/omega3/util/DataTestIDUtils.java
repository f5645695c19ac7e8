package norvora.omega3.util;

import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.util.StringUtils;

import javax.servlet.jsp.PageContext;

/**
 * Utils for <data-test-id/> attribute and Selenium-based tests
 *
 */
public final class DataTestIDUtils {

  /**
   * Flag for controlling if test helpers should be added to the client
   */
  private static final String IS_TEST_MODE_ENABLED =
    "norvora.application.test.mode";

  private static final String SEPARATOR = "_";

  /**
   * Private constructor.
   */
  private DataTestIDUtils() {
  }

  /**
   * Creates a data-test-id as componentPrefix + labelProperty.
   *
   * @param pageContext
   *          - the JSP page context
   * @param componentPrefix
   *          - the component ID
   * @param labelProperty
   *          - the label resource bundle property for the data-test-id
   * @return dataTestID - the data-test-id. It will return null if running in
   *         non-test mode.
   * @throws Exception
   */
  public static String createDataTestID(PageContext pageContext,
    String componentPrefix, String labelProperty) throws Exception {

    return createDataTestID(pageContext, componentPrefix, labelProperty, null);
  }

  /**
   * A data-test-id can be constructed in two ways: (1) for GUI components, as
   * componentPrefix + labelProperty, (2) for GUI Lists components, as
   * componentPrefix + labelProperty + Index - we only need an index for list
   * components (as we'll often have several list components on the same page
   * using the same labels).
   *
   * @param pageContext
   *          - the JSP page context
   * @param componentPrefix
   *          - the component ID
   * @param labelProperty
   *          - the label resource bundle property for the data-test-id
   * @param index
   *          - optional string to append to the data-test-id eg for indexing
   *          within lists
   * @return dataTestID - the data-test-id. It will return null if running in
   *         non-test mode.
   * @throws Exception
   */
  public static String createDataTestID(PageContext pageContext,
    String componentPrefix, String labelProperty, String index)
    throws Exception {

    // The flag is read from the page context, not from isTestModeEnabled(). The page must store it
    // as a Boolean under "testModeEnabled" before this is called.
    boolean isTestModeEnabled =
      ((Boolean) pageContext.getAttribute("testModeEnabled")).booleanValue();

    // We don't want to emit a data test ID in production environment
    if (!isTestModeEnabled) {
      return null;
    }

    StringBuilder dataTestID = new StringBuilder();
    // Example: prefix "btn", label "Save" and index "2" give "btn_Save_2"; a null or empty index
    // gives "btn_Save".
    dataTestID.append(componentPrefix).append(SEPARATOR);
    dataTestID.append(labelProperty);
    if (!StringUtils.isNullOrEmpty(index)) {
      // the index is part of the data-test-id as a suffix
      dataTestID.append(SEPARATOR).append(index);
    }

    return dataTestID.toString();
  }

  /**
   * Uses the ClientDataAccessor to allow us to mock this behaviour in Unit
   * Tests
   *
   * @return True if we need to insert test GUIDs (global unique identifiers),
   *         false if we don't
   * @throws DataAccessException
   */
  public static Boolean isTestModeEnabled() throws DataAccessException {
    // A missing or empty setting means false. Otherwise Boolean.valueOf applies, so only "true" in
    // any case enables test mode.
    String isTestModeEnabled = ClientDataAccessor
      .getInstance().get(ClientPaths.CONFIG_RESOURCES_PATH.extendPath(
        "norvora.omega3.ApplicationConfiguration", IS_TEST_MODE_ENABLED));
    if (!StringUtils.isNullOrEmpty(isTestModeEnabled)) {
      return Boolean.valueOf(isTestModeEnabled);
    }
    return false;
  }
}
