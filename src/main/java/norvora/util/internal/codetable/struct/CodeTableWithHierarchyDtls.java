package norvora.util.internal.codetable.struct;

import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A code table with its items, views and the tables of its hierarchy. */
public final class CodeTableWithHierarchyDtls
  extends Struct<CodeTableWithHierarchyDtls> {

  private static final long serialVersionUID = 1L;

  /** The default code of the table. */
  public String defaultCode = "";

  /** When the code table was last changed. */
  public DateTime timestamp = new DateTime(0);

  /** Whether the code table is part of a hierarchy. */
  public boolean isHierarchy;

  /** The items. */
  public StructList<CTItem> codeList = new StructList<>();

  /** The views. */
  public CTViewList viewList = new CTViewList();

  /** The code tables of the hierarchy. */
  public StructList<CodeTableNameAndDisplayName> hierarchyList =
    new StructList<>();
}
