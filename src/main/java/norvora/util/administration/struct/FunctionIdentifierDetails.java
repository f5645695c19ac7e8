package norvora.util.administration.struct;

import norvora.util.type.struct.Struct;

/** The details of a function identifier (FID). */
public final class FunctionIdentifierDetails
  extends Struct<FunctionIdentifierDetails> {

  private static final long serialVersionUID = 1L;

  /** The ID of the function identifier. */
  public String functionID = "";

  /** The name of the function identifier. */
  public String functionName = "";
}
