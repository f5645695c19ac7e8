package norvora.util.administration.struct;

import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;

/** The description of one version of an XSL template. */
public class XSLTemplateVersionSearchDtls
  extends Struct<XSLTemplateVersionSearchDtls> {

  private static final long serialVersionUID = 1L;

  /** The ID of the template. */
  public long templateID;

  /** The version of the template. */
  public int templateVersion;

  /** The locale. */
  public String locale = "";

  /** The user who created the version. */
  public String createdBy = "";

  /** When the version was created. */
  public DateTime timeStamp = new DateTime(0);

  /** The check-in comment. */
  public String ciComment = "";
}
