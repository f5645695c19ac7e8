package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The key of a code table item in all of its locales. */
public final class CTItemCommonCodeKey extends Struct<CTItemCommonCodeKey> {

  private static final long serialVersionUID = 1L;

  /** The name of the code table. */
  public String tableName = "";

  /** The item code. */
  public String code = "";
}
