/*
 * A stand-in for the application server, for development and tests; it is
 * not the real server.
 */
package standin;

import static standin.Store.text;

import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.tab.struct.ItemState;
import norvora.util.internal.tab.struct.NavigationIn;
import norvora.util.internal.tab.struct.NavigationOut;
import norvora.util.internal.tab.struct.StateIn;
import norvora.util.internal.tab.struct.StatesOut;
import norvora.util.internal.tab.struct.TabResourceDetails;
import norvora.util.internal.tab.struct.TabSessionData;

import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * The tab operations of the stand-in server: the dynamic state of menu and
 * navigation items, the lazily loaded navigation trees, tab configurations
 * and the user's saved tab session. Tables: <code>itemState</code> (an item
 * of the menu or navigation its <code>owner</code> names),
 * <code>navNode</code> (a node of the tree <code>treeId</code>, under the
 * node <code>parentId</code>, empty for the root), <code>tabConfig</code> and
 * <code>pageAssociation</code> (the tab configuration a page opens in). The
 * tab session is the <code>tabSessionData</code> field of the user.
 */
final class TabOperations extends Operations {

  /** The tab resources interface. */
  private static final String TAB_RESOURCES =
    "internal.tab.intf.TabResourceAccess";

  /** The tab session interface. */
  private static final String TAB_SESSION =
    "internal.tab.intf.TabSessionManager";

  /** Table of the navigation tree nodes. */
  private static final String NODE = "navNode";

  // ___________________________________________________________________________
  /**
   * Registers the operations.
   *
   * @param store the store.
   * @param operations the operations of the server.
   */
  TabOperations(Store store, Map<String, Operation> operations) {

    super(store, operations);
    on("internal.tab.intf.StateController", "getState",
      (l, a) -> states((StateIn) a[0]));
    on("internal.tab.intf.NavigationTree", "getTree",
      (l, a) -> tree((NavigationIn) a[0]));
    on(TAB_RESOURCES, "getConfig", (l, a) -> struct(TabResourceDetails.class,
      get("tabConfig", "configID", row(a[0]).get("configID"), "configType",
        row(a[0]).get("configType"))));
    on(TAB_RESOURCES, "getPageAssociations", (l, a) -> struct(
      TabResourceDetails.class, get("tabConfig", "configID", get(
        "pageAssociation", "appID", row(a[0]).get("appID"), "pageID",
        row(a[0]).get("pageID")).get("configID"))));
    on(TAB_SESSION, "getTabSessionData", (l, a) -> struct(TabSessionData.class,
      Map.of("data", text(user().get("tabSessionData")))));
    on(TAB_SESSION, "setTabSessionData",
      (l, a) -> saveTabSession(row(a[0]).get("data")));
  }

  // ___________________________________________________________________________
  /**
   * Returns the states of menu and navigation items.
   *
   * @param in the menu and navigation IDs with their item IDs, separated by
   * commas.
   * @return the states, in the order of the item IDs.
   * @throws SvrRemoteException if an item does not exist.
   */
  private StatesOut states(StateIn in) throws SvrRemoteException {

    final StatesOut out = new StatesOut();
    states(in.menuId, in.menuItemIds, out.menus);
    states(in.navId, in.navItemIds, out.navs);
    return out;
  }

  // ___________________________________________________________________________
  /**
   * Adds the states of the items of a menu or navigation to a list.
   *
   * @param owner the menu or navigation ID.
   * @param itemIDs the item IDs, separated by commas; may be empty.
   * @param states the list.
   * @throws SvrRemoteException if an item does not exist.
   */
  private void states(String owner, String itemIDs, List<ItemState> states)
    throws SvrRemoteException {

    for (String itemID : text(itemIDs).split(",")) {
      if (!itemID.isBlank()) {
        states.add(struct(ItemState.class, get("itemState", "owner", owner,
          "itemId", itemID.trim())));
      }
    }
  }

  // ___________________________________________________________________________
  /**
   * Returns nodes of a navigation tree as JSON: the root node, or the
   * children of a node as an array. A node has its fields other than
   * <code>treeId</code> and <code>parentId</code>, and
   * <code>hasChildren</code>.
   *
   * @param in the tree ID (<code>tabName</code>) and the parent node ID
   * (<code>tabConfig</code>, empty for the root).
   * @return the nodes.
   * @throws SvrRemoteException if the tree does not exist.
   */
  private NavigationOut tree(NavigationIn in) throws SvrRemoteException {

    get(NODE, "treeId", in.tabName);
    final boolean root = text(in.tabConfig).isEmpty();
    final StringJoiner nodes =
      new StringJoiner(",", root ? "" : "[", root ? "" : "]");
    for (Map<String, Object> node : store.select(NODE, "treeId", in.tabName,
      "parentId", in.tabConfig)) {
      final Map<String, Object> fields = with(node, "hasChildren", store.find(
        NODE, "treeId", in.tabName, "parentId", node.get("id")) != null);
      fields.remove("treeId");
      fields.remove("parentId");
      nodes.add(json(fields));
    }
    return struct(NavigationOut.class, Map.of("navigationTree",
      nodes.toString()));
  }

  // ___________________________________________________________________________
  /**
   * Saves the user's tab session.
   *
   * @param data the tab session data.
   * @return null.
   */
  private Object saveTabSession(Object data) {

    user().put("tabSessionData", data);
    return null;
  }
}
