package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The details of an XSL template check-out being undone. */
public final class UndoCheckOutTemplateDtls
  extends Struct<UndoCheckOutTemplateDtls> {

  private static final long serialVersionUID = 1L;

  /** The ID of the template. */
  public long templateID;

  /** The locale. */
  public String locale = "";

  /** Whether another user's check-out is overridden. */
  public boolean override;
}
