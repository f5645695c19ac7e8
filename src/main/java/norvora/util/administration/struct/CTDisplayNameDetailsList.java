package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A list of code table display names. */
public final class CTDisplayNameDetailsList
  extends Struct<CTDisplayNameDetailsList> {

  private static final long serialVersionUID = 1L;

  /** The entries. */
  public StructList<CTDisplayNameDetails> dtls = new StructList<>();
}
