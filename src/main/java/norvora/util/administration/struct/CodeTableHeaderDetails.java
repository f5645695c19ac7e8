package norvora.util.administration.struct;

import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;

/** The header of a code table. */
public final class CodeTableHeaderDetails
  extends Struct<CodeTableHeaderDetails> {

  private static final long serialVersionUID = 1L;

  /** The name of the code table. */
  public String tableName = "";

  /** The default code of the table. */
  public String defaultCode = "";

  /** The name of the parent code table. */
  public String parentCodetable = "";

  /** When the code table was last changed. */
  public DateTime timestamp = new DateTime(0);

  /** The version number of the record. */
  public int versionNo;
}
