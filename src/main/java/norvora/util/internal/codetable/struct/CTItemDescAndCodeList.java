package norvora.util.internal.codetable.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** The code table items on the path to a selected item. */
public final class CTItemDescAndCodeList extends Struct<CTItemDescAndCodeList> {

  private static final long serialVersionUID = 1L;

  /** The items, from the top of the hierarchy down. */
  public StructList<CTItemDescriptionAndCodeKey> dtls = new StructList<>();
}
