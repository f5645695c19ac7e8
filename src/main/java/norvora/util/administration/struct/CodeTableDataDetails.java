package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The locale-specific data of a code table. */
public final class CodeTableDataDetails extends Struct<CodeTableDataDetails> {

  private static final long serialVersionUID = 1L;

  /** The name of the code table. */
  public String tableName = "";

  /** The locale of the data. */
  public String locale = "";

  /** The comment on the code table. */
  public String comments = "";

  /** The version number of the record. */
  public int versionNo;
}
