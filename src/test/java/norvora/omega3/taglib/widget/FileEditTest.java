package norvora.omega3.taglib.widget;

import static norvora.omega3.taglib.widget.XSLWidgetPage.posted;
import static norvora.omega3.taglib.widget.XSLWidgetPage.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norvora.omega3.WebAppRunner;

import org.junit.Test;

/**
 * The file edit widget hands the document and its details to the file
 * editor and brings the edited document's name back to the bean; the file
 * edit dialog gets its messages and the page's parameters.
 */
public class FileEditTest {

  /**
   * Prefix of the file edit fields; each field name ends with the edit's ID.
   */
  private static final String FE = "__o3fe.d.tabSessionData$data.";

  /**
   * The widget writes the document and details fields of a new edit and
   * starts the editor on them; the document posted reaches the bean, and the
   * page posted back keeps the edit's ID with empty fields. A details bean
   * that the page lacks fails the widget.
   */
  @Test
  public void editedDocumentReachesTheBean() throws Exception {

    String page = request("GET", "w", "fileEdit", "d", "Letter.docx", "m", "Letter.xml");
    // The edit's ID is generated (WFE_ and digits), so it is read from the page before the fields
    // that share it are checked.
    final Matcher id = Pattern.compile("name=\"" + Pattern.quote(FE)
      + "doc\\.(WFE_\\d+)\" value=\"Letter.docx\"").matcher(page);
    assertTrue(page, id.find());
    assertTrue(page, page.contains("<input type=\"hidden\" name=\"" + FE + "dtls." + id.group(1)
      + "\" value=\"Letter.xml\">"));
    assertTrue(page, page.contains("norvora.util.WordFileEdit.openWordFileEditWindow(\""
      + id.group(1) + "\", \"" + FE + "doc." + id.group(1) + "\""));
    assertTrue(page, page.contains("cantSubmitMsg = \"The edited file could not be saved.\";"));

    // The post names the edit by ID alone, without d or m; only the doc and dtls fields of that ID
    // are sent.
    page = request("POST", "w", "fileEdit", FE + "dtls.WFE_1", "New.xml", FE + "doc.WFE_1",
      "New.docx");
    assertEquals("New.docx", posted(page));
    // After a post the doc field is written empty and the editor is not started again.
    assertTrue(page, page.contains("<input type=\"hidden\" name=\"" + FE + "doc.WFE_1\" value=\"\">"));
    assertFalse(page, page.contains("openWordFileEditWindow"));

    // The parameter details names the details bean; x is not a bean of the page.
    assertTrue(request("GET", "w", "fileEdit", "details", "x").contains(
      "<p class=\"error\">-110001: The tag norvora.omega3.taglib.widget.FileEditTag"
      + " cannot find the bean x.</p>"));
  }

  /**
   * The dialog page (en/file-edit-dialog.jsp) gets the file edit messages,
   * the page's own parameters and the search page of the request.
   */
  @Test
  public void dialogGetsMessagesAndParameters() throws Exception {

    // This page is requested outside the widget page; wfeSearch sets both search page IDs, and
    // agent must not be passed on as a link parameter.
    final WebAppRunner.Response response = WebAppRunner.loggedIn().request("GET",
      "/en/file-edit-dialog.jsp", new String[] {"wfeSearch", "Search_files", "agent", "chrome",
        "__o3rpu", "x"});
    final String page = response.body;
    assertEquals(page, 200, response.status);
    assertTrue(page, page.contains("var baseSearchPageID = 'Search_files';"));
    assertTrue(page, page.contains("var linkParams='"));
    assertTrue(page, page.contains("var searchPageID = 'Search_files';"));
    assertFalse(page, page.contains("agent:"));
    assertTrue(page, page.contains("id=\"fileedit.save.failed\">The file could not be saved.</span>"));
    assertTrue(page, page.contains("id='fileedit.log.on'>false</span>"));
  }
}
