package norvora.util.internal.resources.struct;

import norvora.util.type.struct.Struct;

/** The key of a stored resource. */
public final class ResourceKey extends Struct<ResourceKey> {

  private static final long serialVersionUID = 1L;

  /** The name of the resource. */
  public String name = "";

  /** The locale code of the resource. */
  public String locale = "";
}
