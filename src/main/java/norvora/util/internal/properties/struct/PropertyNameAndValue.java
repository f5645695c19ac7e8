package norvora.util.internal.properties.struct;

import norvora.util.type.struct.Struct;

/** An application property. */
public final class PropertyNameAndValue extends Struct<PropertyNameAndValue> {

  private static final long serialVersionUID = 1L;

  /** The name of the property. */
  public String name = "";

  /** The value of the property. */
  public String value = "";
}
