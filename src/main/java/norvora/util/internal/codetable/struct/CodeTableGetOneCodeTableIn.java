package norvora.util.internal.codetable.struct;

import norvora.util.type.struct.Struct;

/** The key of a code table to read, with the version the client holds. */
public final class CodeTableGetOneCodeTableIn
  extends Struct<CodeTableGetOneCodeTableIn> {

  private static final long serialVersionUID = 1L;

  /** The name of the code table. */
  public String tableName = "";

  /** The locale of the items. */
  public String locale = "";

  /** The version of the code table cache the client holds. */
  public long cacheVersionNumber;
}
