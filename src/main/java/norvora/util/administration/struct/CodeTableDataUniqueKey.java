package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The key of the locale-specific data of a code table. */
public final class CodeTableDataUniqueKey
  extends Struct<CodeTableDataUniqueKey> {

  private static final long serialVersionUID = 1L;

  /** The name of the code table. */
  public String tableName = "";

  /** The locale of the data. */
  public String locale = "";
}
