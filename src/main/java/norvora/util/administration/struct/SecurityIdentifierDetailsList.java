/*
 * Holds security identifiers as one struct whose dtls list starts empty, so callers can add
 * entries without a null check.
 */
package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A list of security identifiers. */
public final class SecurityIdentifierDetailsList
  extends Struct<SecurityIdentifierDetailsList> {

  /**
   * A fixed value stops Java serialization from computing one from the class's members.
   */
  private static final long serialVersionUID = 1L;

  /** The entries. */
  public StructList<SecurityIdentifierDetails> dtls = new StructList<>();
}
