package norvora.util.internal.autorecovery.struct;

import norvora.util.type.struct.Struct;

/** The saved form data of a user's session. */
public final class AutoRecoveryResponse extends Struct<AutoRecoveryResponse> {

  private static final long serialVersionUID = 1L;

  /** The saved form data. */
  public String formData = "";
}
