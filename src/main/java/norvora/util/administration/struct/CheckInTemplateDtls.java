package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The details of an XSL template version being checked in. */
public final class CheckInTemplateDtls extends Struct<CheckInTemplateDtls> {

  private static final long serialVersionUID = 1L;

  /** The ID of the template. */
  public long templateID;

  /** The locale. */
  public String locale = "";

  /** Whether another user's check-out is overridden. */
  public boolean override;

  /** The check-in comment. */
  public String ciComment = "";

  /** The XSL document. */
  public String document = "";
}
