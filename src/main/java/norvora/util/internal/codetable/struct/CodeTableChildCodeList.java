package norvora.util.internal.codetable.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** The child items of a code table item, and the table they belong to. */
public final class CodeTableChildCodeList
  extends Struct<CodeTableChildCodeList> {

  private static final long serialVersionUID = 1L;

  /** The name of the code table the child items belong to. */
  public String tableName = "";

  /** The child items. */
  public StructList<CTItem> dtls = new StructList<>();
}
