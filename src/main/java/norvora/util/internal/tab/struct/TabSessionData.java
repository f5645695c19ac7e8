package norvora.util.internal.tab.struct;

import norvora.util.type.struct.Struct;

/** The saved state of a user's open tabs. */
public final class TabSessionData extends Struct<TabSessionData> {

  private static final long serialVersionUID = 1L;

  /** The tab session data. */
  public String data = "";
}
