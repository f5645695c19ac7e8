package norvora.util.administration.struct;

/** The details of a code table item with the display name of its table. */
public final class CodeTableItemAndDisplayDtls extends CodeTableItemDetails {

  private static final long serialVersionUID = 1L;

  /** The display name of the code table. */
  public String displayName = "";
}
