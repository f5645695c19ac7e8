package norvora.util.administration.struct;

import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;

/** The description of an XSL template and its check-out state. */
public final class XSLTemplateDetails extends Struct<XSLTemplateDetails> {

  private static final long serialVersionUID = 1L;

  /** The ID of the template. */
  public long templateID;

  /** The template ID code. */
  public String templateIDCode = "";

  /** The name of the template. */
  public String templateName = "";

  /** The type of the template. */
  public String templateType = "";

  /** What the template relates to. */
  public String relatesTo = "";

  /** The locale. */
  public String locale = "";

  /** Whether the template may be edited. */
  public boolean editable;

  /** The file name of the template. */
  public String templateFile = "";

  /** The latest version of the template. */
  public int latestVersion;

  /** Whether the template is checked out. */
  public boolean checkedOut;

  /** The user who checked the template out. */
  public String checkedOutBy = "";

  /** The version that is checked out. */
  public int checkedOutVersion;

  /** When the template was checked out. */
  public DateTime checkedOutTime = new DateTime(0);

  /** The check-out comment. */
  public String coComment = "";
}
