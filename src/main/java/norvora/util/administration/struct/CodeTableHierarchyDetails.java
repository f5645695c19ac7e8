package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The description of a code table hierarchy. */
public final class CodeTableHierarchyDetails
  extends Struct<CodeTableHierarchyDetails> {

  private static final long serialVersionUID = 1L;

  /** The name of the hierarchy. */
  public String hierarchyName = "";

  /** The code table at the top of the hierarchy. */
  public String codetable = "";

  /** The description of the hierarchy. */
  public String description = "";

  /** The version number of the record. */
  public int versionNo;
}
