package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The details of a security role. */
public final class SecurityRoleDetails extends Struct<SecurityRoleDetails> {

  private static final long serialVersionUID = 1L;

  /** The ID of the role. */
  public String roleID = "";

  /** The name of the role. */
  public String roleName = "";

  /** The version number of the record. */
  public int versionNo;
}
