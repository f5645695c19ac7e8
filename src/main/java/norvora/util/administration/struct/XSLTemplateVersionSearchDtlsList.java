package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A list of XSL template versions. */
public final class XSLTemplateVersionSearchDtlsList
  extends Struct<XSLTemplateVersionSearchDtlsList> {

  private static final long serialVersionUID = 1L;

  /** The entries. */
  public StructList<XSLTemplateVersionSearchDtls> dtls = new StructList<>();
}
