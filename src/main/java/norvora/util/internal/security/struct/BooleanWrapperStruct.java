/*
 * Wraps a single boolean answer in a Struct; the value starts as false until set.
 */
package norvora.util.internal.security.struct;

import norvora.util.type.struct.Struct;

/** A boolean answer. */
public final class BooleanWrapperStruct extends Struct<BooleanWrapperStruct> {

  private static final long serialVersionUID = 1L;

  /** The answer. */
  public boolean value;
}
