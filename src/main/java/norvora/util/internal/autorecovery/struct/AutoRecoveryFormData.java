package norvora.util.internal.autorecovery.struct;

import norvora.util.type.struct.Struct;

/** The form data of a user's session saved for auto-recovery. */
public final class AutoRecoveryFormData extends Struct<AutoRecoveryFormData> {

  private static final long serialVersionUID = 1L;

  /** The ID of the auto-recovery record. */
  public long autoRecoveryID;

  /** The user name. */
  public String username = "";

  /** The tab descriptors of the background tabs. */
  public String backgroundTD = "";

  /** The page in the foreground tab. */
  public String foregroundPage = "";

  /** The form data of the page in the foreground tab. */
  public String foregroundPageData = "";
}
