package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The login details of a user. */
public final class ExtendedUsersInfoDetails
  extends Struct<ExtendedUsersInfoDetails> {

  private static final long serialVersionUID = 1L;

  /** The user name. */
  public String userName = "";

  /** The login ID. */
  public String loginID = "";

  /** The login ID in upper case. */
  public String upperLoginID = "";

  /** The version number of the record. */
  public int versionNo;
}
