package norvora.util.internal.userpreference.struct;

import norvora.util.type.struct.Struct;

/** The ID of a set of user preferences. */
public final class UserPreferenceInfoReadMulti
  extends Struct<UserPreferenceInfoReadMulti> {

  private static final long serialVersionUID = 1L;

  /** The ID of the preference set. */
  public String userPrefSetId = "";
}
