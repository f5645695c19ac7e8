package norvora.util.internal.ieg.struct;

import norvora.util.type.struct.Struct;

/** An informational message of an IEG page. */
public final class IEGInformationalMessage
  extends Struct<IEGInformationalMessage> {

  private static final long serialVersionUID = 1L;

  /** The message text. */
  public String message = "";
}
