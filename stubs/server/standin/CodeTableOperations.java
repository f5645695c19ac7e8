/*
 * A stand-in for the application server, for development and tests; it is
 * not the real server.
 */
package standin;

import static standin.Store.text;

import norvora.util.administration.struct.CTDisplayNameDetails;
import norvora.util.administration.struct.CTDisplayNameDetailsList;
import norvora.util.administration.struct.CTTranslationSearchKey;
import norvora.util.administration.struct.CodeTableAdminListAllTablesOut;
import norvora.util.administration.struct.CodeTableDataDetails;
import norvora.util.administration.struct.CodeTableDataUniqueKey;
import norvora.util.administration.struct.CodeTableHeaderDetails;
import norvora.util.administration.struct.CodeTableHierarchyDetails;
import norvora.util.administration.struct.CodeTableHierarchyList;
import norvora.util.administration.struct.CodeTableItemAndDisplayDtls;
import norvora.util.administration.struct.CodeTableItemAndDisplayDtlsList;
import norvora.util.administration.struct.CodeTableItemDetails;
import norvora.util.administration.struct.CodeTableItemDetailsList;
import norvora.util.administration.struct.CodeTableItemUniqueKey;
import norvora.util.administration.struct.CodeTableItemWithCommentDetails;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.codetable.struct.CTItem;
import norvora.util.internal.codetable.struct.CTItemDescAndCodeList;
import norvora.util.internal.codetable.struct.CTItemDescriptionAndCodeKey;
import norvora.util.internal.codetable.struct.CTView;
import norvora.util.internal.codetable.struct.CodeTableChildCodeList;
import norvora.util.internal.codetable.struct.CodeTableGetOneCodeTableIn;
import norvora.util.internal.codetable.struct.CodeTableGetOneCodeTableResult;
import norvora.util.internal.codetable.struct.CodeTableNameAndDisplayName;
import norvora.util.internal.codetable.struct.CodeTableWithHierarchyDtls;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The code table operations of the stand-in server: <code>CodeTable</code>,
 * which the client loads its code tables with, and
 * <code>CodeTableAdmin</code>. Tables: <code>codeTable</code> (a table's
 * header; <code>parentCodetable</code> names its parent in a hierarchy),
 * <code>codeTableItem</code> (an item in one locale; <code>parentCode</code>
 * is its parent's code), <code>codeTableView</code>, <code>codeTableData</code>
 * (a table's comments per locale), <code>codeTableName</code> (a table's
 * display name per locale) and <code>codeTableHierarchy</code>. An item read
 * for a locale is the item of that locale, else of its language.
 */
final class CodeTableOperations extends Operations {

  /** The runtime interface. */
  private static final String RUNTIME = "internal.codetable.intf.CodeTable";

  /** The administration interface. */
  private static final String ADMIN = "administration.intf.CodeTableAdmin";

  /** Table of the code table headers. */
  private static final String TABLE = "codeTable";

  /** Table of the items. */
  private static final String ITEM = "codeTableItem";

  /** Table of the display names. */
  private static final String NAME = "codeTableName";

  /** Table of the comments per locale. */
  private static final String DATA = "codeTableData";

  // ___________________________________________________________________________
  /**
   * Registers the operations.
   *
   * @param store the store.
   * @param operations the operations of the server.
   */
  CodeTableOperations(Store store, Map<String, Operation> operations) {

    super(store, operations);
    on(RUNTIME, "getOneCodeTable",
      (l, a) -> oneCodeTable((CodeTableGetOneCodeTableIn) a[0]));
    on(RUNTIME, "getCodeTableWithHierarchyDtls",
      (l, a) -> withHierarchy((CodeTableGetOneCodeTableIn) a[0]));
    on(RUNTIME, "getOneItem",
      (l, a) -> struct(CTItem.class, localizedItem(row(a[0]))));
    on(RUNTIME, "getOneItemForUserLocale", (l, a) -> struct(CTItem.class,
      localizedItem(with(row(a[0]), "locale", l))));
    on(RUNTIME, "getChildCodesForItem", (l, a) -> childCodes(row(a[0])));
    on(RUNTIME, "getSelectedItemPath", (l, a) -> path(row(a[0])));

    on(ADMIN, "addItem", (l, a) -> addItem(row(a[0])));
    on(ADMIN, "addItemWithComment", (l, a) -> addItem(commented(a[0])));
    on(ADMIN, "changeItem", (l, a) -> changeItem(row(a[0]), row(a[1])));
    on(ADMIN, "changeItemWithComment",
      (l, a) -> changeItem(row(a[0]), commented(a[1])));
    on(ADMIN, "deleteItem", (l, a) -> deleteItem(row(a[0])));
    on(ADMIN, "readCodeTableItemDetails",
      (l, a) -> struct(CodeTableItemDetails.class, item(row(a[0]))));
    on(ADMIN, "readCodeTableItemDetailsWithComment",
      (l, a) -> withComment(item(row(a[0]))));
    on(ADMIN, "readCTIDetailsForLocaleOrLanguage", (l, a) ->
      struct(CodeTableItemDetails.class, localizedItem(row(a[0]))));
    on(ADMIN, "readCodeTableItemDetailsForSearch", (l, a) ->
      struct(CodeTableItemDetails.class, localizedItem(row(a[0]))));
    on(ADMIN, "readCTIDetailsWithCommentForLocaleOrLanguage",
      (l, a) -> withComment(localizedItem(row(a[0]))));
    on(ADMIN, "listAllItemsCommonCode", (l, a) -> itemList(commonCode(row(
      a[0]))));
    on(ADMIN, "listChildrenCodes", (l, a) -> itemList(children(row(a[0]))));
    on(ADMIN, "listChildrenCodesForLocaleAndLanguage", (l, a) -> itemList(
      localized(children(row(a[0])), ((CodeTableItemUniqueKey) a[0]).locale)));
    on(ADMIN, "listChildrenCodesWithDisplayNameForLocale",
      (l, a) -> childrenWithDisplayName(row(a[0])));
    on(ADMIN, "listCodeTableHierarchies", (l, a) -> list(
      CodeTableHierarchyList.class, CodeTableHierarchyDetails.class,
      store.rows("codeTableHierarchy")));
    on(ADMIN, "listAllTables", (l, a) -> tableList(store.rows(TABLE)));
    on(ADMIN, "listCodeTablesExcludeTablesInHierarchy",
      (l, a) -> tableList(tablesOutsideHierarchies()));

    on(ADMIN, "addCodeTableData", (l, a) -> addData(row(a[0])));
    on(ADMIN, "changeCodeTableData",
      (l, a) -> update(data(row(a[0])), row(a[1]), row(a[0])));
    on(ADMIN, "readCodeTableData",
      (l, a) -> struct(CodeTableDataDetails.class, data(row(a[0]))));
    on(ADMIN, "readCodeTableDataForLocaleOrLanguage", (l, a) -> struct(
      CodeTableDataDetails.class, getLocalized(DATA, "locale",
        ((CodeTableDataUniqueKey) a[0]).locale, "tableName",
        ((CodeTableDataUniqueKey) a[0]).tableName)));

    on(ADMIN, "addTableNameTranslation", (l, a) -> addName(row(a[0])));
    on(ADMIN, "modifyTableNameTranslation", (l, a) -> modifyName(row(a[0])));
    on(ADMIN, "removeTableNameTranslation", (l, a) -> remove(NAME, nameKey(
      row(a[0]))));
    on(ADMIN, "getTableNameTranslations", (l, a) -> nameList(names(row(a[0]))));
    on(ADMIN, "searchTableNameByLocale", (l, a) -> struct(
      CTDisplayNameDetails.class, get(NAME, "tableName",
        ((CTTranslationSearchKey) a[0]).tableName, "localeIdentifier",
        ((CTTranslationSearchKey) a[0]).localeId)));
    on(ADMIN, "listAllCTDisplayNamesForLoggedInUser",
      (l, a) -> displayNames(l));
  }

  // ___________________________________________________________________________
  /**
   * Returns a code table header.
   *
   * @param tableName the table name.
   * @return the header.
   * @throws SvrRemoteException if the table does not exist.
   */
  private Map<String, Object> table(Object tableName)
    throws SvrRemoteException {
    return get(TABLE, "tableName", tableName);
  }

  // ___________________________________________________________________________
  /**
   * Returns the name of the child table of a table in its hierarchy.
   *
   * @param tableName the table name.
   * @return the child's name.
   * @throws SvrRemoteException if the table does not exist or has no child
   * table.
   */
  private String childTable(Object tableName) throws SvrRemoteException {

    table(tableName);
    return text(get(TABLE, "parentCodetable", tableName).get("tableName"));
  }

  // ___________________________________________________________________________
  /**
   * Returns the tables of the hierarchy a table belongs to, from the root
   * down.
   *
   * @param tableName the table name.
   * @return the names; only the table's own if it is in no hierarchy.
   * @throws SvrRemoteException if the table does not exist.
   */
  private List<String> hierarchy(String tableName) throws SvrRemoteException {

    String root = tableName;
    while (!text(table(root).get("parentCodetable")).isEmpty()) {
      root = text(table(root).get("parentCodetable"));
    }
    final List<String> names = new ArrayList<>();
    for (String name = root; name != null;) {
      names.add(name);
      final Map<String, Object> child =
        store.find(TABLE, "parentCodetable", name);
      name = child == null ? null : text(child.get("tableName"));
    }
    return names;
  }

  // ___________________________________________________________________________
  /**
   * Returns the items for a locale: per code, the item of the locale, else
   * of its language.
   *
   * @param items the items, of any locales.
   * @param locale the locale.
   * @return the chosen items.
   */
  private static List<Map<String, Object>> localized(
    List<Map<String, Object>> items, String locale) {

    final Map<Object, List<Map<String, Object>>> byCode = new LinkedHashMap<>();
    for (Map<String, Object> item : items) {
      byCode.computeIfAbsent(item.get("code"), c -> new ArrayList<>())
        .add(item);
    }
    final List<Map<String, Object>> chosen = new ArrayList<>();
    for (List<Map<String, Object>> versions : byCode.values()) {
      final Map<String, Object> item = pick(versions, "locale", locale);
      if (item != null) {
        chosen.add(item);
      }
    }
    return chosen;
  }

  // ___________________________________________________________________________
  /**
   * Returns the display name of a table in a locale.
   *
   * @param tableName the table name.
   * @param locale the locale.
   * @return the name for the locale or its language, else the table name.
   */
  private String displayName(String tableName, String locale) {

    final Map<String, Object> name = pick(store.select(NAME, "tableName",
      tableName), "localeIdentifier", locale);
    return name == null ? tableName : text(name.get("text"));
  }

  // ___________________________________________________________________________
  /**
   * Sets a table's time stamp and version after one of its items changed.
   *
   * @param tableName the table name.
   * @return null, as operations that change return nothing.
   * @throws SvrRemoteException if the table does not exist.
   */
  private Object touch(Object tableName) throws SvrRemoteException {

    final Map<String, Object> table = table(tableName);
    table.put("timestamp", now());
    return bump(table, "versionNo");
  }

  // ___________________________________________________________________________
  /**
   * Returns a code table with its items and views for a locale.
   *
   * @param in the table name and locale.
   * @return the table.
   * @throws SvrRemoteException if the table does not exist.
   */
  private CodeTableGetOneCodeTableResult oneCodeTable(
    CodeTableGetOneCodeTableIn in) throws SvrRemoteException {

    final CodeTableGetOneCodeTableResult result =
      struct(CodeTableGetOneCodeTableResult.class, table(in.tableName));
    result.theDetails.dtls.addAll(items(CTItem.class, localized(
      store.select(ITEM, "tableName", in.tableName), in.locale)));
    result.viewList.dtls.addAll(items(CTView.class,
      store.select("codeTableView", "tableName", in.tableName)));
    return result;
  }

  // ___________________________________________________________________________
  /**
   * Returns the root table of the hierarchy a code table belongs to, with
   * the names of the hierarchy's tables.
   *
   * @param in the table name and locale.
   * @return the root table; just the table if it is in no hierarchy.
   * @throws SvrRemoteException if the table does not exist.
   */
  private CodeTableWithHierarchyDtls withHierarchy(
    CodeTableGetOneCodeTableIn in) throws SvrRemoteException {

    final List<String> names = hierarchy(in.tableName);
    final CodeTableGetOneCodeTableIn rootIn = struct(
      CodeTableGetOneCodeTableIn.class, with(row(in), "tableName", names.get(0)));
    final CodeTableGetOneCodeTableResult root = oneCodeTable(rootIn);
    final CodeTableWithHierarchyDtls result = struct(
      CodeTableWithHierarchyDtls.class, row(root));
    result.isHierarchy = names.size() > 1;
    result.codeList.addAll(root.theDetails.dtls);
    result.viewList = root.viewList;
    for (String name : names) {
      result.hierarchyList.add(struct(CodeTableNameAndDisplayName.class,
        Map.of("tableName", name, "displayName", displayName(name,
          in.locale))));
    }
    return result;
  }

  // ___________________________________________________________________________
  /**
   * Returns the items of the child table whose parent is an item.
   *
   * @param key the item's table name, code and locale.
   * @return the child table's name and the items for the locale.
   * @throws SvrRemoteException if the table has no child table.
   */
  private CodeTableChildCodeList childCodes(Map<String, Object> key)
    throws SvrRemoteException {

    final CodeTableChildCodeList result = new CodeTableChildCodeList();
    result.tableName = childTable(key.get("tableName"));
    result.dtls.addAll(items(CTItem.class,
      localized(children(key), text(key.get("locale")))));
    return result;
  }

  // ___________________________________________________________________________
  /**
   * Returns the path to an item in its hierarchy, from the root down.
   *
   * @param key the item's table name, code and locale.
   * @return the items on the path.
   * @throws SvrRemoteException if an item on the path does not exist.
   */
  private CTItemDescAndCodeList path(Map<String, Object> key)
    throws SvrRemoteException {

    final CTItemDescAndCodeList result = new CTItemDescAndCodeList();
    Map<String, Object> at = key;
    do {
      final Map<String, Object> item = localizedItem(at);
      result.dtls.add(0, struct(CTItemDescriptionAndCodeKey.class,
        with(item, "localeIdentifier", item.get("locale"))));
      at = with(at, "tableName", table(at.get("tableName"))
        .get("parentCodetable"), "code", item.get("parentCode"));
    } while (!text(at.get("tableName")).isEmpty());
    return result;
  }

  // ___________________________________________________________________________
  /**
   * Returns an item in the locale of its key.
   *
   * @param key the table name, code and locale.
   * @return the item.
   * @throws SvrRemoteException if the item does not exist.
   */
  private Map<String, Object> item(Map<String, Object> key)
    throws SvrRemoteException {

    return get(ITEM, "tableName", key.get("tableName"), "code",
      key.get("code"), "locale", key.get("locale"));
  }

  // ___________________________________________________________________________
  /**
   * Returns an item in the locale of its key, else in its language.
   *
   * @param key the table name, code and locale.
   * @return the item.
   * @throws SvrRemoteException if the table or the item does not exist.
   */
  private Map<String, Object> localizedItem(Map<String, Object> key)
    throws SvrRemoteException {

    table(key.get("tableName"));
    return getLocalized(ITEM, "locale", text(key.get("locale")), "tableName",
      key.get("tableName"), "code", key.get("code"));
  }

  // ___________________________________________________________________________
  /**
   * Returns the items of a table with a code, in all locales.
   *
   * @param key the table name and code.
   * @return the items.
   * @throws SvrRemoteException if the table does not exist.
   */
  private List<Map<String, Object>> commonCode(Map<String, Object> key)
    throws SvrRemoteException {

    table(key.get("tableName"));
    return store.select(ITEM, "tableName", key.get("tableName"), "code",
      key.get("code"));
  }

  // ___________________________________________________________________________
  /**
   * Returns the items of the child table whose parent is an item, in all
   * locales.
   *
   * @param key the item's table name and code.
   * @return the items.
   * @throws SvrRemoteException if the table has no child table.
   */
  private List<Map<String, Object>> children(Map<String, Object> key)
    throws SvrRemoteException {

    return store.select(ITEM, "tableName", childTable(key.get("tableName")),
      "parentCode", key.get("code"));
  }

  // ___________________________________________________________________________
  /**
   * Returns the items of the child table whose parent is an item, for a
   * locale, with the display name of the child table.
   *
   * @param key the item's table name, code and locale.
   * @return the items.
   * @throws SvrRemoteException if the table has no child table.
   */
  private CodeTableItemAndDisplayDtlsList childrenWithDisplayName(
    Map<String, Object> key) throws SvrRemoteException {

    final String locale = text(key.get("locale"));
    final String name = displayName(childTable(key.get("tableName")), locale);
    final List<Map<String, Object>> items = new ArrayList<>();
    for (Map<String, Object> item : localized(children(key), locale)) {
      items.add(with(item, "displayName", name));
    }
    return list(CodeTableItemAndDisplayDtlsList.class,
      CodeTableItemAndDisplayDtls.class, items);
  }

  // ___________________________________________________________________________
  /**
   * Returns the tables that belong to no hierarchy.
   *
   * @return the headers of the tables.
   * @throws SvrRemoteException if a table's parent does not exist.
   */
  private List<Map<String, Object>> tablesOutsideHierarchies()
    throws SvrRemoteException {

    final List<Map<String, Object>> tables = new ArrayList<>();
    for (Map<String, Object> table : store.rows(TABLE)) {
      if (hierarchy(text(table.get("tableName"))).size() == 1) {
        tables.add(table);
      }
    }
    return tables;
  }

  // ___________________________________________________________________________
  /**
   * Creates a list of code table headers.
   *
   * @param tables the headers.
   * @return the list.
   */
  private static CodeTableAdminListAllTablesOut tableList(
    List<Map<String, Object>> tables) {

    return list(CodeTableAdminListAllTablesOut.class,
      CodeTableHeaderDetails.class, tables);
  }

  // ___________________________________________________________________________
  /**
   * Creates a list of item details.
   *
   * @param items the items.
   * @return the list.
   */
  private static CodeTableItemDetailsList itemList(
    List<Map<String, Object>> items) {

    return list(CodeTableItemDetailsList.class, CodeTableItemDetails.class,
      items);
  }

  // ___________________________________________________________________________
  /**
   * Returns the row of an item with its comment.
   *
   * @param details a <code>CodeTableItemWithCommentDetails</code>.
   * @return the row.
   */
  private static Map<String, Object> commented(Object details) {

    final CodeTableItemWithCommentDetails commented =
      (CodeTableItemWithCommentDetails) details;
    return with(row(commented.dtls), "comments", commented.comments);
  }

  // ___________________________________________________________________________
  /**
   * Creates the details of an item with its comment.
   *
   * @param item the item.
   * @return the details.
   */
  private static CodeTableItemWithCommentDetails withComment(
    Map<String, Object> item) {

    final CodeTableItemWithCommentDetails details =
      struct(CodeTableItemWithCommentDetails.class, item);
    details.dtls = struct(CodeTableItemDetails.class, item);
    return details;
  }

  // ___________________________________________________________________________
  /**
   * Adds an item to its table.
   *
   * @param item the item.
   * @return null.
   * @throws SvrRemoteException if the table does not exist or has the item.
   */
  private Object addItem(Map<String, Object> item) throws SvrRemoteException {

    table(item.get("tableName"));
    add(ITEM, with(item, "versionNo", 1), "tableName", "code", "locale");
    return touch(item.get("tableName"));
  }

  // ___________________________________________________________________________
  /**
   * Changes an item.
   *
   * @param key the item's table name, code and locale.
   * @param changes the new fields.
   * @return null.
   * @throws SvrRemoteException if the item does not exist.
   */
  private Object changeItem(Map<String, Object> key,
    Map<String, Object> changes) throws SvrRemoteException {

    update(item(key), changes, key);
    return touch(key.get("tableName"));
  }

  // ___________________________________________________________________________
  /**
   * Deletes an item.
   *
   * @param key the item's table name, code and locale.
   * @return null.
   * @throws SvrRemoteException if the item does not exist.
   */
  private Object deleteItem(Map<String, Object> key)
    throws SvrRemoteException {

    store.rows(ITEM).remove(item(key));
    return touch(key.get("tableName"));
  }

  // ___________________________________________________________________________
  /**
   * Returns the comments of a table in a locale.
   *
   * @param key the table name and locale.
   * @return the comments.
   * @throws SvrRemoteException if there are none.
   */
  private Map<String, Object> data(Map<String, Object> key)
    throws SvrRemoteException {

    return get(DATA, "tableName", key.get("tableName"), "locale",
      key.get("locale"));
  }

  // ___________________________________________________________________________
  /**
   * Adds the comments of a table in a locale.
   *
   * @param data the table name, locale and comments.
   * @return null.
   * @throws SvrRemoteException if the table does not exist or has comments
   * in the locale.
   */
  private Object addData(Map<String, Object> data) throws SvrRemoteException {

    table(data.get("tableName"));
    return add(DATA, with(data, "versionNo", 1), "tableName", "locale");
  }

  // ___________________________________________________________________________
  /**
   * Returns the key of a display name.
   *
   * @param translation the table name and locale code.
   * @return the key.
   */
  private static Object[] nameKey(Map<String, Object> translation) {

    return new Object[] {"tableName", translation.get("tableName"),
      "localeIdentifier", translation.get("localeCode")};
  }

  // ___________________________________________________________________________
  /**
   * Adds a display name of a table.
   *
   * @param translation the table name, locale code and text.
   * @return null.
   * @throws SvrRemoteException if the table does not exist or has a name in
   * the locale.
   */
  private Object addName(Map<String, Object> translation)
    throws SvrRemoteException {

    table(translation.get("tableName"));
    return add(NAME, with(Map.of("text", translation.get("text")),
      nameKey(translation)), "tableName", "localeIdentifier");
  }

  // ___________________________________________________________________________
  /**
   * Changes a display name of a table.
   *
   * @param translation the table name, locale code and new text.
   * @return null.
   * @throws SvrRemoteException if there is no name in the locale.
   */
  private Object modifyName(Map<String, Object> translation)
    throws SvrRemoteException {

    get(NAME, nameKey(translation)).put("text", translation.get("text"));
    return null;
  }

  // ___________________________________________________________________________
  /**
   * Returns the display names of a table in all locales.
   *
   * @param key the table name.
   * @return the names.
   * @throws SvrRemoteException if the table does not exist.
   */
  private List<Map<String, Object>> names(Map<String, Object> key)
    throws SvrRemoteException {

    table(key.get("tableName"));
    return store.select(NAME, "tableName", key.get("tableName"));
  }

  // ___________________________________________________________________________
  /**
   * Creates a list of display names.
   *
   * @param names the names.
   * @return the list.
   */
  private static CTDisplayNameDetailsList nameList(
    List<Map<String, Object>> names) {

    return list(CTDisplayNameDetailsList.class, CTDisplayNameDetails.class,
      names);
  }

  // ___________________________________________________________________________
  /**
   * Returns the display names of all tables in the user's locale.
   *
   * @param locale the user's locale.
   * @return the names.
   */
  private CTDisplayNameDetailsList displayNames(String locale) {

    final List<Map<String, Object>> names = new ArrayList<>();
    for (Map<String, Object> table : store.rows(TABLE)) {
      final String name = text(table.get("tableName"));
      names.add(Map.of("tableName", name, "localeIdentifier", text(locale),
        "text", displayName(name, locale)));
    }
    return nameList(names);
  }
}
