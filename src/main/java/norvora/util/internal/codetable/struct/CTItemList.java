package norvora.util.internal.codetable.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A list of code table items. */
public final class CTItemList extends Struct<CTItemList> {

  private static final long serialVersionUID = 1L;

  /** The entries. */
  public StructList<CTItem> dtls = new StructList<>();
}
