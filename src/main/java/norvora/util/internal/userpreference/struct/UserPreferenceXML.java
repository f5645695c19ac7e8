package norvora.util.internal.userpreference.struct;

import norvora.util.type.struct.Struct;

/** A set of user preferences as XML. */
public final class UserPreferenceXML extends Struct<UserPreferenceXML> {

  private static final long serialVersionUID = 1L;

  /** The name of the preference set. */
  public String userPrefName = "";

  /** The preferences as XML. */
  public String userPrefXML = "";
}
