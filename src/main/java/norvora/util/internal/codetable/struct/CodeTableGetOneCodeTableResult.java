package norvora.util.internal.codetable.struct;

import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;

/** A code table with its items and views. */
public final class CodeTableGetOneCodeTableResult
  extends Struct<CodeTableGetOneCodeTableResult> {

  private static final long serialVersionUID = 1L;

  /** The default code of the table. */
  public String defaultCode = "";

  /** When the code table was last changed. */
  public DateTime timestamp = new DateTime(0);

  /** The items. */
  public CTItemList theDetails = new CTItemList();

  /** The views. */
  public CTViewList viewList = new CTViewList();
}
