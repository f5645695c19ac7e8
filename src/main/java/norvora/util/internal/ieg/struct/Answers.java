package norvora.util.internal.ieg.struct;

import norvora.util.type.struct.Struct;

/** The answers given on the current page of an IEG script execution. */
public final class Answers extends Struct<Answers> {

  private static final long serialVersionUID = 1L;

  /** The ID of the script execution. */
  public long executionID;

  /** The answers on the current page. */
  public String currentPageAnswers = "";
}
