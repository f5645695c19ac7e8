package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The name of a security identifier. */
public final class SidWrapperStruct extends Struct<SidWrapperStruct> {

  private static final long serialVersionUID = 1L;

  /** The name of the security identifier. */
  public String sidName = "";
}
