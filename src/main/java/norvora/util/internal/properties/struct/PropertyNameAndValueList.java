/*
 * Wraps a list of property name and value entries as one struct, with the list starting as a new
 * list rather than null.
 */
package norvora.util.internal.properties.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A list of application properties. */
public final class PropertyNameAndValueList
  extends Struct<PropertyNameAndValueList> {

  /**
   * Keeping this fixed keeps serialized instances compatible across changes to the class.
   */
  private static final long serialVersionUID = 1L;

  /** The entries. */
  public StructList<PropertyNameAndValue> dtls = new StructList<>();
}
