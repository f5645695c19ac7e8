package norvora.util.internal.tab.struct;

import norvora.util.type.struct.Struct;

/** The key of a tab configuration resource. */
public final class TabResourceKey extends Struct<TabResourceKey> {

  private static final long serialVersionUID = 1L;

  /** The ID of the configuration. */
  public String configID = "";

  /** The type of the configuration. */
  public String configType = "";
}
