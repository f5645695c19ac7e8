package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The key of one version of an XSL template. */
public final class XSLTemplateInstanceKey
  extends Struct<XSLTemplateInstanceKey> {

  private static final long serialVersionUID = 1L;

  /** The ID of the template. */
  public long templateID;

  /** The version of the template. */
  public int templateVersion;

  /** The locale. */
  public String locale = "";
}
