package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The name of a server operation. */
public final class OperationNameWrapperStruct
  extends Struct<OperationNameWrapperStruct> {

  private static final long serialVersionUID = 1L;

  /** The name of the operation. */
  public String operationName = "";
}
