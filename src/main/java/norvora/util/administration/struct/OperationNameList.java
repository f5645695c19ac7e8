package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A list of server operation names. */
public final class OperationNameList extends Struct<OperationNameList> {

  private static final long serialVersionUID = 1L;

  /** The entries. */
  public StructList<OperationNameWrapperStruct> dtls = new StructList<>();
}
