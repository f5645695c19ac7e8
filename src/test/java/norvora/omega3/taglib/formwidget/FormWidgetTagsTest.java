package norvora.omega3.taglib.formwidget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;

import org.junit.Test;

/**
 * The form widgets on a test page (src/test/webapp/tags/form.jsp) showing
 * a code table item read from the stand-in server.
 */
public class FormWidgetTagsTest {

  /** Each widget writes its input for the bean's field. */
  @Test
  public void widgetsShowTheBeanFields() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    final String page = web.request("GET", "/tags/form.jsp", null).body;
    assertTrue(page, page.contains("<form id=\"mainForm\" action=\"form.jsp\" method=\"post\""));
    assertTrue(page.contains("<input  id=\"__o3synch\" type=\"hidden\" name=\"__o3synch\" value=\""));
    assertTrue(page.contains("name=\"__o3fwp.item.result$description\" type=\"text\" value=\"Dr &amp; Co\" maxlength=\"250\"/>"));
    assertTrue(page.contains("<textarea  id=\"__o3fwp.item.result$annotation\" name=\"__o3fwp.item.result$annotation\" rows=\"3\" cols=\"20\"></textarea>"));
    assertTrue(page.contains("<input  checked=\"checked\" class=\"norvora-checkbox\" id=\"__o3fwp.item.result$isEnabled\" type=\"checkbox\""));
    assertTrue(page.contains("type=\"hidden\" name=\"__o3fwp.item.key$code\" value=\"DR\"/>"));
    assertTrue(page.contains("<input  type=\"hidden\" name=\"__o3fwl.item.result$description\" value=\"Description\" />"));
    // a label with an empty body and a multi-select box with no mode
    assertTrue(page.contains("<input  type=\"hidden\" name=\"__o3fwl.item.result$annotation\" />"));
    assertTrue(page.contains("type=\"checkbox\" title=\"Select this row\" alt=\"Select this row\" name=\"__o3msw.ct.result$description\" value=\"MADAM\"/>"));
    assertTrue(page.contains("<input id=\"__o3btn.save\" type=\"submit\" value=\"Save\" name=\"__o3btn.save\"/>"));
    // a button labelled from a message catalog, with an image
    assertTrue(page, page.contains("<input id=\"__o3btn.ok\" type=\"submit\" value=\"Confirm\" name=\"__o3btn.ok\""
      + " alt=\"Confirm\" src=\"ok.png\"/>"));
    assertTrue(page.contains("onclick=\"norvora.util.toClipboard('Dr &amp; Co');\" aria-label=\"Add 'Dr &amp; Co' to document\">Copy</a>"));
    assertTrue(page.contains("type=\"file\" name=\"__o3fuwp.item.result$annotation"));
    assertTrue(page.contains("<select  title=\"Time Hour\" id=\"__o3tmo.item.result$sortOrder.HOUR\""));
    assertTrue(page.contains("<span class=\"label\" title=\"Street:\">Street:</span>"));
    assertTrue(page.contains("name=\"__o3aw.item.result$annotation.null.en.city\" type=\"text\"/>"));
    // a multi-select box per row, the default code's (SIR) checked
    assertTrue(page.matches("(?s).*<input  class=\"norvora-checkbox\" id=\"__o3uid_coreinf_\\d+\" [^>]* "
      + "name=\"__o3msw.ct.result\\$defaultCode\" value=\"MADAM\"/>.*"));
    assertTrue(page.matches("(?s).*<input  checked=\"checked\" class=\"norvora-checkbox\" id=\"__o3uid_coreinf_\\d+\" [^>]* "
      + "name=\"__o3msw.ct.result\\$defaultCode\" value=\"SIR\"/>.*"));
    assertTrue(page.contains("title=\"Select all rows\" curamrenderertype=\"MultiSelectAllCheckBoxTag\""));
  }

  /** Posted values win over the bean's; an unposted check box is unchecked. */
  @Test
  public void postedValuesWin() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    final String page = web.request("POST", "/tags/form.jsp", new String[] {
      "__o3fwp.item.result$description", "Posted", "o3ctx", "3"}).body;
    assertTrue(page, page.contains("name=\"__o3fwp.item.result$description\" type=\"text\" value=\"Posted\""));
    assertFalse(page.contains("checked=\"checked\" class=\"norvora-checkbox\" id=\"__o3fwp.item.result$isEnabled\""));
  }
}
