/*
 * Holds the secured fields of operations as one struct whose dtls list starts empty, so callers
 * can add entries without a null check.
 */
package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A list of secured fields. */
public final class FieldLevelSecurityDetailsList
  extends Struct<FieldLevelSecurityDetailsList> {

  /**
   * A fixed value stops Java serialization from computing one from the class's members.
   */
  private static final long serialVersionUID = 1L;

  /** The entries. */
  public StructList<FieldLevelSecurityDetails> dtls = new StructList<>();
}
