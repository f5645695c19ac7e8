package norvora.util.internal.tab.struct;

import norvora.util.type.struct.Struct;

/** The tab navigation configuration to build a navigation tree from. */
public final class NavigationIn extends Struct<NavigationIn> {

  private static final long serialVersionUID = 1L;

  /** The name of the tab. */
  public String tabName = "";

  /** The tab configuration. */
  public String tabConfig = "";

  /** The tab parameters. */
  public String tabParams = "";

  /** The lazy-load setting of the tree. */
  public String lazyLoad = "";
}
