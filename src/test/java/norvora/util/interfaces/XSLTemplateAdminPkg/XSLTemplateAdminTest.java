package norvora.util.interfaces.XSLTemplateAdminPkg;

import static norvora.omega3.WebAppRunner.concat;
import static norvora.util.interfaces.ServerCalls.call;
import static norvora.util.interfaces.ServerCalls.fails;
import static norvora.util.interfaces.ServerCalls.out;
import static norvora.util.interfaces.ServerCalls.outs;
import static org.junit.Assert.assertEquals;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.interfaces.ServerCalls;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * XSL template administration through the <code>XSLTemplateAdmin</code>
 * text helpers.
 */
public class XSLTemplateAdminTest {

  /**
   * Runs once before any test, because text helpers can call the server only after it has started.
   */
  @BeforeClass
  public static void start() throws Exception {
    ServerCalls.start();
  }

  /**
   * A template is added, checked out, checked in as a new version, checked
   * out again and the check-out undone; the templates, the versions and the
   * latest version are read; a duplicate and a check-in without a check-out
   * fail.
   */
  @Test
  public void templateIsCheckedOutAndInAsNewVersion() throws Exception {

    // Field names alternate with their values, as `call` expects; the same fields are used for the
    // first add and for the duplicate.
    final String[] memo = {"details$templateIDCode", "MEMO", "details$locale",
      "en", "details$editable", "true", "details$templateName", "Memo",
      "details$templateType", "XSL", "details$relatesTo", "Notes",
      "details$document", "<memo/>"};
    // The server assigns the template ID, and every later call keys on it.
    final String id = out(call(new XSLTemplateAdmin_addTemplate_TH(), memo),
      "result$templateID");
    assertEquals("-140002 xslTemplate MEMO/en",
      fails(new XSLTemplateAdmin_addTemplate_TH(), memo));

    final String[] key = {"details$templateID", id, "details$locale", "en",
      "details$override", "false"};
    assertEquals("<memo/>", out(call(new XSLTemplateAdmin_checkOutTemplate_TH(),
      concat(key, "details$templateVersion", "0", "details$fileName",
        "memo.xsl")), "result$document"));
    assertEquals("2", out(call(new XSLTemplateAdmin_checkInTemplate_TH(),
      concat(key, "details$ciComment", "Signed", "details$document",
        "<memo signed='yes'/>")), "result$templateVersion"));
    // The check-in above ended the check-out, so a second check-in fails with the template code as
    // its argument.
    assertEquals("-140004 MEMO", fails(
      new XSLTemplateAdmin_checkInTemplate_TH(),
      concat(key, "details$document", "<x/>")));
    call(new XSLTemplateAdmin_checkOutTemplate_TH(),
      concat(key, "details$templateVersion", "1"));
    call(new XSLTemplateAdmin_undoCheckOutTemplate_TH(), key);

    final TextHelper all = call(new XSLTemplateAdmin_getAllTemplates_TH());
    assertEquals(Arrays.asList("LETTER", "MEMO"),
      outs(all, "result$dtls$templateIDCode"));
    assertEquals(Arrays.asList("false", "false"),
      outs(all, "result$dtls$checkedOut"));
    // There is one version per check-in: the added one has an empty comment and the checked-in one
    // has "Signed".
    assertEquals(Arrays.asList("", "Signed"), outs(call(
      new XSLTemplateAdmin_getTemplateVersions_TH(), "key$templateID", id,
      "key$locale", "en"), "result$dtls$ciComment"));
    // No version is given here, so the details read are those of the latest check-in.
    final TextHelper latest = call(new XSLTemplateAdmin_getTemplateDetails_TH(),
      "key$templateID", id, "key$locale", "en");
    assertEquals("2", out(latest, "result$templateVersion"));
    assertEquals("<memo signed='yes'/>", out(latest, "result$document"));
  }
}
