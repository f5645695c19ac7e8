package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** A code table display name to add, change or remove. */
public final class CTTranslationTextDetailsIn
  extends Struct<CTTranslationTextDetailsIn> {

  private static final long serialVersionUID = 1L;

  /** The name of the code table. */
  public String tableName = "";

  /** The locale code. */
  public String localeCode = "";

  /** The display name. */
  public String text = "";
}
