package norvora.util.client.domain.convert;

import norvora.util.common.domain.DomainException;
import norvora.util.common.message.FallbackCatalogMessageLocalizer;
import norvora.util.common.message.MessageLocalizer;

/**
 * Signifies an error during a conversion. This exception uses a fall back
 * catalog to resolve its messages. There are several constructors provided
 * for the exception with differing arguments; the arguments required will
 * depend on the data which can be put into the message text of each distinct
 * message.
 */
public class ConversionException extends DomainException {

  /**
   * Fixed serialization version, so instances stay compatible across builds as long as the
   * serialized fields do not change.
   */
  private static final long serialVersionUID = 1L;

  /**
   * One localizer, built once when the class loads, is shared by every instance. Both catalogue
   * names are passed to it; how it chooses between them is up to FallbackCatalogMessageLocalizer.
   */
  private static final MessageLocalizer CONVERSION_MESSAGE_LOCALIZER =
    new FallbackCatalogMessageLocalizer("norvora.omega3.i18n.RuntimeMessages",
      "norvora.util.common.message.generated.RuntimeMessages",
      ConversionException.class.getClassLoader());

  /** BOPI instance name. See {@link #getBOPIInstanceName()}. */
  private String bopiInstanceName;

  /** BOPI field name. See {@link #getBOPIFieldName()}. */
  private String bopiFieldName;

  /**
   * Creates a new conversion exception with the given message ID and no
   * message arguments.
   *
   * @param messageID the message catalogue ID
   */
  public ConversionException(final int messageID) {
    super(messageID);
  }

  /**
   * Creates a new conversion exception with the given message ID and cause
   * exception.
   *
   * @param messageID the message catalogue ID
   * @param t the cause exception
   */
  public ConversionException(final int messageID, final Throwable t) {
    super(messageID, t);
  }

  /**
   * Creates a new conversion exception with the given message ID and message
   * arguments.
   *
   * @param messageID the message catalogue ID
   * @param messageArgs the message arguments
   */
  public ConversionException(final int messageID,
    final String[] messageArgs) {
    super(messageID, messageArgs);
  }

  /**
   * Creates a new conversion exception with the given message ID, message
   * arguments, and cause exception.
   *
   * @param messageID the message catalogue ID
   * @param messageArgs the message arguments
   * @param t the cause exception
   */
  public ConversionException(final int messageID,
    final String[] messageArgs, final Throwable t) {
    super(messageID, messageArgs, t);
  }

  /**
   * Creates a new conversion exception with the given message ID, message
   * argument, and no cause exception.
   *
   * @param messageID the message catalogue ID
   * @param messageArg a message argument
   */
  public ConversionException(final int messageID,
    final String messageArg) {
    // A single argument is wrapped in a one-element array, giving the same result as the array
    // constructor with one entry.
    super(messageID, new String[] {messageArg});
  }

  /**
   * Creates a new conversion exception with the given message ID, message
   * argument, and cause exception.
   *
   * @param messageID the message catalogue ID
   * @param messageArg a message argument
   * @param t the cause exception
   */
  public ConversionException(final int messageID,
    final String messageArg, final Throwable t) {
    // Unlike the constructor above, the argument is passed to the superclass unwrapped, so it goes
    // to whichever String-taking overload DomainException provides.
    super(messageID, messageArg, t);
  }

  /**
   * Every instance uses the shared conversion localizer, whichever constructor built it.
   */
  @Override
  public MessageLocalizer getMessageLocalizer() {
    return CONVERSION_MESSAGE_LOCALIZER;
  }

  /**
   * Gets the BOPI field name, if any.
   * <p>
   * This implementation simply returns a field name that was previously set
   * by a call to {@link #setBOPIFieldName(String)}.
   * @return the BOPI field name or <code>null</code> if none is available.
   */
  public String getBOPIFieldName() {
    // Null until setBOPIFieldName is called; no constructor sets it.
    return this.bopiFieldName;
  }

  /**
   * Sets the BOPI field name.
   * @param bopiFieldName the BOPI field to be set.
   */
  public void setBOPIFieldName(final String bopiFieldName) {
    this.bopiFieldName = bopiFieldName;
  }

  /**
   * Gets the BOPI instance name, if any.
   * <p>
   * This implementation simply returns the instance name that was previously
   * set by a call to {@link #setBOPIInstanceName(String)}.
   * @return the BOPI instance name or <code>null</code> if none is available.
   */
  public String getBOPIInstanceName() {
    // Null until setBOPIInstanceName is called; no constructor sets it.
    return this.bopiInstanceName;
  }

  /**
   * Sets the BOPI instance name.
   * @param bopiInstanceName the BOPI instance name to be set.
   */
  public void setBOPIInstanceName(final String bopiInstanceName) {
    this.bopiInstanceName = bopiInstanceName;
  }

}
