/*
 * Adapts the StateController getState operation to text-helper properties. Seven string inputs are
 * copied into a StateIn, which is sent by operation name to the remote stub. The returned
 * StatesOut is then spread into two parallel lists of item id, visibility and enabled flag, one
 * for menus and one for navs. setStubInputs must fill params before invokeStub sends it, and
 * getStubOutputs reads the result that invokeStub has just replaced.
 */
package norvora.util.interfaces.StateControllerPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.tab.struct.ItemState;
import norvora.util.internal.tab.struct.StateIn;
import norvora.util.internal.tab.struct.StatesOut;

import java.rmi.RemoteException;

public final class StateController_getState_TH extends TextHelper {
  // required constructor
  public StateController_getState_TH() throws ClientException {
  }

  // TextHelper property indices
  public static final int result$menus$itemId_idx = 0;

  /**
   * Each index constant must equal the position of its entry in pInfo, so reordering either the
   * constants or the array breaks the mapping; for example, index 4 selects the
   * result$menus$enabled entry. Entries filled in by setStubInputs carry 1 as their third prop
   * argument, and entries written by getStubOutputs carry 2.
   */
  public static final int result$navs$itemId_idx = 1;

  public static final int params$menuId_idx = 2;

  public static final int params$navId_idx = 3;

  public static final int result$menus$enabled_idx = 4;

  public static final int result$navs$enabled_idx = 5;

  public static final int result$menus$visible_idx = 6;

  public static final int result$navs$visible_idx = 7;

  public static final int params$menuItemIds_idx = 8;

  public static final int params$navItemIds_idx = 9;

  public static final int params$pageParams_idx = 10;

  public static final int params$menuLoaders_idx = 11;

  public static final int params$navLoaders_idx = 12;

  // PropertyInfo's for the TextHelper properties; the last argument is the
  // list group (1 = menus, 2 = navs, 0 = none)
  private static final PropertyInfo[] pInfo = {prop("result$menus$itemId",
      "ITEM_ID", 2, false, 1), prop("result$navs$itemId",
      "ITEM_ID", 2, false, 2), prop("params$menuId",
      "MENU_ID", 1, false, 0), prop("params$navId", "NAV_ID", 1,
      false, 0), prop("result$menus$enabled", "ITEM_STATE", 2,
      false, 1), prop("result$navs$enabled",
      "ITEM_STATE", 2, false, 2), prop(
      "result$menus$visible", "ITEM_STATE", 2, false,
      1), prop("result$navs$visible", "ITEM_STATE", 2,
      false, 2), prop("params$menuItemIds",
      "MENU_ITEM_IDS", 1, false, 0), prop(
      "params$navItemIds", "NAV_ITEM_IDS", 1, false, 0),
      prop("params$pageParams", "PARAMETERS", 1, false,
          0), prop("params$menuLoaders",
          "STATE_LOADER_CLASS_NAMES", 1, false, 0), prop(
          "params$navLoaders", "STATE_LOADER_CLASS_NAMES", 1, false,
          0)};

  // return the propertyInfo array
  @Override
  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  // return out struct
  private StatesOut result = new StatesOut();

  // in structs
  private StateIn params = new StateIn();

  // ---------------------------------------------------------------------------
  // Name: setStubInputs
  // Description: Populates IN structures from text helper properties.
  // ---------------------------------------------------------------------------
  @Override
  protected void setStubInputs() throws ClientException {
    // Each input is read by its index and cast to String, so a property that holds another type
    // throws ClassCastException here.
    params.menuId = (java.lang.String) getRawProperty(params$menuId_idx);
    params.navId = (java.lang.String) getRawProperty(params$navId_idx);
    params.menuItemIds = (java.lang.String) getRawProperty(params$menuItemIds_idx);
    params.navItemIds = (java.lang.String) getRawProperty(params$navItemIds_idx);
    params.pageParams = (java.lang.String) getRawProperty(params$pageParams_idx);
    // Both loader inputs share the STATE_LOADER_CLASS_NAMES type but keep separate indices: 11 for
    // menus and 12 for navs.
    params.menuLoaders = (java.lang.String) getRawProperty(params$menuLoaders_idx);
    params.navLoaders = (java.lang.String) getRawProperty(params$navLoaders_idx);
  }

  // ---------------------------------------------------------------------------
  // Name: invokeStub
  // Description: Calls the equivalent operation in the internal interface.
  // ---------------------------------------------------------------------------
  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The returned object replaces the StatesOut created with this helper, and a return of any
    // other type fails the cast.
    result = (StatesOut) getStub().invoke(getLocale().toString(),
        "norvora.util.internal.tab.intf.StateController.getState",
        new Object[] {params});
  }

  // ---------------------------------------------------------------------------
  // Name: getReturnStruct()
  // Description: Returns the return struct associated with the operation.
  // ---------------------------------------------------------------------------
  @Override
  public Object getReturnStruct() {
    // Before invokeStub has run, this returns the empty StatesOut built at construction.
    return result;
  }

  // ---------------------------------------------------------------------------
  // Name: getStubOutputs
  // Description: Copies the out structs fields to the text helper properties.
  // ---------------------------------------------------------------------------
  @Override
  protected void getStubOutputs() throws JDEException {
    int size;

    // Menus fill list group 1, which matches the last pInfo argument of their three result
    // entries. Each property gets a fresh array sized to the list before values are stored by row.
    // With 3 menu items the arrays have 3 slots, filled at rows 0 to 2; with none, the arrays are
    // empty and the loop does nothing.
    size = result.menus.size();
    initListProperties(1, size);
    setRawProperties(result$menus$itemId_idx, new String[size]);
    setRawProperties(result$menus$visible_idx, new Boolean[size]);
    setRawProperties(result$menus$enabled_idx, new Boolean[size]);
    for (int i = 0; i < size; i++) {
      // Row i of all three menu properties comes from the same ItemState, which keeps id,
      // visibility and enabled flag aligned by position.
      storeAndFormat(((ItemState) result.menus.item(i)).itemId, result$menus$itemId_idx, i);
      storeAndFormat(Boolean.valueOf(((ItemState) result.menus.item(i)).visible), result$menus$visible_idx, i);
      storeAndFormat(Boolean.valueOf(((ItemState) result.menus.item(i)).enabled), result$menus$enabled_idx, i);
    }
    // The size variable is reused for navs, which fill list group 2 independently of the menu
    // count.
    size = result.navs.size();
    initListProperties(2, size);
    setRawProperties(result$navs$itemId_idx, new String[size]);
    setRawProperties(result$navs$visible_idx, new Boolean[size]);
    setRawProperties(result$navs$enabled_idx, new Boolean[size]);
    for (int i = 0; i < size; i++) {
      storeAndFormat(((ItemState) result.navs.item(i)).itemId, result$navs$itemId_idx, i);
      storeAndFormat(Boolean.valueOf(((ItemState) result.navs.item(i)).visible), result$navs$visible_idx, i);
      storeAndFormat(Boolean.valueOf(((ItemState) result.navs.item(i)).enabled), result$navs$enabled_idx, i);
    }
  }

  @Override
  public void setupInputStructs() {
    super.setupInputStructs();

    // Only params is registered as an input struct; the result arrives from invokeStub instead.
    addInputStruct(params);
  }

}
