package norvora.omega3.taglib.domain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;

import org.junit.Test;

/**
 * The batch function and schedule tags on a test page
 * (src/test/webapp/tags/batch.jsp).
 */
public class DomainTagsTest {

  /** A batch function's parameters become inputs; schedules become a grid of free and busy slots. */
  @Test
  public void batchFunctionAndSchedule() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    // Each params line holds five tab-separated fields: name, value, flag, type and description.
    // The date feeds the schedule.
    final String page = web.request("GET", "/tags/batch.jsp", new String[] {
      "params", "size\t10\tfalse\tSVR_INT32\tThe size\nname\tx\ttrue\tSVR_STRING\tA name",
      "date", "10/12/2026"}).body;
    // The input name joins the five fields with dots, the description form-encoded ("The size"
    // becomes "The+size").
    assertTrue(page, page.contains("<div class=\"bx--label\">size</div><div class=\"bx--field\"><input class=\"bx--text-input bx--text-input--sm\" "
      + "type=\"text\" value=\"10\" name=\"__o3bfwp.job.input$tableName.size.false.SVR_INT32.The+size\" title=\"size\"/>"));
    assertTrue(page.contains("name=\"__o3bfwp.job.input$tableName.name.true.SVR_STRING.A+name\""));
    // an empty flag and type keep the description in its place
    assertTrue(web.request("GET", "/tags/batch.jsp", new String[] {"params",
      "size\t10\t\t\tThe size", "date", "10/12/2026"}).body.contains(
      "name=\"__o3bfwp.job.input$tableName.size...The+size\""));
    // John Smith is busy from 8:00 to 9:00 (bits 1 and 2), Anne Murphy is free
    assertTrue(page.contains("<td dir=\"\" class=\"schedule-label\">John Smith</td><td class=\"busy\">"));
    // The two busy cells stand for the two half hours from 8:00 to 9:00.
    assertTrue(page.contains("alt=\"busy\" /></td><td class=\"busy\">"));
    // The first free slot after them links at 09:00; "/", ":" and the space are encoded as %2F,
    // %3A and "+".
    assertTrue(page.contains("alt=\"busy\" /></td><td class=\"free\"><a href=\"Meeting_newPage.do?room=1&amp;user=jsmith&amp;at=10%2F12%2F2026+09%3A00&amp;name=John+Smith\">"));
    assertFalse(page.contains("No Bits"));
    // A user with no busy bits starts free at the first slot, 08:00.
    assertTrue(page.contains("<td dir=\"\" class=\"schedule-label\">Anne Murphy</td><td class=\"free\"><a href=\"Meeting_newPage.do?room=1&amp;user=amurphy&amp;at=10%2F12%2F2026+08%3A00&amp;name=Anne+Murphy\">"));
  }
}
