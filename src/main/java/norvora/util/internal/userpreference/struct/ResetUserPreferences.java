package norvora.util.internal.userpreference.struct;

import norvora.util.type.struct.Struct;

/** Whether a user's preferences are reset to their defaults. */
public final class ResetUserPreferences extends Struct<ResetUserPreferences> {

  private static final long serialVersionUID = 1L;

  /** Whether the preferences are reset. */
  public boolean resetUserPreferences;
}
