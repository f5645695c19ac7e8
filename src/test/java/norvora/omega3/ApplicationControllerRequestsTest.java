package norvora.omega3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner.Response;
import norvora.omega3.user.OpenTabList;
import norvora.omega3.user.TabContent;
import norvora.omega3.user.UserPreferencesFactory;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * The JSON, agenda and logout requests that the application controller
 * serves to a logged-in user.
 */
public class ApplicationControllerRequestsTest {

  /** The shared webapp. */
  private static WebAppRunner web;

  /** Logs the user on. */
  @Before
  public void logOn() throws Exception {

    // Logs on afresh before every test, because the logout test ends the session and the next test
    // would otherwise run without one.
    web = WebAppRunner.loggedIn();
  }

  /** The code table operations answer the enabled items as JSON. */
  @Test
  public void codeTableRequestsAnswerTheItems() throws Exception {

    final JSONArray titles = codeTable("getCodeTable", "PersonTitle");
    // in their order, without the disabled MX (other tests may add items)
    assertTrue(codes(titles, "code").startsWith("[MR, MRS, DR"));
    assertFalse(codes(titles, "code").contains("MX"));
    // The first item is the one flagged as the table's default.
    assertEquals(true, titles.getJSONObject(0).getBoolean("default"));
    // The subset holds only the items under the parent code IE.
    assertEquals("[LEINSTER, MUNSTER]",
      codes(codeTable("getCodeTableSubset", "Country", "IE"), "code"));
    assertEquals("[Leinster, Munster]", codes(codeTable(
      "getCodeTableSubsetForFilteringSelect", "Country", "IE"), "name"));
  }

  /** An unknown code table or operation fails the request with its message. */
  @Test
  public void unknownCodeTableOrOperationFails() throws Exception {

    // The body of a failed request carries the message ID and then its text.
    Response response = ajax("getCodeTable", "NoSuchTable");
    assertEquals(500, response.status);
    assertTrue(response.body.contains("-121003: The code table NoSuchTable"));
    // This is an unknown operation name on a known table.
    response = ajax("getTable", "PersonTitle");
    assertEquals(500, response.status);
    assertTrue(response.body.contains("-116009"));
  }

  /** The dynamic state of menu and navigation items, in their order. */
  @Test
  public void tabDynamicStateAnswersTheItemStates() throws Exception {

    // The form is flat name/value pairs. The item IDs are comma-separated, and the answer lists
    // them in that same order.
    final JSONObject states = new JSONObject(web.request("POST",
      "/servlet/JSONServlet", new String[] {"o3c", "TAB_DYNAMIC_STATE_QUERY",
        "menuId", "caseMenu", "menuLoaders", "", "menuItemIds",
        "deleteCase,newCase", "menuPageParameters", "caseID=1", "navId",
        "caseNav", "navLoaders", "", "navItemIds", "evidence"}).body);
    final JSONArray menu =
      states.getJSONObject("menuData").getJSONArray("itemStates");
    assertEquals("[deleteCase, newCase]", codes(menu, "id"));
    assertEquals(false, menu.getJSONObject(0).getBoolean("visible"));
    assertEquals(true, menu.getJSONObject(1).getBoolean("enabled"));
    assertEquals(false, states.getJSONObject("navData")
      .getJSONArray("itemStates").getJSONObject(0).getBoolean("enabled"));
  }

  /** The lazy tree's configuration, its root and the children of a node. */
  @Test
  public void orgTreeAnswersConfigurationAndNodes() throws Exception {

    final JSONObject config = new JSONObject(web.request("GET",
      "/servlet/JSONServlet", new String[] {"o3c", "ORG_TREE_QUERY",
        "configId", "OrgTree"}).body);
    assertEquals("OrgUnitLoader", config.getString("rootLoader"));
    final JSONObject types = config.getJSONObject("nodeTypes");
    assertEquals("orgUnitID", types.getJSONObject("ORG_UNIT")
      .getJSONObject("params").getString("id"));
    // The root request answers with the "{} && " prefix. The children request below is parsed
    // without it.
    final String root = tree("", "root", "true");
    assertTrue(root.startsWith("{} && "));
    assertEquals("[Head office]",
      codes(new JSONArray(root.substring("{} && ".length())), "title"));
    final JSONArray children = new JSONArray(tree("1"));
    assertEquals("[Dublin office, Director]", codes(children, "title"));
    // each node is of a type that the configuration defines
    for (int i = 0; i < children.length(); i++) {
      assertTrue(types.containsKey(children.getJSONObject(i).getString("type")));
    }
  }

  /** The agenda pages hand the wizard the parameters they carry over. */
  @Test
  public void agendaPagesCarryTheParametersOver() throws Exception {

    // The non-ASCII city checks that a value survives the UTF-8 form encoding unchanged. The
    // button parameter must not be carried over.
    final String agenda = web.request("POST", "/servlet/AgendaServlet",
      new String[] {"caseID", "101", "city", "Łódź €", "__o3btn.next", "x"}).body;
    assertTrue(agenda.contains("proceedNext(newRequest)"));
    assertTrue(agenda.contains("newRequest[\"caseID\"]=\"101\";"));
    assertTrue(agenda, agenda.contains("newRequest[\"city\"]=\"Łódź €\";"));
    assertFalse(agenda.contains("__o3btn"));
    // o3ctx 1028 is 1024 + 4, so clearing the summary flag leaves 4.
    final String summary = web.request("GET", "/servlet/AgendaSummary",
      new String[] {"o3exit", "/Case_homePage.do", "o3ctx", "1028",
        "__o3btn.finish", "x"}).body;
    assertTrue(summary.contains("quitFromSummary('Case_homePage.do','?"));
    // the summary mode flag (1024) is cleared from the screen context
    assertTrue(summary.contains("o3ctx=4'"));
    assertFalse(summary.contains("__o3btn"));
  }

  /**
   * The logout saves the open tabs on the server, ends the session and
   * sends the user to the logon page.
   */
  @Test
  public void logoutSavesTheOpenTabs() throws Exception {

    // Puts one open tab in the session's preferences, so the logout has something to save.
    UserPreferencesFactory.getUserPreferences(web.session()).getTabListing()
      .updateTab(new TabContent("{\"tabSignature\":\"CaseTab101\","
        + "\"sectionID\":\"Cases\",\"tabID\":\"CaseTab\",\"isHomePage\":false,"
        + "\"tabParamNames\":[\"caseID\"],\"tabContent\":{\"pageID\":"
        + "\"Case_home\",\"tabName\":\"Case 101\"}}"));
    final Map<String, Object> user =
      WebAppRunner.standIn().store().rows("user").get(0);
    try {
      final Response logout = web.request("POST", "/servlet/logout", null);
      assertEquals(302, logout.status);
      assertTrue(logout.header("Location").endsWith("/omega3/logon.jsp"));
      // session() answers null once the server has ended the session.
      assertNull(web.session());
      final OpenTabList saved = new OpenTabList(true, 10, 10, "jsmith");
      saved.restoreTabSession();
      assertTrue(saved.toJSON().getJSONArray("tabs").getString(0)
        .contains("\"tabSignature\":\"CaseTab101\""));
    } finally {
      // Runs even when an assertion fails, so no saved tab leaks into other tests.
      user.put("tabSessionData", "");
    }
  }

  /** Posts a JSON operation as the client script does. */
  private static Response ajax(final String operation, final String... args)
    throws Exception {

    final JSONObject content = new JSONObject();
    content.put("operation", operation);
    content.put("args", new JSONArray(java.util.Arrays.asList(args)));
    // request() URL-encodes every form value again. After the container decodes the parameter, the
    // content is still encoded once.
    return web.request("POST", "/servlet/JSONServlet", new String[] {
      "content", URLEncoder.encode(content.toString(), "UTF-8")});
  }

  /** The items of a code table operation's answer. */
  private static JSONArray codeTable(final String operation,
    final String... args) throws Exception {

    final Response response = ajax(operation, args);
    assertEquals(200, response.status);
    // Every code table answer starts with the prefix, which is cut off before parsing.
    assertTrue(response.body.startsWith("{} && "));
    return new JSONArray(response.body.substring("{} && ".length()));
  }

  /** One field of each object of an array. */
  private static String codes(final JSONArray array, final String field)
    throws Exception {

    final java.util.List<String> values = new java.util.ArrayList<String>();
    for (int i = 0; i < array.length(); i++) {
      values.add(array.getJSONObject(i).getString(field));
    }
    // List.toString gives the "[a, b]" form that the assertions compare against.
    return values.toString();
  }

  /** The nodes of the org tree under a parent node. */
  private static String tree(final String parentID, final String... more)
    throws Exception {

    // more appends further pairs, e.g. ("root", "true") for the root request.
    return web.request("GET", "/servlet/JSONServlet", WebAppRunner.concat(
      new String[] {"o3c", "ORG_TREE_QUERY", "treeId", "orgTree", "parentId",
        parentID, "loader", "OrgUnitLoader"}, more)).body;
  }
}
