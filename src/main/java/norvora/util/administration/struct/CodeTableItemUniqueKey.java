package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The key of a code table item. */
public final class CodeTableItemUniqueKey
  extends Struct<CodeTableItemUniqueKey> {

  private static final long serialVersionUID = 1L;

  /** The name of the code table. */
  public String tableName = "";

  /** The item code. */
  public String code = "";

  /** The locale of the item. */
  public String locale = "";
}
