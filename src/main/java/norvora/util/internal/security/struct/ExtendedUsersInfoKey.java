package norvora.util.internal.security.struct;

import norvora.util.type.struct.Struct;

/** The key of a user's login details. */
public final class ExtendedUsersInfoKey extends Struct<ExtendedUsersInfoKey> {

  private static final long serialVersionUID = 1L;

  /** The user name. */
  public String userName = "";
}
