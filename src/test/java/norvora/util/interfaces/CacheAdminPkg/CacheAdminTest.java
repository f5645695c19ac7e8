package norvora.util.interfaces.CacheAdminPkg;

import static norvora.util.interfaces.ServerCalls.call;
import static norvora.util.interfaces.ServerCalls.counter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.application.ApplicationResourceCache;
import norvora.util.interfaces.ClusterSafeReloadCachePkg.ClusterSafeReloadCache_reloadAllClientResourceCaches_TH;
import norvora.util.interfaces.ClusterSafeReloadCachePkg.ClusterSafeReloadCache_reloadAllClientSecurityCaches_TH;
import norvora.util.interfaces.ClusterSafeReloadCachePkg.ClusterSafeReloadCache_reloadAllCodeTableCaches_TH;
import norvora.util.interfaces.ClusterSafeReloadCachePkg.ClusterSafeReloadCache_reloadAllIEGCaches_TH;
import norvora.util.interfaces.ClusterSafeReloadCachePkg.ClusterSafeReloadCache_reloadAllServerPropertiesResourceCaches_TH;
import norvora.util.interfaces.ClusterSafeReloadCachePkg.ClusterSafeReloadCache_reloadAllServerPropertyCaches_TH;
import norvora.util.interfaces.ClusterSafeReloadCachePkg.ClusterSafeReloadCache_reloadAllServerSecurityCaches_TH;
import norvora.util.interfaces.ClusterSafeReloadCachePkg.ClusterSafeReloadCache_reloadAllTabConfigCaches_TH;
import norvora.util.interfaces.ClusterSafeReloadCachePkg.ClusterSafeReloadCache_reloadLocalTabConfigCache_TH;
import norvora.util.interfaces.CodeTableAdminPkg.CodeTableAdmin_addItem_TH;
import norvora.util.interfaces.CodeTableAdminPkg.CodeTableAdmin_deleteItem_TH;
import norvora.util.interfaces.ResourcesStorePkg.ResourcesStore_setResource_TH;
import norvora.util.interfaces.ServerCalls;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J21: cache administration (<code>CacheAdmin</code>) and cluster-safe
 * reloads (<code>ClusterSafeReloadCache</code>): each reload clears the cache
 * it names, on the server and, for code tables and client resources, in the
 * client.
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

    final String[] spain = {"dtls$tableName", "Country", "dtls$code", "ES",
      "dtls$locale", "en", "dtls$description", "Spain", "dtls$isEnabled",
      "true", "dtls$sortOrder", "3", "dtls$versionNo", "0"};
    assertEquals(2, countries());
    call(new CodeTableAdmin_addItem_TH(), spain);
    assertEquals(2, countries());
    final long reloads = counter("codetable");
    call(new CacheAdmin_reloadCodetableCache_TH());
    assertEquals(reloads + 1, counter("codetable"));
    assertEquals(3, countries());

    call(new CodeTableAdmin_deleteItem_TH(), "itemKey$tableName", "Country",
      "itemKey$code", "ES", "itemKey$locale", "en");
    call(new ClusterSafeReloadCache_reloadAllCodeTableCaches_TH());
    assertEquals(2, countries());
    call(new CacheAdmin_resetCodeTableCacheVersion_TH());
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
    assertNull(cache.getResource("Notes.txt", null).getContent());
    final byte[] notes = "Notes".getBytes(StandardCharsets.UTF_8);
    call(new ResourcesStore_setResource_TH(), "details$name", "Notes.txt",
      "details$locale", "", "details$category", "document", "details$internal",
      "false", "details$content", Base64.getEncoder().encodeToString(notes));
    assertNull(cache.getResource("Notes.txt", null).getContent());
    call(new ClusterSafeReloadCache_reloadAllClientResourceCaches_TH());
    assertArrayEquals(notes,
      (byte[]) cache.getResource("Notes.txt", null).getContent());
  }

  /** Each other reload clears the server cache it names. */
  @Test
  public void eachReloadClearsTheServerCacheItNames() throws Exception {

    final Object[][] reloads = {
      {new CacheAdmin_reloadConfigCache_TH(), "property"},
      {new ClusterSafeReloadCache_reloadAllServerPropertyCaches_TH(),
        "property"},
      {new ClusterSafeReloadCache_reloadAllServerPropertiesResourceCaches_TH(),
        "property"},
      {new CacheAdmin_reloadResourceCache_TH(), "resource"},
      {new CacheAdmin_reloadSecurityCache_TH(), "security"},
      {new ClusterSafeReloadCache_reloadAllClientSecurityCaches_TH(),
        "security"},
      {new ClusterSafeReloadCache_reloadAllServerSecurityCaches_TH(),
        "security"},
      {new CacheAdmin_reloadFieldLevelSecurityCache_TH(), "fieldLevelSecurity"},
      {new CacheAdmin_clearIEGCache_TH(), "ieg"},
      {new ClusterSafeReloadCache_reloadAllIEGCaches_TH(), "ieg"},
      {new ClusterSafeReloadCache_reloadAllTabConfigCaches_TH(), "tabConfig"},
      {new ClusterSafeReloadCache_reloadLocalTabConfigCache_TH(), "tabConfig"}};
    for (final Object[] reload : reloads) {
      final long before = counter((String) reload[1]);
      call((TextHelper) reload[0]);
      assertEquals(reload[0].getClass().getSimpleName(), before + 1,
        counter((String) reload[1]));
    }
  }

  /** The number of countries in the client's English code table. */
  private static int countries() throws Exception {
    return CodeTableRepository.getInstance()
      .getCodeTable("Country", Locale.ENGLISH).size();
  }
}
