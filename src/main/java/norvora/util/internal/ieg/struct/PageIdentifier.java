package norvora.util.internal.ieg.struct;

import norvora.util.type.struct.Struct;

/** A page of an IEG script execution. */
public final class PageIdentifier extends Struct<PageIdentifier> {

  private static final long serialVersionUID = 1L;

  /** The ID of the script execution. */
  public long executionID;

  /** The ID of the page. */
  public String pageID = "";

  /** The loop index of the page. */
  public int loopIndex;
}
