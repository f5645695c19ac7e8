package norvora.omega3.taglib;

import norvora.util.common.JDEExceptionSupport;
import norvora.util.common.JDEExceptionType;
import norvora.util.common.message.DefaultMessage;
import norvora.util.common.message.FallbackCatalogMessageLocalizer;
import norvora.util.common.message.Message;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageLocalizer;
import norvora.util.common.message.SimpleMessageBuilder;
import norvora.util.common.message.generated.RuntimeMessages;

import java.util.Locale;

import javax.servlet.jsp.JspTagException;

/**
 * Exception class for the client taglib. It can be used to indicate error
 * conditions related to the taglib and its use.
 * <p>
 * It is only expected to be thrown from within a dcl tag. Its use in a startup
 * class should throw an o3swing.ClientException.
 * </p>
 */
public class ClientTagException extends JspTagException
  implements JDEExceptionType, RuntimeMessages {

  private static final long serialVersionUID = 1L;
  
  /**
   * Default message localizer to use when none other is set by the client code.
   */
  private static final MessageLocalizer CLIENT_TAG_MESSAGE_LOCALIZER
    = new FallbackCatalogMessageLocalizer(
        "norvora.omega3.i18n.RuntimeMessages",
        "norvora.util.common.message.generated.RuntimeMessages",
        ClientTagException.class.getClassLoader());
  
  /**
   * One builder and one localizer are shared by every instance, so constructing an exception
   * creates neither.
   */
  private static final MessageBuilder CLIENT_TAG_MESSAGE_BUILDER
    = new SimpleMessageBuilder();

  // __________________________________________________________________________

  private final JDEExceptionSupport support;

  /**
   * Holds a reference to the exception cause if set.
   */
  private Throwable cause;

  // __________________________________________________________________________

  /**
   * Initialises this exception.
   * 
   * @param messageID
   *          ID for the message describing this exception.
   */
  public ClientTagException(int messageID) {
    // The cast selects the String[] overload. A bare null would be ambiguous between the String,
    // String[] and Throwable constructors.
    this(messageID, (String[]) null);
  }

  // __________________________________________________________________________

  /**
   * Initialises this exception.
   * 
   * @param messageID
   *          ID for the message describing this exception.
   * @param argument
   *          Argument for the message notifying this exception.
   */
  public ClientTagException(int messageID, String argument) {

    // A single argument, even null, becomes a one-element array.
    this(messageID, new String[] {argument});
  }

  // __________________________________________________________________________

  /**
   * Initialises this exception.
   * 
   * @param messageID
   *          ID for the message describing this exception.
   * @param arguments
   *          Arguments for the message notifying this exception.
   */
  public ClientTagException(int messageID, String[] arguments) {

    // getMessageLocalizer() and getMessageBuilder() are overridable and are called during
    // construction. An override runs before a subclass's own fields are set, so it must not rely
    // on them.
    this.support = new JDEExceptionSupport(
        new DefaultMessage(messageID, arguments), getMessageLocalizer(),
        getMessageBuilder());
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
  public ClientTagException(int messageID, Throwable cause) {

    // The cast selects the String[] overload over the String one.
    this(messageID, (String[]) null, cause);
  }

  // __________________________________________________________________________

  /**
   * Initialises this exception.
   * 
   * @param messageID
   *          ID for the message describing this exception.
   * @param argument
   *          Argument for the message notifying this exception.
   * @param cause
   *          Cause of this exception.
   */
  public ClientTagException(int messageID, String argument, Throwable cause) {

    this(messageID, new String[] {argument}, cause);
  }

  // __________________________________________________________________________

  /**
   * Initialises this exception.
   * 
   * @param messageID
   *          ID for the message describing this exception.
   * @param arguments
   *          Arguments for the message notifying this exception.
   * @param cause
   *          Cause of this exception.
   */
  public ClientTagException(int messageID, final String[] arguments,
      Throwable cause) {

    // The cause is kept in this field, and getCause(), getRootCause() and toString(Locale) all
    // read it from here.
    this.cause = cause;
    this.support = new JDEExceptionSupport(
        new DefaultMessage(messageID, arguments), getMessageLocalizer(),
        getMessageBuilder());
  }

  // __________________________________________________________________________

  public Throwable getCause() {

    return this.cause;
  }

  // __________________________________________________________________________
  
  /**
   * Same as {@link #getCause()}.
   */
  public Throwable getRootCause() {

    // Gives JspException's root-cause accessor the same result as getCause().
    return getCause();
  }

  // norvora.util.common.JDEExceptionType implementation

  // __________________________________________________________________________

  public MessageBuilder getMessageBuilder() {

    return CLIENT_TAG_MESSAGE_BUILDER;
  }

  // __________________________________________________________________________

  public String getMessage(final Locale locale) {

    return getSupport().getMessage(locale);
  }

  // __________________________________________________________________________

  public String getMessage() {

    // Uses the JVM default locale. Call getMessage(Locale) for text shown to a particular user.
    return getMessage(Locale.getDefault());
  }

  // __________________________________________________________________________

  public String toString() {

    return toString(Locale.getDefault());
  }

  // __________________________________________________________________________

  public String toString(final Locale locale) {

    // Start by calling the toString() method in this class's support object.
    String result = getClass().getName() + ": "
        + getSupport().toString(locale);
    // Only the direct cause is appended, not the whole chain.
    if (getCause() != null) {
      // A JDEExceptionType cause is rendered in the same locale. Any other cause uses its plain
      // toString().
      if (getCause() instanceof JDEExceptionType) {
        result += "\n  " + ((JDEExceptionType) getCause()).toString(locale);
      } else {
        result += "\n  " + getCause().toString();
      }
    }
    return result;
  }

  // __________________________________________________________________________

  public MessageLocalizer getMessageLocalizer() {

    return CLIENT_TAG_MESSAGE_LOCALIZER;
  }

  // __________________________________________________________________________

  public Message getMessageObject() {

    return getSupport().getMessageObject();
  }

  // __________________________________________________________________________

  private JDEExceptionSupport getSupport() {

    return this.support;
  }
}
