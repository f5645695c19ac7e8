package norvora.omega3.request;

/**
 * Request exception for one part of a composite request item (e.g. an address
 * element) whose value failed validation. It wraps the exception of that
 * failure, which the TextHelper later reports against the mapped field, and
 * carries the ID of the part's label and, once merged from the composite
 * label item, the label's text that names the part in the message.
 *
 */
public class CompositeRequestException extends RequestException {

  private static final long serialVersionUID = 1L;

  /**
   * ID of the label of the failed part
   */
  private final String labelID;

  /**
   * Text of the label of the failed part
   */
  private String label;

  /**
   * Constructor
   * @param messageID ID of associated message
   * @param arguments arguments associated w/message
   * @param cause the exception of the failed validation
   * @param labelID ID of the label of the failed part
   */
  public CompositeRequestException(int messageID, String[] arguments,
    Throwable cause, String labelID) {
    super(messageID, cause, arguments);
    this.labelID = labelID;
  }

  /**
   * Constructor
   * @param messageID ID of associated message
   * @param cause the exception of the failed validation
   * @param labelID ID of the label of the failed part
   */
  public CompositeRequestException(int messageID, Throwable cause,
    String labelID) {
    super(messageID, cause);
    this.labelID = labelID;
  }

  /**
   * Get the ID of the label of the failed part
   * @return the label ID
   */
  public String getLabelID() {
    return labelID;
  }

  /**
   * Get the text of the label of the failed part
   * @return the label text, or null if none was merged
   */
  public String getLabel() {
    return label;
  }

  /**
   * Set the text of the label of the failed part
   * @param label the label text
   */
  public void setLabel(String label) {
    this.label = label;
  }

}
