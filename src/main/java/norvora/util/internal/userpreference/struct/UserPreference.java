package norvora.util.internal.userpreference.struct;

import norvora.util.type.struct.Struct;

/** A user preference and its value. */
public final class UserPreference extends Struct<UserPreference> {

  private static final long serialVersionUID = 1L;

  /** The ID of the preference set. */
  public String setID = "";

  /** The name of the preference. */
  public String name = "";

  /** The value of the preference. */
  public String value = "";

  /** Whether the client may cache the preference. */
  public boolean clientCache;
}
