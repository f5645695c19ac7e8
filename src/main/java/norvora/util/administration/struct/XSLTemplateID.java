package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The key of an XSL template in one locale. */
public final class XSLTemplateID extends Struct<XSLTemplateID> {

  private static final long serialVersionUID = 1L;

  /** The ID of the template. */
  public long templateID;

  /** The locale. */
  public String locale = "";
}
