package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** A field of an operation secured by a security identifier. */
public final class FieldLevelSecurityDetails
  extends Struct<FieldLevelSecurityDetails> {

  private static final long serialVersionUID = 1L;

  /** The name of the operation. */
  public String operationName = "";

  /** The name of the field. */
  public String fieldName = "";

  /** The name of the security identifier. */
  public String sidName = "";

  /** The version number of the record. */
  public int versionNo;
}
