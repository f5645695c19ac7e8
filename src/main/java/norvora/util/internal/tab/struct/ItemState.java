package norvora.util.internal.tab.struct;

import norvora.util.type.struct.Struct;

/** The dynamic state of a menu or navigation item. */
public final class ItemState extends Struct<ItemState> {

  private static final long serialVersionUID = 1L;

  /** The ID of the item. */
  public String itemId = "";

  /** Whether the item is visible. */
  public boolean visible;

  /** Whether the item is enabled. */
  public boolean enabled;
}
