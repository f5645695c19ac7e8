package norvora.util.internal.security.struct;

import norvora.util.type.struct.Struct;

/** The user name that secure URLs are signed for. */
public final class SecureURLsUsernameInfo
  extends Struct<SecureURLsUsernameInfo> {

  private static final long serialVersionUID = 1L;

  /** The user name. */
  public String username = "";
}
