package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The display name of a code table in one locale. */
public final class CTDisplayNameDetails extends Struct<CTDisplayNameDetails> {

  private static final long serialVersionUID = 1L;

  /** The name of the code table. */
  public String tableName = "";

  /** The locale. */
  public String localeIdentifier = "";

  /** The display name. */
  public String text = "";
}
