package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A list of code table items with the display names of their tables. */
public final class CodeTableItemAndDisplayDtlsList
  extends Struct<CodeTableItemAndDisplayDtlsList> {

  private static final long serialVersionUID = 1L;

  /** The entries. */
  public StructList<CodeTableItemAndDisplayDtls> dtls = new StructList<>();
}
