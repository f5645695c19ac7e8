package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The details of a security group. */
public final class SecurityGroupDetails extends Struct<SecurityGroupDetails> {

  private static final long serialVersionUID = 1L;

  /** The ID of the group. */
  public String groupID = "";

  /** The name of the group. */
  public String groupName = "";

  /** The description of the group. */
  public String description = "";

  /** The version number of the record. */
  public int versionNo;
}
