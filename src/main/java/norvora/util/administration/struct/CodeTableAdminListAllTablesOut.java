package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A list of code table headers. */
public final class CodeTableAdminListAllTablesOut
  extends Struct<CodeTableAdminListAllTablesOut> {

  private static final long serialVersionUID = 1L;

  /** The entries. */
  public StructList<CodeTableHeaderDetails> dtls = new StructList<>();
}
