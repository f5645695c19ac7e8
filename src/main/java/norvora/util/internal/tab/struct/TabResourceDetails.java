package norvora.util.internal.tab.struct;

import norvora.util.type.Blob;
import norvora.util.type.struct.Struct;

/** A tab configuration resource. */
public final class TabResourceDetails extends Struct<TabResourceDetails> {

  private static final long serialVersionUID = 1L;

  /** The ID of the configuration. */
  public String configID = "";

  /** The content of the configuration. */
  public Blob resourceContent = new Blob(new byte[0]);
}
