package norvora.util.internal.codetable.struct;

import norvora.util.type.struct.Struct;

/** A code table item in one locale. */
public final class CTItem extends Struct<CTItem> {

  private static final long serialVersionUID = 1L;

  /** The item code. */
  public String code = "";

  /** The description of the item. */
  public String description = "";

  /** The locale of the item. */
  public String locale = "";

  /** The sort order of the item. */
  public int sortOrder;

  /** Whether the item is enabled. */
  public boolean isEnabled;
}
