package norvora.util.internal.codetable.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A list of code table views. */
public final class CTViewList extends Struct<CTViewList> {

  private static final long serialVersionUID = 1L;

  /** The entries. */
  public StructList<CTView> dtls = new StructList<>();
}
