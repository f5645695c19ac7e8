package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The details of a security identifier (SID). */
public final class SecurityIdentifierDetails
  extends Struct<SecurityIdentifierDetails> {

  private static final long serialVersionUID = 1L;

  /** The ID of the security identifier. */
  public String securityIdentifierID = "";

  /** The name of the security identifier. */
  public String securityIdentifierName = "";

  /** The type of the security identifier. */
  public String type = "";

  /** The description of the security identifier. */
  public String description = "";

  /** The version number of the record. */
  public int versionNo;
}
