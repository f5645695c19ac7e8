package norvora.util.internal.resources.struct;

import norvora.util.type.struct.Struct;

/** A stored resource as the client reads it, or that it was not found. */
public final class ClientResourceDetails extends Struct<ClientResourceDetails> {

  private static final long serialVersionUID = 1L;

  /** Whether the resource was not found. */
  public boolean resourceNotFound;

  /** The resource. */
  public ResourceDetails dtls = new ResourceDetails();
}
