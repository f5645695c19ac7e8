package norvora.omega3.taglib.formwidget.list;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;

import org.junit.Test;

/**
 * Code-table lists on a test page (src/test/webapp/tags/lists.jsp), the
 * code table Salutation from the stand-in server.
 */
public class ListTagsTest {

  /** The lists show the enabled items; the bean's or the default code is selected. */
  @Test
  public void listsShowTheCodeTable() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    final String page = web.request("GET", "/tags/lists.jsp", null).body;
    // Order follows the code table: an empty option, then MADAM, SIR (the default, so selected)
    // and DR. LORD is not offered.
    assertTrue(page, page.contains("<div id=\"ct\"><select  class=\"codetable\" id=\"__o3fwp.ct.result$defaultCode\" name=\"__o3fwp.ct.result$defaultCode\">"
      + "<option ></option><option value=\"MADAM\" title=\"Madam\">Madam</option><option  selected=\"selected\" value=\"SIR\" title=\"Sir\">Sir</option>"
      + "<option value=\"DR\" title=\"Dr &amp; Co\">Dr &amp; Co</option></select></div>"));
    assertTrue(page, page.contains("id=\"__o3fwp.ct.input$tableName.SIR\"  checked=\"checked\" value=\"SIR\" title=\"Sir\"></input>"));
    assertTrue(page, page.contains("<label class=\"ct-radio\" for=\"__o3fwp.ct.input$tableName.SIR\" >Sir</label>"));
    // No radio button is written for LORD.
    assertFalse(page.contains("id=\"__o3fwp.ct.input$tableName.LORD\""));
    // the sourced list shows what the server listed, the disabled item too
    assertTrue(page, page.contains("<option  value=\"DR\" title=\"Dr &amp; Co\" >Dr &amp; Co</option>"
      + "<option  value=\"LORD\" title=\"My Lord\" >My Lord</option></select>"));
  }

  /** A list over a table lower in a hierarchy shows each level, the field's path selected. */
  @Test
  public void listOverATableInAHierarchy() throws Exception {

    // A fresh logged-in session, independent of the other test.
    final String page = WebAppRunner.loggedIn().request("GET", "/tags/lists.jsp", null).body;
    // The search starts at the country div. If that div is missing, indexOf gives -1 and substring
    // throws, so the test errors instead of failing.
    final String div = page.substring(page.indexOf("<div id=\"country\">"));
    // Levels run from the top down: a generated __cthdd0 select for Country, then the field's own
    // select for Region.
    assertTrue(div, div.contains("CodeTableHierarchy.initLists('','-- -- --',[{id:'__cthdd0',ctName:'Country'},"
      + "{id:'__o3fwp.loc.result$defaultCode',ctName:'Region'}]);"));
    assertTrue(div, div.contains("<select id=\"__cthdd0\" class=\"codetable\"><option value=\"\"></option>"
      + "<option  selected=\"selected\" value=\"IE\" title=\"Ireland\">Ireland</option>"));
    assertTrue(div, div.contains("name=\"__o3fwp.loc.result$defaultCode\"><option value=\"\"></option>"
      + "<option value=\"LEINSTER\" title=\"Leinster\">Leinster</option>"
      + "<option  selected=\"selected\" value=\"MUNSTER\" title=\"Munster\">Munster</option></select>"));
    // BRETAGNE must appear nowhere from the country div onward.
    assertFalse(div, div.contains("BRETAGNE"));
  }
}
