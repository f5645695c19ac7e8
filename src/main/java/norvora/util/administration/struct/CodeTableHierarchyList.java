package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A list of code table hierarchies. */
public final class CodeTableHierarchyList
  extends Struct<CodeTableHierarchyList> {

  private static final long serialVersionUID = 1L;

  /** The entries. */
  public StructList<CodeTableHierarchyDetails> dtls = new StructList<>();
}
