package norvora.util.internal.userpreference.struct;

import norvora.util.type.struct.Struct;

/** The name of a user preference. */
public final class UserPreferenceName extends Struct<UserPreferenceName> {

  private static final long serialVersionUID = 1L;

  /** The name of the preference. */
  public String name = "";
}
