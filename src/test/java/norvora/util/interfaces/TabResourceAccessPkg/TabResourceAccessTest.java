package norvora.util.interfaces.TabResourceAccessPkg;

import static norvora.util.interfaces.ServerCalls.call;
import static norvora.util.interfaces.ServerCalls.fails;
import static norvora.util.interfaces.ServerCalls.out;
import static norvora.util.interfaces.ServerCalls.raw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.interfaces.ServerCalls;
import norvora.util.type.Blob;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tab configurations (<code>TabResourceAccess</code>), by ID and by the
 * page they open for.
 */
public class TabResourceAccessTest {

  @BeforeClass
  public static void start() throws Exception {
    ServerCalls.start();
  }

  /**
   * A tab configuration is read by its ID and type, and by the page it is
   * associated with; a page without a tab has none.
   */
  @Test
  public void configurationIsReadByIDAndByPage() throws Exception {

    final TextHelper config = call(new TabResourceAccess_getConfig_TH(),
      "resourceKey$configID", "CaseTab", "resourceKey$configType", "tab");
    final String xml = content(config);
    // Only the opening of the root element is checked here; the whole content is compared with the
    // page lookup below.
    assertTrue(xml, xml.startsWith("<tab id=\"CaseTab\" menu=\"caseMenu\""));
    final TextHelper page = call(new TabResourceAccess_getPageAssociations_TH(),
      "associationDetails$appID", "DefaultApp", "associationDetails$pageID",
      "Case_home");
    assertEquals("CaseTab", out(page, "result$configID"));
    // The lookup by page must give exactly the content that the lookup by ID gave.
    assertEquals(xml, content(page));
    // A page with no tab fails with a message that names the association it did not find.
    assertEquals("-140001 pageAssociation DefaultApp/Person_home",
      fails(new TabResourceAccess_getPageAssociations_TH(),
        "associationDetails$appID", "DefaultApp", "associationDetails$pageID",
        "Person_home"));
  }

  /** The configuration's content as text. */
  private static String content(final TextHelper th) throws Exception {
    // The content is held as a Blob of bytes and decoded here as UTF-8.
    return new String(((Blob) raw(th, "result$resourceContent")).copyBytes(),
      StandardCharsets.UTF_8);
  }
}
