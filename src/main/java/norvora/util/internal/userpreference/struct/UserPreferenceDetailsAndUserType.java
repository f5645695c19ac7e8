package norvora.util.internal.userpreference.struct;

import norvora.util.type.struct.Struct;

/** A user's preferences as XML, and whether the user is external. */
public final class UserPreferenceDetailsAndUserType
  extends Struct<UserPreferenceDetailsAndUserType> {

  private static final long serialVersionUID = 1L;

  /** The preferences. */
  public UserPreferenceXML userPreferenceXML = new UserPreferenceXML();

  /** Whether the user is an external user. */
  public ExternalUserInd externalUserInd = new ExternalUserInd();
}
