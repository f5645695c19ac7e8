package norvora.util.internal.codetable.struct;

import norvora.util.type.struct.Struct;

/** The name and display name of a code table. */
public final class CodeTableNameAndDisplayName
  extends Struct<CodeTableNameAndDisplayName> {

  private static final long serialVersionUID = 1L;

  /** The name of the code table. */
  public String tableName = "";

  /** The display name of the code table. */
  public String displayName = "";
}
