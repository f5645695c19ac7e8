package norvora.omega3.taglib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The chart, calendar, wizard, tree, menu and image widgets render their XML
 * in a page of the webapp (src/test/webapp/widgets/widgets.jsp), each with
 * one error path.
 */
public class XSLWidgetsTest {

  /**
   * The first unit's caption is a message key shown as Month, and its OPEN 3 and CLOSED 2 make the
   * 5 the chart shows. The second unit's caption has dates instead of text.
   */
  private static final String BAR_DATA = "<BAR_CHART>"
    + "<UNIT><CAPTION TEXT='Month.Label'/><BLOCK TYPE='OPEN' LENGTH='3'/>"
    + "<BLOCK TYPE='CLOSED' LENGTH='2'/></UNIT>"
    + "<UNIT><CAPTION START_DATE='2024-02-01' END_DATE='2024-02-29'/>"
    + "<BLOCK TYPE='OPEN' LENGTH='4'/></UNIT></BAR_CHART>";

  /**
   * The all-day event comes second so that the day view must move it first. The four events of one
   * day let the month view's limit cut off the later ones.
   */
  private static final String CALENDAR_DATA = "<NORVORA_CALENDAR_DATA TYPE='User'>"
    + event("EVENT", 1, "2024-03-12", "09:15:00", "Review")
    + event("SINGLE_DAY_EVENT", 2, "2024-03-12", null, "Training")
    + event("EVENT", 3, "2024-03-12", "11:00:00", "Visit")
    + event("EVENT", 4, "2024-03-12", "12:30:00", "Call")
    + "</NORVORA_CALENDAR_DATA>";

  /**
   * The section description holds an apostrophe and an ampersand that the script must escape.
   */
  private static final String WIZARD_DATA = "<page-flow>"
    + "<section description='O&apos;Neill &amp; sons'>"
    + "<page id='PersonDetails' description='Your details' status='COMPLETE'/>"
    + "<page id='Income' description='Income' status='CURRENT'/></section>"
    + "<summary id='Summary' description='Summary' status='INCOMPLETE'/>"
    + "</page-flow>";

  /**
   * Participant's parent type is Case, so a Participant link takes caseKey from its ancestor
   * besides its own key; start-node n2 is the node selected.
   */
  private static final String TREE_DATA = "<nd:node-info name='CaseTree' "
    + "xmlns:nd='http://www.curamsoftware.com/norvora/jde/client/widget/nd'>"
    + "<nd:node-types>" + nodeType("Case", null, "caseKey")
    + nodeType("Participant", "Case", "participantKey") + "</nd:node-types>"
    + "<nd:node-set start-node='n2'><nd:node id='n1' type='Case'>"
    + "<nd:title>Case 101</nd:title><nd:param-value name='caseKey'>101</nd:param-value>"
    + "<nd:node id='n2' type='Participant'><nd:title>John Smith</nd:title>"
    + "<nd:param-value name='participantKey'>55</nd:param-value></nd:node>"
    + "</nd:node></nd:node-set></nd:node-info>";

  private static final String MENU_DATA = "<menu>"
    + "<item page-id='PersonHome' title='John Smith' type='Participant'>"
    + "<param name='personID' value='101'/></item>"
    + "<item page-id='EvidenceList' title='Evidence' type='Evidence'>"
    + "<param name='caseID' value='7'/></item></menu>";

  /** The script that writes a JavaScript string as text where it stands. */
  private static final String TEXT = "<script type=\"text/javascript\">"
    + "document.currentScript.parentNode.appendChild(document.createTextNode(";

  private static WebAppRunner web;

  @BeforeClass
  public static void logIn() throws Exception {
    // One logon serves every test of the class.
    web = WebAppRunner.loggedIn();
  }

  /**
   * The bar chart's image asks the image servlet for the configured
   * legend, captions and bars; the image map links each bar with its data
   * and page parameters; the legend image describes the types from the code
   * table. A chart without a configuration ID is refused.
   */
  @Test
  public void barChart() throws Exception {

    final String page = widget("barChart", BAR_DATA, "config", "CaseStatus",
      "ownerID", "u7");
    // The usemap name is the bean name with its dots as underscores, followed by the configuration
    // ID.
    final String src = between(page, "<img border=\"0\" alt=\"\" height=\"310\" width=\"300\" usemap=\"#d_tabSessionData$data_CaseStatus\" src=\"", "\"");
    assertTrue(src, src.startsWith("../servlet/ImageGenerator?tp=v&amp;wt=300&amp;ht=310&amp;bg=ffffff&amp;mx=10&amp;ni=1&amp;xl=Month&amp;yl=Cases"
      + "&amp;lg=0|3366cc|OPEN&amp;lg=1|99cc33|CLOSED&amp;cp=0%7CMonth&amp;ln=0|3|OPEN&amp;ln=0|2|CLOSED"));
    // src starts with "..", so dropping two characters leaves a path from the webapp root; the
    // entities are undone to give the real query.
    final WebAppRunner.Response image = web.request("GET",
      src.substring(2).replace("&amp;", "&"), null);
    assertEquals("image/png", image.header("Content-Type"));
    assertTrue(page.contains("<area shape=\"rect\" coords=\"55,140,75,188\" href=\"CaseListPage.do?__o3rpu="));
    assertTrue(page.contains("&amp;status=CLOSED&amp;ownerID=u7\" alt=\"Closed : 2\""));
    assertTrue(page.contains("&amp;lg=0|3366cc|OPEN|Open"));

    assertTrue(widget("barChart", BAR_DATA, "config", "CaseAge").contains(
      "<p class=\"caption\">Age of cases</p>"));
    // Without a config parameter.
    assertError("-111028", "barChart", BAR_DATA);
    // a unit with only its caption has no bars to map
    final String captionOnly = BAR_DATA.replace("</BAR_CHART>",
      "<UNIT><CAPTION TEXT='Month.Label'/></UNIT></BAR_CHART>");
    assertTrue(widget("barChart", captionOnly, "config", "CaseStatus").contains("<map"));
    assertTrue(widget("barChart", captionOnly, "config", "CaseAge").contains("<map"));
  }

  /**
   * The chart and Flex chart widgets tabulate the data per caption and
   * legend type, linking the bars with the page and data parameters; the pie
   * chart needs the configured page parameter in the request.
   */
  @Test
  public void charts() throws Exception {

    final String chart = widget("chart", BAR_DATA, "config", "CaseStatus",
      "ownerID", "u7");
    assertTrue(chart.contains("<caption>Cases by month</caption>"));
    assertTrue(chart.contains(">Open</th>"));
    // o3ctx carries a generated number, hence the pattern instead of a plain contains.
    assertTrue(chart.matches("(?s).*<th scope=\"row\">Month</th><td><a href=\"CaseListPage.do\\?ownerID=u7&amp;status=OPEN&amp;o3ctx=\\d+\">3</a></td>.*<td>5</td>.*"));
    // The caption dates show as a day/month/year range.
    assertTrue(chart.contains("<th scope=\"row\">01/02/2024-29/02/2024</th>"));

    final String line = widget("flexLineChart", BAR_DATA, "config", "CaseTrend");
    assertTrue(line.contains("class=\"flex-chart line vertical\""));
    assertTrue(line.contains("<a href=\"CaseListPage.do?status=CLOSED\">2</a>"));

    assertTrue(widget("flexPieChart", BAR_DATA, "config", "CaseShare",
      "ownerID", "u7").contains("<a href=\"CaseListPage.do?ownerID=u7&amp;status=OPEN\">4</a>"));
    // CaseAge links each bar by the block's ID, not by its type.
    assertTrue(widget("chart", "<BAR_CHART><UNIT><CAPTION TEXT='Month.Label' ID='cap'/>"
      + "<BLOCK TYPE='OPEN' LENGTH='3' ID='blk'/></UNIT></BAR_CHART>", "config", "CaseAge")
      .contains("<a href=\"CaseHomePage.do?caseID=blk"));
    // The same chart without ownerID, the page parameter CaseShare needs.
    assertError("-111015", "flexPieChart", BAR_DATA, "config", "CaseShare");
  }

  /**
   * The day view lists the day's events, all-day events first, linked
   * to the page configured for the data's type; the month view shows as many
   * events a day as configured, earliest first (12:30 after 11:00), then a
   * link to the day. Data of a type without configuration is refused.
   */
  @Test
  public void calendar() throws Exception {

    final String day = widget("calendar", CALENDAR_DATA, "startDate", "12/03/2024");
    // The all-day event is listed before the earliest timed one.
    assertTrue(day.indexOf(">Training</a>") < day.indexOf(">09:15</span>"));
    assertTrue(day.contains("<a href=\"UserEventPage.do?eventID=1&amp;__o3calLastView=0&amp;calendarViewType=CVT1&amp;"));

    final String month = widget("calendar", CALENDAR_DATA, "startDate",
      "12/03/2024", "calendarViewType", "CVT3");
    assertTrue(month.contains(">11:00</span>"));
    // The month view's limit ends before 12:30; the rest of the day is behind the more-events
    // link.
    assertFalse(month.contains(">12:30</span>"));
    // The link to the day leads back to the same page with startDate URL-encoded.
    assertTrue(month.contains("<a class=\"more-events\" href=\"widgetsPage.do?startDate=12%2F03%2F2024&amp;"));
    assertError("-111031", "calendar", "<NORVORA_CALENDAR_DATA TYPE='Other'/>");
  }

  /**
   * The wizard lists the agenda's sections and pages, their
   * descriptions as given (written by script), with the status images of the
   * image map; the agenda configuration can hide the navigator and ask
   * before quitting, and names the page title that the resource tag shows.
   */
  @Test
  public void wizard() throws Exception {

    final String page = widget("wizard", WIZARD_DATA, "configKey", "Claimant.Config");
    assertTrue(page, page.contains("<img title=\"Complete\" alt=\"Complete\" src=\"../images/agenda/complete.png\"> <a href=\"PersonDetailsPage.do\">" + TEXT + "\"Your details\"));"));
    assertTrue(page, page.contains(TEXT + "\"O\\'Neill \\u0026 sons\"));</script>\n</h3>"));
    assertTrue(page.contains("<ul id=\"visited\">"));
    assertTrue(page.contains("<p id=\"title\">Your application</p>"));
    assertTrue(page.contains("<p id=\"header\">claimant-header</p>"));

    // Here config names the agenda configuration that hides the navigator and asks before
    // quitting.
    final String claimant = widget("wizard", WIZARD_DATA, "config",
      "Claimant.Config", "configKey", "default");
    assertFalse(claimant.contains("wizard-navigator"));
    assertTrue(claimant.contains("var wizardQuitQuestion = \"Do you want to quit?"));
  }

  /**
   * The tree control writes a node per tree node, linking each to the
   * page of its type with parameters from the node and its ancestors. A node
   * type that the configuration lacks is refused.
   */
  @Test
  public void treeControl() throws Exception {

    final String page = widget("treeControl", TREE_DATA);
    assertTrue(page.contains("n1.add(0,-1,'Case 101','CaseHomePage.do?caseID=101&amp;o3ctx="));
    assertTrue(page.contains("n1.add(1,0,'John Smith','ParticipantHomePage.do?participantID=55&amp;caseID=101&amp;o3ctx="));
    // Index 1 is n2, the start node.
    assertTrue(page.contains("n1.setSelection(n1,1);"));
    // Other is declared in the data's node types but is missing from the widget configuration.
    assertError("-117013", "treeControl", TREE_DATA.replace(
      "</nd:node-types>", nodeType("Other", "Case", "otherKey") + "</nd:node-types>"));
  }

  /**
   * The dynamic menu renders the breadcrumb with the configured
   * separator, and the integrated case menu with the icons of the item
   * types; a menu without data is refused.
   */
  @Test
  public void dynamicMenu() throws Exception {

    assertTrue(widget("dynamicMenu", MENU_DATA).contains(
      "<a href=\"PersonHomePage.do?personID=101\">John Smith</a><span class=\"separator\"> &gt; </span><a href=\"EvidenceListPage.do?caseID=7\">Evidence</a>"));
    assertTrue(widget("dynamicMenu", MENU_DATA, "type", "INTEGRATED_CASE").contains(
      "<img alt=\"\" src=\"../CDEJ/images/menu/evidence.png\"> <a href=\"EvidenceListPage.do?caseID=7\">Evidence</a>"));
    // An empty data string counts as no data; this error is matched by its text because it has no
    // message ID.
    assertError("Dynamic menu data not present.", "dynamicMenu", "");
  }

  /**
   * A value is shown as the image that the image map gives its domain
   * in the user's locale; a domain without mapping is refused.
   */
  @Test
  public void displayAsImage() throws Exception {

    assertTrue(widget("displayAsImage", "CLOSED", "domain", "CASE_STATUS").contains(
      "<img src=\"../images/status/closed.png\" alt=\"Closed\" title=\"Closed\"/>"));
    assertError("-111023", "displayAsImage", "OPEN", "domain", "NOPE");
  }

  // ___________________________________________________________________________
  /** Renders a widget and returns the page. */
  private static String widget(final String widget, final String data,
    final String... parameters) throws Exception {

    final WebAppRunner.Response response = request(widget, data, parameters);
    // Any status other than 200 fails the test with the body.
    assertEquals(response.body, 200, response.status);
    return response.body;
  }

  /** Renders a widget that fails with the given message. */
  private static void assertError(final String message, final String widget,
    final String data, final String... parameters) throws Exception {

    final WebAppRunner.Response response = request(widget, data, parameters);
    // On this page a widget error comes back as status 500 with its message in the body.
    assertEquals(500, response.status);
    assertTrue(response.body, response.body.contains(message));
  }

  private static WebAppRunner.Response request(final String widget,
    final String data, final String... parameters) throws Exception {

    // w and data come first, then the widget's own parameters.
    return web.request("GET", "/widgets/widgets.jsp",
      WebAppRunner.concat(new String[] {"w", widget, "data", data}, parameters));
  }

  private static String between(final String text, final String start,
    final String end) {

    final int from = text.indexOf(start);
    // A missing start fails with the page instead of reading from the wrong place.
    assertTrue(text, from >= 0);
    return text.substring(from + start.length(),
      text.indexOf(end, from + start.length()));
  }

  private static String event(final String element, final int id,
    final String date, final String time, final String description) {

    // STARTTIME is left out when time is null, as for the all-day event.
    return "<" + element + "><ID>" + id + "</ID><DATE>" + date + "</DATE>"
      + (time == null ? "" : "<STARTTIME>" + time + "</STARTTIME>")
      + "<DESCRIPTION>" + description + "</DESCRIPTION></" + element + ">";
  }

  private static String nodeType(final String name, final String parent,
    final String key) {

    // A root type has no parent attribute; every type gets one default action, open, keyed by the
    // given parameter.
    return "<nd:node-type name='" + name + "'"
      + (parent == null ? "" : " parent='" + parent + "'")
      + "><nd:actions default='open'><nd:action name='open'><nd:key name='"
      + key + "'/></nd:action></nd:actions></nd:node-type>";
  }
}
