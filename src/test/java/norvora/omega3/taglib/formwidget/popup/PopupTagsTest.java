package norvora.omega3.taglib.formwidget.popup;

import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;

import org.junit.Test;

/**
 * J29: popups and selectors on a test page (src/test/webapp/tags/popups.jsp);
 * the popup of the domain CT_CODE is configured in norvora-config.xml.
 */
public class PopupTagsTest {

  /** Each popup writes its value, its opener and its texts. */
  @Test
  public void popupsAndSelectors() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    final String page = web.request("GET", "/tags/popups.jsp", null).body;
    // standard popup: the code, the search page and the create page of popup-config
    assertTrue(page, page.contains("<span class=\"desc bx--text-input bx--text-input--sm\" title=\"SIR\" id=\"title_desc\">SIR</span>"));
    assertTrue(page.contains("<input  id=\"title_value\" type=\"hidden\" name=\"__o3fwp.ct.result$defaultCode\" value=\"SIR\"/>"));
    assertTrue(page.contains("'__o3fwp.ct.result$defaultCode','CT_CODE','table=Salutation',false,'','');"));
    assertTrue(page.contains("'__o3fwp.ct.result$defaultCode','CT_CODE','table=Salutation',true,'','');"));
    assertTrue(page.contains("<img src=\"../themes/images/new.png\" alt=\"Title New\"/>"));
    // date and date-time selectors
    assertTrue(page.contains("<input  class=\"date\" title=\"Date\" id=\"__o3fwp.ct.result$timestamp\" name=\"__o3fwp.ct.result$timestamp\" type=\"text\" value=\"01/03/2024 09:30\"/>"));
    assertTrue(page.contains("<span class=\"hidden\"> Select a date</span><img class=\"popup-action__img\" src=\"../themes/images/calendar.png\""));
    assertTrue(page.contains("name=\"__o3dt.ct.result$timestamp.DATE\" type=\"text\" value=\"01/03/2024\"/>"));
    assertTrue(page.contains("<span class=\"hidden\"> Select a date and time</span>"));
    assertTrue(page.contains("<select  title=\"When Hour\" id=\"__o3dt.ct.result$timestamp.HOUR\""));
    // frequency pattern, static text and the popup's return link
    assertTrue(page.contains("storePopupInputFromWidget('initFreq','ct$input$tableName_value');"));
    assertTrue(page.contains("<span class=\"hidden\"> Select a frequency</span>"));
    assertTrue(page.contains("<div id=\"static\"><span class=\"desc bx--text-input bx--text-input--sm\" title=\"SIR\" id=\"__o3fwp.ct.result$defaultCode\">SIR</span>"));
    assertTrue(page.contains("onclick=\"executeOpenerMapping('value','DR');executeOpenerMapping('description','Dr');setParentFocus(arguments[0]);return false;\">"));
  }
}
