/*
 * A stand-in for the application server, for development and tests; it is
 * not the real server.
 */
package standin;

import static standin.Store.text;

import norvora.util.administration.struct.ExtendedUsersInfoLoginID;
import norvora.util.administration.struct.FieldLevelSecurityDetails;
import norvora.util.administration.struct.FieldLevelSecurityDetailsList;
import norvora.util.administration.struct.FunctionIdentifierDetails;
import norvora.util.administration.struct.FunctionIdentifierDetailsList;
import norvora.util.administration.struct.OperationNameList;
import norvora.util.administration.struct.OperationNameWrapperStruct;
import norvora.util.administration.struct.SecurityGroupDetails;
import norvora.util.administration.struct.SecurityGroupDetailsList;
import norvora.util.administration.struct.SecurityIdentifierDetails;
import norvora.util.administration.struct.SecurityIdentifierDetailsList;
import norvora.util.administration.struct.SecurityRoleDetails;
import norvora.util.administration.struct.SecurityRoleDetailsList;
import norvora.util.internal.properties.struct.PropertyNameAndValue;
import norvora.util.internal.properties.struct.PropertyNameAndValueList;
import norvora.util.internal.resources.struct.ClientResourceDetails;
import norvora.util.internal.resources.struct.ResourceDetails;
import norvora.util.internal.security.struct.BooleanWrapperStruct;
import norvora.util.internal.security.struct.LongWrapperStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The administration operations of the stand-in server: security
 * (<code>SecurityAdmin</code>, field-level security), cache reloads, the
 * licence user count, the JMX timer, server properties, resources and the
 * DBtoJMS transfer. Tables: <code>user</code> (a login ID is a user),
 * <code>securityRole</code>, <code>roleSid</code> (a SID a role grants; the
 * logged-in user has the role its <code>roleID</code> names),
 * <code>securityGroup</code>, <code>securityIdentifier</code>,
 * <code>functionIdentifier</code>, <code>fieldLevelSecurity</code>,
 * <code>property</code>, <code>resource</code>, <code>dbtojmsQueue</code> and
 * <code>dbtojmsSent</code> (items the transfer moved), <code>counter</code>
 * (how often each cache was reloaded, and timer events).
 */
final class AdminOperations extends Operations {

  /** The security administration interface. */
  private static final String SECURITY = "administration.intf.SecurityAdmin";

  /** The field-level security administration interface. */
  private static final String FLS_ADMIN =
    "administration.intf.FieldLevelSecurityAdmin";

  /** The field-level security runtime interface. */
  private static final String FLS_RUNTIME =
    "internal.security.intf.FieldLevelSecurityRuntime";

  /** The cache administration interface. */
  private static final String CACHE = "administration.intf.CacheAdmin";

  /** The cluster-wide cache reload interface. */
  private static final String CLUSTER =
    "internal.misc.intf.ClusterSafeReloadCache";

  /** The reload operations, each with the counter it adds one to. */
  private static final String[][] RELOADS = {
    {CACHE, "reloadCodetableCache", "codetable"},
    {CLUSTER, "reloadAllCodeTableCaches", "codetable"},
    {CACHE, "reloadConfigCache", "property"},
    {CLUSTER, "reloadAllServerPropertyCaches", "property"},
    {CLUSTER, "reloadAllServerPropertiesResourceCaches", "property"},
    {CACHE, "reloadResourceCache", "resource"},
    {CLUSTER, "reloadAllClientResourceCaches", "resource"},
    {CACHE, "reloadSecurityCache", "security"},
    {CLUSTER, "reloadAllClientSecurityCaches", "security"},
    {CLUSTER, "reloadAllServerSecurityCaches", "security"},
    {CACHE, "reloadFieldLevelSecurityCache", "fieldLevelSecurity"},
    {CACHE, "clearIEGCache", "ieg"},
    {CLUSTER, "reloadAllIEGCaches", "ieg"},
    {CLUSTER, "reloadAllTabConfigCaches", "tabConfig"},
    {CLUSTER, "reloadLocalTabConfigCache", "tabConfig"},
  };

  /** Table of the resources. */
  private static final String RESOURCE = "resource";

  // ___________________________________________________________________________
  /**
   * Registers the operations.
   *
   * @param store the store.
   * @param operations the operations of the server.
   */
  AdminOperations(Store store, Map<String, Operation> operations) {

    super(store, operations);
    on(SECURITY, "addLoginID",
      (l, a) -> add("user", with(row(a[0]), "versionNo", 1), "userName"));
    on(SECURITY, "modifyLoginID", (l, a) -> update(get("user", "userName",
      row(a[0]).get("userName")), row(a[1]), row(a[0])));
    on(SECURITY, "readLoginID", (l, a) -> struct(ExtendedUsersInfoLoginID.class,
      get("user", "userName", row(a[0]).get("userName"))));
    on(SECURITY, "removeLoginID",
      (l, a) -> remove("user", "userName", row(a[0]).get("userName")));
    on(SECURITY, "listAllSecurityRoles", (l, a) -> list(
      SecurityRoleDetailsList.class, SecurityRoleDetails.class,
      store.rows("securityRole")));
    on(SECURITY, "modifySecurityRole", (l, a) -> update(get("securityRole",
      "roleID", row(a[0]).get("roleID")), row(a[0]), Map.of()));
    on(SECURITY, "listAllSecurityGroups", (l, a) -> list(
      SecurityGroupDetailsList.class, SecurityGroupDetails.class,
      store.rows("securityGroup")));
    on(SECURITY, "listAllSecurityIdentifiers", (l, a) -> list(
      SecurityIdentifierDetailsList.class, SecurityIdentifierDetails.class,
      store.rows("securityIdentifier")));
    on(SECURITY, "listAvailableFIDs", (l, a) -> list(
      FunctionIdentifierDetailsList.class, FunctionIdentifierDetails.class,
      store.rows("functionIdentifier")));

    on(FLS_ADMIN, "getAllOperations", (l, a) -> list(OperationNameList.class,
      OperationNameWrapperStruct.class, operationRows()));
    on(FLS_ADMIN, "getAllSecuredFields", (l, a) -> securedFields());
    on(FLS_RUNTIME, "getAllSecuredFields", (l, a) -> securedFields());
    on(FLS_RUNTIME, "isSIDAuthorised", (l, a) -> struct(
      BooleanWrapperStruct.class, Map.of("value", store.find("roleSid",
        "roleID", user().get("roleID"), "sidName", row(a[0]).get("sidName"))
        != null)));

    for (String[] reload : RELOADS) {
      on(reload[0], reload[1], (l, a) -> bump(counter(reload[2]), "value"));
    }
    on(CACHE, "resetCodeTableCacheVersion", (l, a) -> resetCodeTableCache());
    on("internal.jmx.intf.JMXTimer", "handleTimerEvent",
      (l, a) -> bump(counter("jmxTimer"), "value"));
    on("administration.intf.LicenseMetricAdmin", "getUserCount", (l, a) ->
      struct(LongWrapperStruct.class, Map.of("value", store.rows("user")
        .size())));

    on("internal.properties.intf.PropAdmin", "getProperties", (l, a) -> list(
      PropertyNameAndValueList.class, PropertyNameAndValue.class,
      store.rows("property")));
    on("internal.resources.intf.ResourcesStore", "getResource",
      (l, a) -> struct(ResourceDetails.class, getLocalized(RESOURCE, "locale",
        text(row(a[0]).get("locale")), "name", row(a[0]).get("name"))));
    on("internal.resources.intf.ResourcesStore", "setResource",
      (l, a) -> setResource(row(a[0])));
    on("internal.resources.intf.ClientResourcesStore", "getResource",
      (l, a) -> clientResource(row(a[0])));
    on("internal.deferredprocessing.intf.DBtoJMSbpo", "triggerTransfer",
      (l, a) -> transfer());
  }

  // ___________________________________________________________________________
  /**
   * Returns a counter, creating it at 0.
   *
   * @param name the name of the counter.
   * @return the row of the counter; its <code>value</code> is the count.
   */
  private Map<String, Object> counter(String name) {

    if (store.find("counter", "name", name) == null) {
      store.rows("counter").add(with(Map.of("name", name, "value", 0)));
    }
    return store.find("counter", "name", name);
  }

  // ___________________________________________________________________________
  /**
   * Sets the code-table cache counter back to 0.
   *
   * @return null.
   */
  private Object resetCodeTableCache() {

    counter("codetable").put("value", 0);
    return null;
  }

  // ___________________________________________________________________________
  /**
   * Returns the names of the server's operations in the form
   * <code>Interface_operation</code> that field-level security uses.
   *
   * @return the names, sorted, as rows.
   */
  private List<Map<String, Object>> operationRows() {

    final TreeSet<String> names = new TreeSet<>();
    for (String name : operationNames()) {
      final String[] parts = name.split("\\.");
      names.add(parts[parts.length - 2] + "_" + parts[parts.length - 1]);
    }
    final List<Map<String, Object>> rows = new ArrayList<>();
    for (String name : names) {
      rows.add(Map.of("operationName", name));
    }
    return rows;
  }

  // ___________________________________________________________________________
  /**
   * Returns the secured fields.
   *
   * @return the fields with the SIDs that guard them.
   */
  private FieldLevelSecurityDetailsList securedFields() {

    return list(FieldLevelSecurityDetailsList.class,
      FieldLevelSecurityDetails.class, store.rows("fieldLevelSecurity"));
  }

  // ___________________________________________________________________________
  /**
   * Adds or replaces a resource.
   *
   * @param resource the resource; its name and locale identify it.
   * @return null.
   */
  private Object setResource(Map<String, Object> resource) {

    store.rows(RESOURCE).remove(store.find(RESOURCE, "name",
      resource.get("name"), "locale", resource.get("locale")));
    store.rows(RESOURCE).add(resource);
    return null;
  }

  // ___________________________________________________________________________
  /**
   * Returns a resource for the client, telling whether it exists.
   *
   * @param key the name and locale.
   * @return the resource for the locale or its language, if any.
   */
  private ClientResourceDetails clientResource(Map<String, Object> key) {

    final Map<String, Object> resource = pick(store.select(RESOURCE, "name",
      key.get("name")), "locale", text(key.get("locale")));
    final ClientResourceDetails details = new ClientResourceDetails();
    details.resourceNotFound = resource == null;
    if (resource != null) {
      details.dtls = struct(ResourceDetails.class, resource);
    }
    return details;
  }

  // ___________________________________________________________________________
  /**
   * Moves the queued deferred items to the sent items.
   *
   * @return how many items moved.
   */
  private Long transfer() {

    final List<Map<String, Object>> queue = store.rows("dbtojmsQueue");
    final long moved = queue.size();
    store.rows("dbtojmsSent").addAll(queue);
    queue.clear();
    return moved;
  }
}
