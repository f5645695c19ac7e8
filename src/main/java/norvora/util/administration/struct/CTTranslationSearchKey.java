package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The key of a code table display name. */
public final class CTTranslationSearchKey
  extends Struct<CTTranslationSearchKey> {

  private static final long serialVersionUID = 1L;

  /** The name of the code table. */
  public String tableName = "";

  /** The locale. */
  public String localeId = "";
}
