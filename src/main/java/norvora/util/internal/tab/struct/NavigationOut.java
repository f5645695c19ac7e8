package norvora.util.internal.tab.struct;

import norvora.util.type.struct.Struct;

/** A navigation tree. */
public final class NavigationOut extends Struct<NavigationOut> {

  private static final long serialVersionUID = 1L;

  /** The navigation tree. */
  public String navigationTree = "";
}
