package norvora.util.internal.userpreference.struct;

import norvora.util.type.struct.Struct;

/** Whether a user is an external user. */
public final class ExternalUserInd extends Struct<ExternalUserInd> {

  private static final long serialVersionUID = 1L;

  /** Whether the user is an external user. */
  public boolean externalUserInd;
}
