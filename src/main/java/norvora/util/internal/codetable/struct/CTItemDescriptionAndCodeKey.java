package norvora.util.internal.codetable.struct;

import norvora.util.type.struct.Struct;

/** A code table item on the path to a selected item. */
public final class CTItemDescriptionAndCodeKey
  extends Struct<CTItemDescriptionAndCodeKey> {

  private static final long serialVersionUID = 1L;

  /** The name of the code table. */
  public String tableName = "";

  /** The item code. */
  public String code = "";

  /** The description of the item. */
  public String description = "";

  /** The locale. */
  public String localeIdentifier = "";
}
