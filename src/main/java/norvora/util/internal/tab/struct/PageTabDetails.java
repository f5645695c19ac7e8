package norvora.util.internal.tab.struct;

import norvora.util.type.struct.Struct;

/** A page of an application, whose tab associations are asked for. */
public final class PageTabDetails extends Struct<PageTabDetails> {

  private static final long serialVersionUID = 1L;

  /** The ID of the application. */
  public String appID = "";

  /** The ID of the page. */
  public String pageID = "";
}
