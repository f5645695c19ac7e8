package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The details of a new XSL template. */
public final class AddTemplateDtls extends Struct<AddTemplateDtls> {

  private static final long serialVersionUID = 1L;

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

  /** The XSL document. */
  public String document = "";
}
