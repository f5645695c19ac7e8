package norvora.omega3.taglib.formwidget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;
import norvora.omega3.user.UserPreferencesFactory;

import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Popups and selectors on a test page (src/test/webapp/tags/popups.jsp);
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
    // The two opener calls differ only in their fourth argument, false here and true below.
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
    // The return link sets each opener mapping in turn, then gives focus back to the parent.
    assertTrue(page.contains("onclick=\"executeOpenerMapping('value','DR');executeOpenerMapping('description','Dr');setParentFocus(arguments[0]);return false;\">"));
    // a modal button's return sends the mappings too; its title is a script string
    assertTrue(page.contains("JSON.parse('{\\\"onclick\\\":\\\"executeOpenerMapping(\\'value\\',\\'DR\\');setParentFocus(arguments[0]);return false\\\"}');"
      + "norvora.util.addCarbonModalButton(jsonObj,'Dr\\'s');"));
  }

  /**
   * A time selector shows the hour and minute of its field's time and of a
   * posted time in a user's time zone other than the JVM's (the selector
   * reads them in the JVM's zone, fixed when its formats were made).
   */
  @Test
  public void timeSelectorKeepsTheTime() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    // A page is served first, so the session holds the user's preferences before their zone is
    // changed.
    web.request("GET", "/tags/popups.jsp", null);
    // The point is a zone other than the JVM's. If the JVM itself runs in Asia/Tokyo, this test no
    // longer covers that case.
    UserPreferencesFactory.getUserPreferences(web.session())
      .setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
    final String name = "__o3tmo.t.input$tableName";
    // The field's time still reads 09:45 after the zone change.
    assertEquals("09:45", selectedTime(web.request("GET", "/tags/popups.jsp", null).body, name));
    // Posted hour and minute come back as posted, not shifted by the zone.
    assertEquals("14:30", selectedTime(web.request("POST", "/tags/popups.jsp",
      new String[] {name + ".HOUR", "14", name + ".MIN", "30"}).body, name));
  }

  /** A date-time selector's time selector shows the hour and minute of the date-time. */
  @Test
  public void dateTimeSelectorShowsTheTime() throws Exception {

    final String name = "__o3dt.ct.result$timestamp";
    // The date part and the time parts are posted under the selector's name with .DATE, .HOUR and
    // .MIN.
    assertEquals("10:15", selectedTime(WebAppRunner.loggedIn().request("POST", "/tags/popups.jsp",
      new String[] {name + ".DATE", "20/05/2025", name + ".HOUR", "10", name + ".MIN", "15"}).body, name));
  }

  /** The hour and minute that a time selector preselects, e.g. 09:45. */
  private static String selectedTime(final String page, final String name) {
    // Any run of unselected options, then the selected one. Only a two-digit selected value
    // matches.
    final String option = "(?:<option >\\d*</option>)*<option  selected=\"selected\" >(\\d\\d)</option>";
    // The name holds "$" and dots, so it is quoted. Without (?s), "." stops at a newline, so both
    // selects must sit on one line; the lazy .*? takes the first minute select after the hour.
    final Matcher m = Pattern.compile(Pattern.quote(name + ".HOUR\">") + option + ".*?"
      + Pattern.quote(name + ".MIN\">") + option).matcher(page);
    assertTrue(page, m.find());
    // Group 1 is the hour and group 2 the minute: "09" and "45" give "09:45".
    return m.group(1) + ":" + m.group(2);
  }
}
