package norvora.util.internal.security.struct;

import norvora.util.type.struct.Struct;

/** A message for the user at login. */
public final class LoginMessage extends Struct<LoginMessage> {

  private static final long serialVersionUID = 1L;

  /** The message text. */
  public String message = "";
}
