package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The user name of a user. */
public final class ExtendedUsersInfoUserName
  extends Struct<ExtendedUsersInfoUserName> {

  private static final long serialVersionUID = 1L;

  /** The user name. */
  public String userName = "";
}
