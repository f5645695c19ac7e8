package norvora.util.internal.tab.struct;

import norvora.util.type.struct.Struct;

/** The menu and navigation items whose dynamic state is asked for. */
public final class StateIn extends Struct<StateIn> {

  private static final long serialVersionUID = 1L;

  /** The ID of the menu. */
  public String menuId = "";

  /** The IDs of the menu items. */
  public String menuItemIds = "";

  /** The class names of the menu state loaders. */
  public String menuLoaders = "";

  /** The ID of the navigation. */
  public String navId = "";

  /** The IDs of the navigation items. */
  public String navItemIds = "";

  /** The class names of the navigation state loaders. */
  public String navLoaders = "";

  /** The page parameters. */
  public String pageParams = "";
}
