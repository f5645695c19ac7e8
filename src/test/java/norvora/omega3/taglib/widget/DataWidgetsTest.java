package norvora.omega3.taglib.widget;

import static norvora.omega3.taglib.widget.XSLWidgetPage.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import norvora.omega3.taglib.widget.meetingviewconfig.Config;

import org.apache.xpath.NodeSet;
import org.junit.Test;

/**
 * The heatmap, the rates table, the meeting view and the
 * payment statement render their data in a page, each as configured.
 */
public class DataWidgetsTest {

  private static final String RATES = "<RATES_DATA READ_ONLY='%s'>"
    + "<COLUMN ID='C1' TYPE='AGE'><SUB_COLUMN ID='S1' MINIMUM='0' MAXIMUM='017'/>"
    + "<SUB_COLUMN ID='S2' MINIMUM='18' MAXIMUM='99'/></COLUMN>"
    + "<ROW ID='R1' TYPE='WEEKLY' NUM_SUB_ROWS='2'>"
    + "<SUB_ROW><CELL ID='X1' VALUE='%s'/><CELL ID='X2'/></SUB_ROW>"
    + "<SUB_ROW><CELL ID='X3' VALUE='5'/><CELL ID='X4' VALUE='6'/></SUB_ROW></ROW></RATES_DATA>";

  private static final String SCHEDULE = "<SCHEDULE TYPE='%s' MODE='%s' DATE='2024-05-01'>"
    + "<USER ID='jsmith' NAME='John Smith' DURATION='30'>"
    + "<BUSY START='2024-05-01 10:00:00' END='2024-05-01 11:00:00'/></USER></SCHEDULE>";

  private static final String STATEMENT = "DATA_START\t1\tROW_START\tRI1\t1/1/2024\t31/1/2024"
    + "\t1\tBenefit\t100\t120.5\t%s20.5\tROW_END\t%s1234.5";

  /**
   * The heatmap fills its configured columns with the items, each in its
   * region's colour and linked with its own parameter; the legend lists the
   * regions. An unknown configuration fails it.
   */
  @Test
  public void heatmapShowsItemsByRegion() throws Exception {

    final String page = request("GET", "w", "heatmap", "config", "omega3_default", "d",
      "<HEATMAP><REGION LABEL='High' COLOR='red'><ITEM ID='C1' DESCRIPTION='Case 1'/></REGION>"
      + "<REGION LABEL='Low' COLOR='green'><ITEM ID='C3' DESCRIPTION='Case 3'/></REGION></HEATMAP>");
    assertTrue(page, page.contains("<tr>\n<td style=\"background-color:red\" class=\"heatmap-item\">"
      + "<a href=\"ItemHomePage.do?itemID=C1\">Case 1</a></td><td style=\"background-color:green\""));
    assertTrue(page, page.contains("<td style=\"background-color:green\" class=\"heatmap-colour\">"
      + "&nbsp;</td><td>Low</td>"));

    assertTrue(request("GET", "w", "heatmap", "config", "nope", "d", "<HEATMAP/>")
      .contains("<p class=\"error\">-111028: The widget configuration cannot be found.</p>"));
  }

  /**
   * The heatmap shows at most its maximum rows of items, the items of all
   * regions counted in order (the stylesheet alone: the shipped configuration
   * has no row limit).
   */
  @Test
  public void heatmapLimitsTheRowsOverAllRegions() throws Exception {

    final Transformer heatmap = TransformerFactory.newInstance().newTransformer(
      new StreamSource("src/main/webapp/WEB-INF/CDEJ/xsl/heatmap/heatmap.xsl"));
    heatmap.setParameter("paramz", new NodeSet());
    heatmap.setParameter("columns", 2);
    heatmap.setParameter("max-rows", 1);
    final StringWriter page = new StringWriter();
    heatmap.transform(new StreamSource(new StringReader("<HEATMAP><REGION LABEL='High'>"
      + "<ITEM DESCRIPTION='a1'/><ITEM DESCRIPTION='a2'/><ITEM DESCRIPTION='a3'/></REGION>"
      + "<REGION LABEL='Low'><ITEM DESCRIPTION='b1'/><ITEM DESCRIPTION='b2'/></REGION></HEATMAP>")),
      new StreamResult(page));
    final String rows = page.toString().split("</table>")[0].replaceAll("\\s|<(?!/tr)[^>]*>", "");
    assertEquals(page.toString(), "a1a2</tr>", rows);
  }

  /**
   * The rates table shows its rates in the configured domain's format under
   * its types' descriptions, each cell linked to the cell page unless the
   * table is read-only. A rate that is not valid in the domain fails it.
   */
  @Test
  public void ratesTableShowsFormattedRates() throws Exception {

    String page = request("GET", "w", "rates", "d", String.format(RATES, "false", "012"));
    assertTrue(page, page.contains("<th>0 - 17</th><th>18 - 99</th>"));
    assertTrue(page, page.contains(">Weekly rate</a></th><th>1</th><td>12<a title=\"Modify the rate\""
      + " href=\"RateCellPage.do?RateCellID=X1&amp;RateRowID=R1&amp;RateSubColumnID=S1"
      + "&amp;RowIndex=0&amp;ColumnIndex=1&amp;w=rates&amp;"));
    assertTrue(page, page.contains(">Age band</a></th>"));

    page = request("GET", "w", "rates", "d", String.format(RATES, "true", "012"));
    assertTrue(page, page.contains("<th rowspan=\"2\">Weekly rate</th><th>1</th><td>12</td>"));
    assertFalse(page, page.contains("Page.do"));

    page = request("GET", "w", "rates", "d", String.format(RATES, "false", "abc"));
    assertTrue(page, page.contains("<p class=\"error\">-121804: abc is not a valid whole number.</p>"));
  }

  /**
   * The meeting view shows a user's busy time slots; in single selection the
   * free slots link to the new event page for the user's meeting duration
   * unless the view is read-only, also after a read-only view (the page's tag
   * handler is reused); in multiple selection a form selects users. An
   * unknown type fails it. The grid counts the blocks between start and end.
   */
  @Test
  public void meetingViewShowsBusyAndFreeSlots() throws Exception {

    String page = request("GET", "w", "meetingView", "d", String.format(SCHEDULE, "MEETING", "single")
      .replace("<SCHEDULE", "<SCHEDULE READ_ONLY='true'"));
    assertFalse(page, page.contains("NewMeetingPage.do"));

    page = request("GET", "w", "meetingView", "d", String.format(SCHEDULE, "MEETING", "single"));
    assertTrue(page, page.contains("&amp;userName=jsmith\">John Smith</a></td><td class=\"duration\">0:30</td>"));
    assertEquals(page, 2, page.split("alt=\"Busy\"", -1).length - 1);
    assertTrue(page, page.contains("<a keepModal=\"true\" href=\"NewMeetingPage.do?userName=jsmith"
      + "&amp;startTime=01%2F05%2F2024+09%3A30&amp;endTime=01%2F05%2F2024+10%3A00&amp;"));
    assertFalse(page, page.contains("startTime=01%2F05%2F2024+10%3A00"));

    page = request("GET", "w", "meetingView", "d", String.format(SCHEDULE, "MEETING", "multiple"));
    assertTrue(page, page.contains("<form action=\"MeetingSelectPage.do?__o3rpu="));
    assertTrue(page, page.contains("<input value=\"01/05/2024\" name=\"meetingDate\" type=\"hidden\">"));
    assertTrue(page, page.contains("<input value=\"jsmith\" name=\"selectedUsers\" type=\"checkbox\">"));
    assertFalse(page, page.contains("NewMeetingPage.do"));

    assertTrue(request("GET", "w", "meetingView", "d", String.format(SCHEDULE, "LUNCH", "single"))
      .contains("<p class=\"error\">-117007: The configuration file MeetingViewConfig.xml has no"));

    // two hours of quarters: eight blocks, the end marker none
    final Config config = new Config();
    config.setStart("09:00");
    config.setEnd("11:00");
    config.setInterval("15");
    config.createTimeArray();
    assertEquals(8, config.getNumQuarterHours());
  }

  /**
   * The payment statement shows each period's items and the totals as
   * amounts of the user's locale, the liability statement the amounts
   * received too. Data that does not start with DATA_START fail it.
   */
  @Test
  public void paymentStatementShowsPeriodsAndTotals() throws Exception {

    String page = request("GET", "w", "paymentStatement", "type", "payment", "d",
      String.format(STATEMENT, "", "100\t10\t0\t0\t"));
    assertTrue(page, page.contains("<td><a href=\"Payment_reassessmentPage.do?reassessInfoID=RI1"
      + "&amp;__o3rpu="));
    assertTrue(page, page.contains("<td>1/1/2024 - 31/1/2024</td><td>Benefit</td><td class=\"amount\">"
      + "100.00</td><td class=\"amount\">120.50</td><td class=\"amount\">20.50</td>"));
    assertTrue(page, page.contains("<td colspan=\"5\">Net Total</td><td class=\"amount\">1,234.50</td>"));

    page = request("GET", "w", "paymentStatement", "type", "liability", "d",
      String.format(STATEMENT, "7\t", ""));
    assertTrue(page, page.contains("<th>Received</th>"));
    assertTrue(page, page.contains("<td class=\"amount\">7.00</td><td class=\"amount\">20.50</td>"));
    assertFalse(page, page.contains("Gross Total"));

    assertTrue(request("GET", "w", "paymentStatement", "type", "payment", "d", "ROW_START")
      .contains("<p class=\"error\">-111009: The data given to"));
  }
}
