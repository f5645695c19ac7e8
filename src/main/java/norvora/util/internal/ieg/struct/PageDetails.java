package norvora.util.internal.ieg.struct;

import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

/** A page of an IEG script execution, with its messages. */
public final class PageDetails extends Struct<PageDetails> {

  private static final long serialVersionUID = 1L;

  /** The ID of the script execution. */
  public long executionID;

  /** The page contents. */
  public String pageInformation = "";

  /** The script summary. */
  public String scriptSummary = "";

  /** Whether the script has completed. */
  public boolean scriptCompletedInd;

  /** The informational messages. */
  public StructList<IEGInformationalMessage> messageList = new StructList<>();
}
