package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The details of a code table item with a comment on the change. */
public final class CodeTableItemWithCommentDetails
  extends Struct<CodeTableItemWithCommentDetails> {

  private static final long serialVersionUID = 1L;

  /** The item. */
  public CodeTableItemDetails dtls = new CodeTableItemDetails();

  /** The comment on the change. */
  public String comments = "";
}
