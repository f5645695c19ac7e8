package norvora.util.internal.tab.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** The dynamic states of menu and navigation items. */
public final class StatesOut extends Struct<StatesOut> {

  private static final long serialVersionUID = 1L;

  /** The states of the menu items. */
  public StructList<ItemState> menus = new StructList<>();

  /** The states of the navigation items. */
  public StructList<ItemState> navs = new StructList<>();
}
