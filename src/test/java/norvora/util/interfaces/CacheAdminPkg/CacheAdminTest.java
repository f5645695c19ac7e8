package norvora.util.interfaces.CacheAdminPkg;

import static norvora.util.interfaces.ServerCalls.call;
import static norvora.util.interfaces.ServerCalls.counter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.security.AccessCheckFactory;
import norvora.omega3.security.SidAccessCache;
import norvora.util.client.application.ApplicationResourceCache;
import norvora.util.interfaces.ClusterSafeReloadCachePkg.ClusterSafeReloadCache_reloadAllClientResourceCaches_TH;
import norvora.util.interfaces.ClusterSafeReloadCachePkg.ClusterSafeReloadCache_reloadAllClientSecurityCaches_TH;
import norvora.util.interfaces.ClusterSafeReloadCachePkg.ClusterSafeReloadCache_reloadAllCodeTableCaches_TH;
import norvora.util.interfaces.CodeTableAdminPkg.CodeTableAdmin_addItem_TH;
import norvora.util.interfaces.CodeTableAdminPkg.CodeTableAdmin_deleteItem_TH;
import norvora.util.interfaces.ResourcesStorePkg.ResourcesStore_setResource_TH;
import norvora.util.interfaces.ServerCalls;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cache administration (<code>CacheAdmin</code>) and cluster-safe
 * reloads (<code>ClusterSafeReloadCache</code>): after a reload of the code
 * tables, the client resources or the client security the client reads them
 * from the server again.
 */
public class CacheAdminTest {

  @BeforeClass
  public static void start() throws Exception {
    ServerCalls.start();
  }

  /**
   * The client's code tables are kept until a code-table reload, after which
   * they are loaded from the server again.
   */
  @Test
  public void codeTableReloadReloadsTheClientsCodeTables() throws Exception {

    // Country begins with two English entries, and this item adds a third, ES.
    final String[] spain = {"dtls$tableName", "Country", "dtls$code", "ES",
      "dtls$locale", "en", "dtls$description", "Spain", "dtls$isEnabled",
      "true", "dtls$sortOrder", "3", "dtls$versionNo", "0"};
    assertEquals(2, countries());
    call(new CodeTableAdmin_addItem_TH(), spain);
    // The add reaches only the server; the client's cached table still has two entries.
    assertEquals(2, countries());
    // The counter counts code-table reloads on the server, and one reload must raise it by exactly
    // one.
    final long reloads = counter("codetable");
    call(new CacheAdmin_reloadCodetableCache_TH());
    assertEquals(reloads + 1, counter("codetable"));
    // After the reload the client reads the table again and sees ES.
    assertEquals(3, countries());

    call(new CodeTableAdmin_deleteItem_TH(), "itemKey$tableName", "Country",
      "itemKey$code", "ES", "itemKey$locale", "en");
    // The cluster-safe reload also refreshes the client, so the deletion shows as two entries
    // again, which is the starting state for other tests.
    call(new ClusterSafeReloadCache_reloadAllCodeTableCaches_TH());
    assertEquals(2, countries());
    call(new CacheAdmin_resetCodeTableCacheVersion_TH());
    // Resetting the cache version sets the reload counter back to zero.
    assertEquals(0, counter("codetable"));
  }

  /**
   * The client's resources are kept until a reload of the client resource
   * caches, after which they are read from the server again.
   */
  @Test
  public void clientResourceReloadRereadsResources() throws Exception {

    final ApplicationResourceCache cache =
      ApplicationResourceCache.getInstance();
    // Before the resource is stored, the client cache has no content for Notes.txt.
    assertNull(cache.getResource("Notes.txt", null).getContent());
    final byte[] notes = "Notes".getBytes(StandardCharsets.UTF_8);
    call(new ResourcesStore_setResource_TH(), "details$name", "Notes.txt",
      "details$locale", "", "details$category", "document", "details$internal",
      "false", "details$content", Base64.getEncoder().encodeToString(notes));
    // The content is still null after the store, because the cache keeps its earlier answer until
    // a reload.
    assertNull(cache.getResource("Notes.txt", null).getContent());
    call(new ClusterSafeReloadCache_reloadAllClientResourceCaches_TH());
    // After the reload the content is the bytes that were stored, not their Base64 text.
    assertArrayEquals(notes,
      (byte[]) cache.getResource("Notes.txt", null).getContent());
  }

  /**
   * The webapp's field-level security and its sessions' SID answers, of the
   * access-check and the field tags alike, are kept until a reload of the
   * client security caches, after which the server is asked again.
   */
  @Test
  public void clientSecurityReloadRereadsFieldLevelSecurity() throws Exception {

    final String field = "LoginProcess_login.result.rights";
    final String sid = "LoginProcess.viewRights";
    // Changes to this rule and these grants change what the server answers once the caches are
    // reloaded.
    final Map<String, Object> rule = WebAppRunner.standIn().store()
      .find("fieldLevelSecurity", "operationName", "LoginProcess_login");
    final List<Map<String, Object>> grants =
      WebAppRunner.standIn().store().rows("roleSid");
    final Map<String, Object> grant =
      new HashMap<>(Map.of("roleID", "SUPERROLE", "sidName", sid));
    // One session is for SidAccessCache and one logged-in client is for the tag page; both may see
    // the change only after a reload.
    final HttpSession session = WebAppRunner.shared().newSession();
    final WebAppRunner web = WebAppRunner.loggedIn();
    final String[] page = {"code", "DR"};
    // Before the grant, the field needs viewRights and the user lacks it, so the page shows the
    // denial text.
    assertEquals(sid, AccessCheckFactory.getInstance().checkRestriction(field));
    assertFalse(new SidAccessCache(session).checkAccess(sid));
    assertTrue(web.request("GET", "/tags/bean.jsp", page).body
      .contains("<p id=\"rights\">You may not view this field</p>"));
    // The finally block puts back the SID and the grant and reloads, so other tests see the
    // original security even if an assertion fails.
    grants.add(grant);
    try {
      call(new ClusterSafeReloadCache_reloadAllClientSecurityCaches_TH());
      // A new SidAccessCache on the same session now sees the grant, so the reload dropped the
      // session's earlier answer.
      assertTrue(new SidAccessCache(session).checkAccess(sid));
      assertTrue(web.request("GET", "/tags/bean.jsp", page).body
        .contains("<p id=\"rights\">ALL</p>"));
      // Changing the rule's SID checks that the mapping from field to SID is read again, not only
      // the grants.
      rule.put("sidName", "LoginProcess.viewAll");
      call(new ClusterSafeReloadCache_reloadAllClientSecurityCaches_TH());
      assertEquals("LoginProcess.viewAll",
        AccessCheckFactory.getInstance().checkRestriction(field));
    } finally {
      rule.put("sidName", sid);
      grants.remove(grant);
      call(new ClusterSafeReloadCache_reloadAllClientSecurityCaches_TH());
    }
  }

  /** The number of countries in the client's English code table. */
  private static int countries() throws Exception {
    // The count is read through the client's repository, so it reflects the client's cache and not
    // the server's table.
    return CodeTableRepository.getInstance()
      .getCodeTable("Country", Locale.ENGLISH).size();
  }
}
