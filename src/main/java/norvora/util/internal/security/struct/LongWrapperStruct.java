/*
 * Wraps a single int count in a Struct; the value starts at 0 until set.
 */
package norvora.util.internal.security.struct;

import norvora.util.type.struct.Struct;

/** A count. */
public final class LongWrapperStruct extends Struct<LongWrapperStruct> {

  private static final long serialVersionUID = 1L;

  /** The count. */
  public int value;
}
