package norvora.util.internal.security.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A list of login messages. */
public final class LoginMessageList extends Struct<LoginMessageList> {

  private static final long serialVersionUID = 1L;

  /** The entries. */
  public StructList<LoginMessage> dtls = new StructList<>();
}
