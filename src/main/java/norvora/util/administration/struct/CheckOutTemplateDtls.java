package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The details of an XSL template version being checked out. */
public final class CheckOutTemplateDtls extends Struct<CheckOutTemplateDtls> {

  private static final long serialVersionUID = 1L;

  /** The ID of the template. */
  public long templateID;

  /** The version of the template. */
  public int templateVersion;

  /** The locale. */
  public String locale = "";

  /** Whether another user's check-out is overridden. */
  public boolean override;

  /** The check-out comment. */
  public String coComment = "";

  /** The file name of the template. */
  public String fileName = "";
}
