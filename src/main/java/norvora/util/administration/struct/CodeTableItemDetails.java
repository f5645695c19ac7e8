package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The details of a code table item. */
public class CodeTableItemDetails extends Struct<CodeTableItemDetails> {

  private static final long serialVersionUID = 1L;

  /** The name of the code table. */
  public String tableName = "";

  /** The item code. */
  public String code = "";

  /** The locale of the item. */
  public String locale = "";

  /** The description of the item. */
  public String description = "";

  /** The annotation of the item. */
  public String annotation = "";

  /** The code of the parent item. */
  public String parentCode = "";

  /** The sort order of the item. */
  public int sortOrder;

  /** Whether the item is enabled. */
  public boolean isEnabled;

  /** The version number of the record. */
  public int versionNo;
}
