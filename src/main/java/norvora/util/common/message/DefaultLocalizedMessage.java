package norvora.util.common.message;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

/**
 * A localized message held in fields. Two of them are equal when their text
 * and severity are, so that a message is shown once however often it is
 * raised.
 */
public class DefaultLocalizedMessage implements LocalizedMessage, Serializable {

  private static final long serialVersionUID = 1L;

  // __________________________________________________________________________

  private String message;

  private String[] arguments;

  private String zeroArgument;

  private Locale locale;

  private String severity;

  // __________________________________________________________________________

  /**
   * Creates an empty localized message, to be filled by the setters.
   */
  public DefaultLocalizedMessage() {

    // Nothing to set.
  }

  // __________________________________________________________________________

  /**
   * Creates the localized message of a message and its looked-up text, with
   * the arguments, zero argument and severity of the message.
   *
   * @param message
   *          the message.
   * @param text
   *          its text.
   * @param locale
   *          the locale of the text.
   */
  DefaultLocalizedMessage(Message message, String text, Locale locale) {

    this.message = text;
    this.arguments = message.getArguments();
    this.zeroArgument = message.getZeroArgument();
    this.locale = locale;
    this.severity = message.getSeverity();
  }

  // __________________________________________________________________________

  /**
   * {@inheritDoc}
   */
  public String getMessage() {

    return this.message;
  }

  // __________________________________________________________________________

  /**
   * Sets the text of the message.
   *
   * @param message
   *          the text.
   */
  public void setMessage(String message) {

    this.message = message;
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
   * Sets the arguments of the message, the first one substituting
   * <code>%1</code>.
   *
   * @param arguments
   *          the arguments; may be null.
   */
  public void setArguments(String[] arguments) {

    this.arguments = arguments;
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
   * Sets the zero argument of the message, which substitutes <code>%0</code>.
   *
   * @param zeroArgument
   *          the zero argument; may be null.
   */
  public void setZeroArgument(String zeroArgument) {

    this.zeroArgument = zeroArgument;
  }

  // __________________________________________________________________________

  /**
   * {@inheritDoc}
   */
  public Locale getLocale() {

    return this.locale;
  }

  // __________________________________________________________________________

  /**
   * Sets the locale of the text.
   *
   * @param locale
   *          the locale.
   */
  public void setLocale(Locale locale) {

    this.locale = locale;
  }

  // __________________________________________________________________________

  /**
   * {@inheritDoc}
   */
  public String getSeverity() {

    return this.severity;
  }

  // __________________________________________________________________________

  /**
   * Sets the severity of the message.
   *
   * @param severity
   *          the severity.
   */
  public void setSeverity(String severity) {

    this.severity = severity;
  }

  // __________________________________________________________________________

  /**
   * Compares the text and severity of two localized messages.
   *
   * @param other
   *          the other object.
   * @return true if the other is a localized message with the same text and
   *         severity.
   */
  @Override
  public boolean equals(Object other) {

    return other instanceof LocalizedMessage
        && Objects.equals(this.message, ((LocalizedMessage) other).getMessage())
        && Objects.equals(this.severity,
            ((LocalizedMessage) other).getSeverity());
  }

  // __________________________________________________________________________

  /**
   * Returns a hash code of the text and severity.
   *
   * @return the hash code.
   */
  @Override
  public int hashCode() {

    return Objects.hash(this.message, this.severity);
  }
}
