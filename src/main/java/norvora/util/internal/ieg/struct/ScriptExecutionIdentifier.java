package norvora.util.internal.ieg.struct;

import norvora.util.type.struct.Struct;

/** The identifier of an IEG script execution. */
public final class ScriptExecutionIdentifier
  extends Struct<ScriptExecutionIdentifier> {

  private static final long serialVersionUID = 1L;

  /** The ID of the script execution. */
  public long executionID;
}
