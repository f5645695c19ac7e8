package norvora.util.internal.resources.struct;

import norvora.util.type.Blob;
import norvora.util.type.struct.Struct;

/** A stored resource with its content. */
public final class ResourceDetails extends Struct<ResourceDetails> {

  private static final long serialVersionUID = 1L;

  /** The name of the resource. */
  public String name = "";

  /** The locale code of the resource. */
  public String locale = "";

  /** The category code of the resource. */
  public String category = "";

  /** The description of the resource. */
  public String description = "";

  /** The content type of the resource. */
  public String contentType = "";

  /** The content disposition of the resource. */
  public String contentDisposition = "";

  /** Whether the resource is internal. */
  public boolean internal;

  /** The content of the resource. */
  public Blob content = new Blob(new byte[0]);
}
