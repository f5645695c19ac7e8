package norvora.util.internal.codetable.struct;

import norvora.util.type.struct.Struct;

/** A view of a code table: the codes shown in one context. */
public final class CTView extends Struct<CTView> {

  private static final long serialVersionUID = 1L;

  /** The context of the view. */
  public String context = "";

  /** The codes in the view. */
  public String codes = "";

  /** The default code in the view. */
  public String defaultCode = "";
}
