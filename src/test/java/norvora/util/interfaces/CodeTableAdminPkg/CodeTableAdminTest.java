package norvora.util.interfaces.CodeTableAdminPkg;

import static norvora.omega3.WebAppRunner.concat;
import static norvora.util.interfaces.ServerCalls.call;
import static norvora.util.interfaces.ServerCalls.fails;
import static norvora.util.interfaces.ServerCalls.out;
import static norvora.util.interfaces.ServerCalls.outs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.interfaces.ServerCalls;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Code table administration through the <code>CodeTableAdmin</code>
 * text helpers: what one call writes the next reads.
 */
public class CodeTableAdminTest {

  /** The key of the item SIR of PersonTitle in English. */
  private static final String[] KEY = {"$tableName", "PersonTitle", "$code",
    "SIR", "$locale", "en"};

  /** The key and fields of the item. */
  private static final String[] SIR = concat(KEY, "$description", "Sir",
    "$isEnabled", "true", "$sortOrder", "5", "$versionNo", "0");

  @BeforeClass
  public static void start() throws Exception {
    ServerCalls.start();
  }

  /**
   * An item is added with a comment, changed, read for a locale's language
   * and deleted; a duplicate, an item of an unknown table and a deleted item
   * fail.
   */
  @Test
  public void itemIsAddedChangedAndDeleted() throws Exception {

    // SIR's names begin with '$', so they get no extra separator and become "dtls$dtls$tableName"
    // and so on; the comment stays at the top level.
    call(new CodeTableAdmin_addItemWithComment_TH(),
      concat(fields("dtls$dtls", SIR), "dtls$comments", "Knight"));
    // Adding the same table, code and locale again fails with -140002.
    assertEquals("-140002 codeTableItem PersonTitle/SIR/en",
      fails(new CodeTableAdmin_addItem_TH(), fields("dtls", SIR)));
    // An item of an unknown table fails with -140001 naming the table.
    assertEquals("-140001 codeTable NoTable", fails(
      new CodeTableAdmin_addItem_TH(), "dtls$tableName", "NoTable",
      "dtls$code", "SIR", "dtls$locale", "en", "dtls$isEnabled", "true",
      "dtls$sortOrder", "1", "dtls$versionNo", "0"));

    // The changed fields come after the SIR ones and repeat their names, and the later values are
    // the ones read back.
    call(new CodeTableAdmin_changeItem_TH(), concat(fields("itemKey", KEY),
      concat(fields("dtls", SIR), "dtls$description", "Sir!",
        "dtls$isEnabled", "false", "dtls$versionNo", "1")));
    // The item exists only for en, so the read for en_IE falls back to the language.
    final TextHelper read = call(
      new CodeTableAdmin_readCTIDetailsWithCommentForLocaleOrLanguage_TH(),
      concat(fields("key", KEY), "key$locale", "en_IE"));
    assertEquals("Sir!", out(read, "result$dtls$description"));
    assertEquals("false", out(read, "result$dtls$isEnabled"));
    // versionNo 1 is sent and 2 is read back, so a change increases the version it is given.
    assertEquals("2", out(read, "result$dtls$versionNo"));
    assertEquals("Knight", out(read, "result$comments"));

    call(new CodeTableAdmin_deleteItem_TH(), fields("itemKey", KEY));
    // Once the item is deleted, reading its key fails with -140001.
    assertEquals("-140001 codeTableItem PersonTitle/SIR/en", fails(
      new CodeTableAdmin_readCodeTableItemDetails_TH(), fields("key", KEY)));
  }

  /**
   * The tables, the tables outside hierarchies, the hierarchies, an item's
   * children with their table's display name and a code in all locales are
   * listed; a table without a child table has no children.
   */
  @Test
  public void tablesHierarchiesAndChildrenAreListed() throws Exception {

    // containsAll is used because other tables may also be listed.
    assertTrue(outs(call(new CodeTableAdmin_listAllTables_TH()),
      "result$dtls$tableName").containsAll(Arrays.asList("PersonTitle",
        "Country", "Region")));
    final TextHelper outside =
      call(new CodeTableAdmin_listCodeTablesExcludeTablesInHierarchy_TH());
    assertTrue(outs(outside, "result$dtls$tableName").contains("PersonTitle"));
    // Region belongs to a hierarchy, so it is left out of this list.
    assertFalse(outs(outside, "result$dtls$tableName").contains("Region"));
    assertEquals(Arrays.asList("Location"), outs(call(
      new CodeTableAdmin_listCodeTableHierarchies_TH()),
      "result$dtls$hierarchyName"));

    // The children of Country IE are Region items, each listed with its table's display name.
    final TextHelper children = call(
      new CodeTableAdmin_listChildrenCodesWithDisplayNameForLocale_TH(),
      "arg1$tableName", "Country", "arg1$code", "IE", "arg1$locale", "en");
    assertEquals(Arrays.asList("LEINSTER", "MUNSTER"),
      outs(children, "result$dtls$code"));
    assertEquals(Arrays.asList("Region", "Region"),
      outs(children, "result$dtls$displayName"));
    // The same code gives one description per locale.
    assertEquals(Arrays.asList("Mr", "M."), outs(call(
      new CodeTableAdmin_listAllItemsCommonCode_TH(), "key$tableName",
      "PersonTitle", "key$code", "MR"), "result$dtls$description"));
    // PersonTitle has no child table, so listing its children fails with -140001 for the table.
    assertEquals("-140001 codeTable PersonTitle", fails(
      new CodeTableAdmin_listChildrenCodes_TH(), "key$tableName",
      "PersonTitle", "key$code", "MR", "key$locale", "en"));
  }

  /**
   * A table's comments are added, read for a locale's language and changed;
   * a table name translation is added, changed, listed and removed.
   */
  @Test
  public void tableDataAndNameTranslations() throws Exception {

    // Unlike KEY, these names have no '$', so fields inserts one, as in "dtls$tableName".
    final String[] key = {"tableName", "Region", "locale", "en"};
    call(new CodeTableAdmin_addCodeTableData_TH(), concat(fields("dtls", key),
      "dtls$comments", "Regions", "dtls$versionNo", "0"));
    assertEquals("-140002 codeTableData Region/en", fails(
      new CodeTableAdmin_addCodeTableData_TH(), concat(fields("dtls", key),
        "dtls$comments", "Regions", "dtls$versionNo", "0")));
    // The comments are changed with versionNo 1, after the add with 0.
    call(new CodeTableAdmin_changeCodeTableData_TH(), concat(concat(
      fields("hederDataKey", key), fields("dtls", key)), "dtls$comments",
      "Provinces", "dtls$versionNo", "1"));
    // The data exists for en, so the read for en_IE falls back to the language.
    assertEquals("Provinces", out(call(
      new CodeTableAdmin_readCodeTableDataForLocaleOrLanguage_TH(),
      "key$tableName", "Region", "key$locale", "en_IE"), "result$comments"));

    final String[] french = {"arg1$tableName", "Region", "arg1$localeCode",
      "fr"};
    call(new CodeTableAdmin_addTableNameTranslation_TH(),
      concat(french, "arg1$text", "Région"));
    call(new CodeTableAdmin_modifyTableNameTranslation_TH(),
      concat(french, "arg1$text", "Province"));
    // The table's own name is listed with the modified French text; the added "Région" is no
    // longer there.
    assertEquals(Arrays.asList("Region", "Province"), outs(call(
      new CodeTableAdmin_getTableNameTranslations_TH(), "arg1$tableName",
      "Region"), "result$dtls$text"));
    call(new CodeTableAdmin_removeTableNameTranslation_TH(), french);
    // Once the translation is removed, searching for the French name fails with -140001.
    assertEquals("-140001 codeTableName Region/fr", fails(
      new CodeTableAdmin_searchTableNameByLocale_TH(), "arg1$tableName",
      "Region", "arg1$localeId", "fr"));
  }

  /** Prefixes the field names of name, value pairs. */
  private static String[] fields(final String prefix, final String... pairs) {

    // The array is cloned so the shared KEY and SIR arrays stay as they are for later calls.
    final String[] prefixed = pairs.clone();
    // Only even indexes hold names; odd ones hold values and are left alone. "code" becomes
    // "key$code", and "$code" becomes "key$code" too.
    for (int i = 0; i < prefixed.length; i += 2) {
      prefixed[i] = prefix + (prefixed[i].startsWith("$") ? "" : "$")
        + prefixed[i];
    }
    return prefixed;
  }
}
