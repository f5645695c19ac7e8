package norvora.util.common.message;

/**
 * A message identified by its numeric ID in the runtime message catalogs,
 * with the severity of an error.
 */
public class DefaultMessage implements Message {

  private static final long serialVersionUID = 1L;

  /**
   * Severity of the messages of exceptions: an error.
   */
  private static final String ERROR_SEVERITY = "1";

  // __________________________________________________________________________

  private final int messageID;

  private final String[] arguments;

  private String zeroArgument;

  // __________________________________________________________________________

  /**
   * Creates a message.
   *
   * @param messageID
   *          the message ID.
   * @param arguments
   *          the arguments, the first substituting <code>%1</code>; may be
   *          null.
   */
  public DefaultMessage(int messageID, String[] arguments) {

    this.messageID = messageID;
    this.arguments = arguments;
  }

  // __________________________________________________________________________

  /**
   * {@inheritDoc}
   */
  public int getMessageID() {

    return this.messageID;
  }

  // __________________________________________________________________________

  /**
   * {@inheritDoc}
   */
  public String[] getArguments() {

    return this.arguments;
  }

  // __________________________________________________________________________

  /**
   * {@inheritDoc}
   */
  public String getZeroArgument() {

    return this.zeroArgument;
  }

  // __________________________________________________________________________

  /**
   * {@inheritDoc}
   */
  public void setZeroArgument(String zeroArgument) {

    this.zeroArgument = zeroArgument;
  }

  // __________________________________________________________________________

  /**
   * Returns the severity of an error, <code>"1"</code>.
   *
   * @return <code>"1"</code>.
   */
  public String getSeverity() {

    return ERROR_SEVERITY;
  }
}
