package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A list of code table items. */
public final class CodeTableItemDetailsList
  extends Struct<CodeTableItemDetailsList> {

  private static final long serialVersionUID = 1L;

  /** The entries. */
  public StructList<CodeTableItemDetails> dtls = new StructList<>();
}
