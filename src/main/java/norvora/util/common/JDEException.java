package norvora.util.common;

import norvora.util.common.message.DefaultMessage;
import norvora.util.common.message.FallbackCatalogMessageLocalizer;
import norvora.util.common.message.Message;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageLocalizer;
import norvora.util.common.message.SimpleMessageBuilder;

import java.util.Locale;

/**
 * The checked exception of the client runtime. It carries a message ID whose
 * text is in the runtime message catalogs, the arguments of that message and
 * optionally a cause. Its text is localised through its
 * {@link #getMessageLocalizer()}. Several exceptions (e.g. the errors of all
 * fields of a form) are chained with {@link #addException(JDEException)} and
 * walked with {@link #getNextException()}.
 */
public class JDEException extends Exception implements JDEExceptionType {

  private static final long serialVersionUID = 1L;

  /**
   * Default message localizer: the custom runtime message catalog, then the
   * default one.
   */
  private static final MessageLocalizer JDE_MESSAGE_LOCALIZER
    = new FallbackCatalogMessageLocalizer(
        "norvora.omega3.i18n.RuntimeMessages",
        "norvora.util.common.message.generated.RuntimeMessages",
        JDEException.class.getClassLoader());

  // __________________________________________________________________________

  private final JDEExceptionSupport support;

  /**
   * The next exception in the chain, or null.
   */
  private JDEException nextException;

  // __________________________________________________________________________

  /**
   * Initialises this exception.
   *
   * @param messageID
   *          ID for the message describing this exception.
   */
  public JDEException(int messageID) {

    this(messageID, (String[]) null, null);
  }

  // __________________________________________________________________________

  /**
   * Initialises this exception.
   *
   * @param messageID
   *          ID for the message describing this exception.
   * @param argument
   *          Argument for the message describing this exception.
   */
  public JDEException(int messageID, String argument) {

    this(messageID, new String[] {argument}, null);
  }

  // __________________________________________________________________________

  /**
   * Initialises this exception.
   *
   * @param messageID
   *          ID for the message describing this exception.
   * @param arguments
   *          Arguments for the message describing this exception.
   */
  public JDEException(int messageID, String[] arguments) {

    this(messageID, arguments, null);
  }

  // __________________________________________________________________________

  /**
   * Initialises this exception.
   *
   * @param messageID
   *          ID for the message describing this exception.
   * @param cause
   *          Cause of this exception.
   */
  public JDEException(int messageID, Throwable cause) {

    this(messageID, (String[]) null, cause);
  }

  // __________________________________________________________________________

  /**
   * Initialises this exception.
   *
   * @param messageID
   *          ID for the message describing this exception.
   * @param argument
   *          Argument for the message describing this exception.
   * @param cause
   *          Cause of this exception.
   */
  public JDEException(int messageID, String argument, Throwable cause) {

    this(messageID, new String[] {argument}, cause);
  }

  // __________________________________________________________________________

  /**
   * Initialises this exception.
   *
   * @param messageID
   *          ID for the message describing this exception.
   * @param arguments
   *          Arguments for the message describing this exception.
   * @param cause
   *          Cause of this exception.
   */
  public JDEException(int messageID, String[] arguments, Throwable cause) {

    super(cause);
    this.support = new JDEExceptionSupport(
        new DefaultMessage(messageID, arguments), getMessageLocalizer(),
        getMessageBuilder());
  }

  // __________________________________________________________________________

  /**
   * Adds an exception at the end of the chain that this exception heads.
   *
   * @param exception
   *          the exception to add (with any chain of its own).
   * @return this exception, still the head of the chain.
   */
  public JDEException addException(JDEException exception) {

    JDEException last = this;
    while (last.nextException != null) {
      last = last.nextException;
    }
    last.nextException = exception;
    return this;
  }

  // __________________________________________________________________________

  /**
   * Returns the next exception in the chain.
   *
   * @return the next exception, or null if this one is the last.
   */
  public JDEException getNextException() {

    return this.nextException;
  }

  // norvora.util.common.JDEExceptionType implementation

  // __________________________________________________________________________

  /**
   * Returns a new {@link SimpleMessageBuilder}: a new one each time, as
   * callers may set it to use temporary markers.
   *
   * @return the message builder.
   */
  public MessageBuilder getMessageBuilder() {

    return new SimpleMessageBuilder();
  }

  // __________________________________________________________________________

  /**
   * {@inheritDoc}
   */
  public String getMessage(final Locale locale) {

    return getSupport().getMessage(locale);
  }

  // __________________________________________________________________________

  /**
   * Returns the text of the message in the default locale.
   *
   * @return the text.
   */
  @Override
  public String getMessage() {

    return getMessage(Locale.getDefault());
  }

  // __________________________________________________________________________

  /**
   * Describes this exception in the default locale.
   *
   * @return the description.
   */
  @Override
  public String toString() {

    return toString(Locale.getDefault());
  }

  // __________________________________________________________________________

  /**
   * Describes this exception in a locale: its class, message ID and text, and
   * its cause on the next line.
   *
   * @param locale
   *          the locale.
   * @return the description.
   */
  public String toString(final Locale locale) {

    String result = getClass().getName() + ": "
        + getSupport().toString(locale);
    if (getCause() != null) {
      if (getCause() instanceof JDEExceptionType) {
        result += "\n  " + ((JDEExceptionType) getCause()).toString(locale);
      } else {
        result += "\n  " + getCause().toString();
      }
    }
    return result;
  }

  // __________________________________________________________________________

  /**
   * Returns the localizer that looks up the message ID in the custom runtime
   * message catalog, then in the default one. Subclasses may return their
   * own; it is asked for while the exception is constructed.
   *
   * @return the message localizer.
   */
  public MessageLocalizer getMessageLocalizer() {

    return JDE_MESSAGE_LOCALIZER;
  }

  // __________________________________________________________________________

  /**
   * {@inheritDoc}
   */
  public Message getMessageObject() {

    return getSupport().getMessageObject();
  }

  // __________________________________________________________________________

  private JDEExceptionSupport getSupport() {

    return this.support;
  }
}
