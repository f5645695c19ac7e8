package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The login ID of a user. */
public final class ExtendedUsersInfoLoginID
  extends Struct<ExtendedUsersInfoLoginID> {

  private static final long serialVersionUID = 1L;

  /** The login ID. */
  public String loginID = "";
}
