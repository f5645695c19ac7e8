package norvora.omega3.taglib.message;

import norvora.omega3.Omega3ServerException;
import norvora.util.client.domain.convert.ConversionException;
import norvora.util.client.message.ClientMessageBuilder;
import norvora.util.common.JDEException;
import norvora.util.common.message.CustomMessageLocalizer;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageException;
import norvora.util.common.message.MessageLocalizer;
import norvora.util.common.message.PackedMessage;
import norvora.util.common.util.EmptyIterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Manages localized messages that are stored in the session which are intended
 * to be displayed on a web page.
 * 
 */
public final class Omega3Messages implements Serializable {

  /**
   * Indicates messages to be added are display phase messages (e.g. used to
   * indicate informational, format checking messages).
   */
  public final static int DISPLAY_PHASE = 1;

  /**
   * Indicates messages to be added are action phase messages (e.g. used to
   * indicate error messages).
   */
  public final static int ACTION_PHASE = 2;

  /**
   * Key against which messages will be stored in the session.
   */
  public final static String MESSAGE_REPOSITORY_KEY = "__o3fail";

  /**
   * Serialization UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Key against which the last clear phase will be stored in the session.
   */
  private final static String LAST_REQUESTED_CLEAR_KEY = "__o3lrc";

  /**
   * The packed message builder
   */
  private final static MessageBuilder PACKED_MESSAGE_BUILDER =
    new ClientMessageBuilder();

  /**
   * The packed message localizer
   */
  private final static MessageLocalizer PACKED_MESSAGE_LOCALIZER =
    new CustomMessageLocalizer(Omega3Messages.class.getClassLoader());

  /**
   * The last message phase in which messages were set
   */
  private int lastMessagePhase;

  /**
   * The messages map containing the messages to be displayed. Messages tied to
   * a BOPI field are stored under the key "bopiInstanceName.bopiFieldName";
   * messages not tied to any field are stored under the null key.
   */
  private final Map<String, List<LocalizedMessage>> messages =
    new HashMap<String, List<LocalizedMessage>>();

  /**
   * If either name is null, the unkeyed messages are returned. The result is never null, and it is
   * an empty immutable list when nothing is stored.
   */
  public List<LocalizedMessage> getMessages(String bopiInstanceName,
    String bopiFieldName) {
    List<LocalizedMessage> list = null;
    if (bopiInstanceName == null || bopiFieldName == null) {
      list = getMessages().get(null);
    } else {
      // For example, instance "customer" and field "surname" give the key "customer.surname".
      list = getMessages().get(bopiInstanceName + "." + bopiFieldName);
    }
    if (list == null) {
      list = Collections.emptyList();
    }
    return list;
  }

  /**
   * Used to allow walking of the full messages map.
   */
  public Iterator<LocalizedMessage> iterator() {

    // The iterator walks all lists in the HashMap's iteration order, which is unspecified between
    // keys. Within one list, messages keep insertion order.
    return new Iterator<LocalizedMessage>() {

      /**
       * Iterator over the message lists of the map.
       */
      private final Iterator<List<LocalizedMessage>> allListsIterator = getMessages()
        .values()
        .iterator();

      /**
       * Iterator over the current message list.
       */
      private Iterator<LocalizedMessage> currentListIterator =
        new EmptyIterator();

      public boolean hasNext() {
        if (!this.currentListIterator.hasNext()) {
          if (!this.allListsIterator.hasNext()) {
            return false;
          }

          this.currentListIterator = this.allListsIterator.next().iterator();
          // Recursing skips any list that has no messages left.
          return hasNext();
        }

        return true;
      }

      public LocalizedMessage next() {
        if (!this.currentListIterator.hasNext()) {
          // Once all lists are exhausted, the map iterator's next throws NoSuchElementException.
          this.currentListIterator = this.allListsIterator.next().iterator();
          return next();
        }

        return this.currentListIterator.next();
      }

      public void remove() {
        // The iterator is read-only, so messages cannot be removed through it.
        throw new UnsupportedOperationException();
      }
    };
  }

  /**
   * Records the requested clear phase in the session and removes the stored
   * messages when an action phase clear is requested, when the previous clear
   * was for the display phase, or when the last messages were set in the
   * display phase.
   * 
   * @param messagePhase
   *          The message phase of messages to be cleared
   * @param session
   *          The session to tag
   */
  public static void clear(int messagePhase, HttpSession session) {
    // The previous requested phase is read before it is overwritten below.
    Integer lastPhaseToClear =
      (Integer) session.getAttribute(LAST_REQUESTED_CLEAR_KEY);

    // This request is recorded for the next call whether or not anything is removed.
    session.setAttribute(LAST_REQUESTED_CLEAR_KEY, new Integer(messagePhase));

    // has the precondition of the action phase been met
    if (messagePhase == Omega3Messages.ACTION_PHASE ||

      // if the previous clear was for the display phase
      lastPhaseToClear != null &&
        lastPhaseToClear.intValue() == Omega3Messages.DISPLAY_PHASE ||

      // if the last messages were set in the display phase
      getSessionMessages(session).getLastMessagePhase() == Omega3Messages.DISPLAY_PHASE) {
      // Removing the attribute drops every message, and the next getSessionMessages call starts an
      // empty repository. For example, after an action-phase clear, messages added in the action
      // phase survive one display-phase clear and are removed by a second one.
      session.setAttribute(Omega3Messages.MESSAGE_REPOSITORY_KEY, null);
    }
  }

  /**
   * Creates new Omega3Messages objects if one does not already exist and sets
   * the specified message phase respectively to mark it as dirty so that it can
   * be cleared if indicated. Messages are added by rendering messages from the
   * JDEException.
   * 
   * @param e
   *          JDEException containing the messages for display
   * @param locale
   *          The locale for which to render the localized message
   * @param messagePhase
   *          The message phase of the messages that are being set
   * @param session
   *          The session containing the messages
   */
  public static void addMessages(JDEException e, Locale locale,
    int messagePhase, HttpSession session) {
    // The phase is set before adding, so it stays recorded even if localizing fails.
    Omega3Messages sessionMessages = getSessionMessages(session);
    sessionMessages.setLastMessagePhase(messagePhase);
    try {
      sessionMessages.addMessages(e, locale);
    } catch (MessageException me) {
      // must re-throw the error as the message exception we are dealing with
      // internal messages at this point
      throw new RuntimeException(me);
    }
  }

  /**
   * Creates new Omega3Messages objects if one does not already exist and adds
   * messages from the strings setting the specified message phase respectively
   * to mark it as dirty so that it can be cleared if indicated.
   * 
   * @param packedMessages
   *          Packed messages
   * @param bopiInstanceName
   *          The BOPI from which the messages were obtained. The BOPI instance
   *          needs to be identified as this is what is used to determine where
   *          the message should be added to in the repository. This value may
   *          be null.
   * @param locale
   *          The locale for which to render the localized message
   * @param messagePhase
   *          The message phase of messages that are being set
   * @param session
   *          The session containing the messages
   */
  public static void addMessages(String[] packedMessages,
    String bopiInstanceName, Locale locale, int messagePhase,
    HttpSession session) {
    // Creates the session repository on first use, so the session must not be null.
    addMessages(packedMessages, bopiInstanceName, locale, messagePhase,
      getSessionMessages(session));
  }

  /**
   * Adds messages from the strings to the given messages instance, setting the
   * specified message phase respectively to mark it as dirty so that it can be
   * cleared if indicated.
   * 
   * @param packedMessages
   *          Packed messages
   * @param bopiInstanceName
   *          The BOPI from which the messages were obtained. The BOPI instance
   *          needs to be identified as this is what is used to determine where
   *          the message should be added to in the repository. This value may
   *          be null.
   * @param locale
   *          The locale for which to render the localized message
   * @param messagePhase
   *          The message phase of messages that are being set
   * @param sessionMessages
   *          The session messages instance to use
   */
  public static void addMessages(String[] packedMessages,
    String bopiInstanceName, Locale locale, int messagePhase,
    Omega3Messages sessionMessages) {

    // The phase is recorded on the given instance whether or not it is the one stored in the
    // session.
    sessionMessages.setLastMessagePhase(messagePhase);
    try {
      sessionMessages.addMessages(packedMessages, bopiInstanceName, locale);
    } catch (MessageException e) {
      // must re-throw the error as the message exception we are dealing with
      // internal messages at this point
      throw new RuntimeException(e);
    }
  }

  /**
   * Adds messages to the internal cache of messages based on the JDEException
   * stack (error + AIFs).
   * 
   * @param e
   *          Parent exception which contains the messages to add
   * @param locale
   *          The locale for which to render the localized message
   * @throws norvora.util.common.message.MessageException
   */
  private void addMessages(JDEException e, Locale locale)
    throws MessageException {

    String key = null;

    // A message with this ID is not added itself, but the exceptions chained after it still are.
    if (e.getMessageObject().getMessageID() != -134000) {
      if (e instanceof Omega3ServerException) {

        // Server exceptions carry packed messages, which are keyed by their own BOPI instance
        // name.
        addMessages(((Omega3ServerException) e).getPackedMessages(),
          ((Omega3ServerException) e).getBOPIInstanceName(), locale);
      } else {

        if (e instanceof ConversionException) {
          // Conversion errors are keyed to their BOPI field, while all other errors go under the
          // null key.
          key =
            ((ConversionException) e).getBOPIInstanceName() + "." +
              ((ConversionException) e).getBOPIFieldName();
        }

        MessageBuilder mb = e.getMessageBuilder();
        // Temp markers are requested here, and GetOmega3MessageTag substitutes or drops them line
        // by line when rendering.
        mb.setUseTempMarker(true);

        addMessage(key, mb.substituteArguments(e.getMessageLocalizer()
          .localizeMessage(e.getMessageObject(), locale)));

      }
    }

    // The chain is followed recursively, so messages are added in chain order.
    if (e.getNextException() != null) { // AIF stack
      addMessages(e.getNextException(), locale);
    }

  }

  /**
   * Adds messages in the packed messages array to the internal messages cache.
   * Messages will be logged to the BOPI instance identified.
   * 
   * @param packedMessages
   *          Packed messages
   * @param bopiInstanceName
   *          The BOPI from which the messages were obtained. The BOPI instance
   *          needs to be identified as this is what is used to determine where
   *          the message should be added to in the repository. This value may
   *          be null.
   * @param locale
   *          The locale for which to render the localized message
   * @throws MessageException
   */
  private void addMessages(String[] packedMessages, String bopiInstanceName,
    Locale locale) throws MessageException {

    // The array must not be null, and each entry is parsed as one packed message.
    for (int i = 0; i < packedMessages.length; i++) {
      PackedMessage packedMessage = new PackedMessage(packedMessages[i]);

      addMessage(packedMessage, bopiInstanceName, locale);
    }
  }

  /**
   * Adds the message to the storage structure {@link #messages} based on the
   * contents of a packed message {@link PackedMessage} instance. If both the
   * BOPI instance name and the message's field name are given, the message is
   * stored against that field, otherwise under the null key.
   * 
   * @param packedMessage
   *          Packed messages includes the message to add
   * @param bopiInstanceName
   *          The BOPI from which the messages were obtained. The BOPI instance
   *          needs to be identified as this is what is used to determine where
   *          the message should be added to in the repository. This value may
   *          be null.
   * @param locale
   *          The locale for which to render the localized message
   */
  private void addMessage(PackedMessage packedMessage, String bopiInstanceName,
    Locale locale) throws MessageException {

    String bopiFieldName = packedMessage.getFieldName();

    String key = null;
    // if the bopi instance name isn't specified, ignore the field name from
    // the message.
    if (bopiInstanceName != null && bopiInstanceName.length() > 0 &&
      bopiFieldName != null && bopiFieldName.length() > 0) {
      // A key is formed only when both parts are non-empty. Otherwise the message lands under the
      // null key.
      key = bopiInstanceName + "." + bopiFieldName;
    }

    LocalizedMessage localizedMsg =
      PACKED_MESSAGE_LOCALIZER.localizeMessage(packedMessage, locale);
    this.addMessage(key,
      PACKED_MESSAGE_BUILDER.substituteArguments(localizedMsg));
  }

  /**
   * Retrieves the single Omega3Messages object from the session repository. If
   * the object has not yet been created one is created.
   * 
   * @param session
   *          The session that stores the messages
   * @return The Omega3Messages object; this can only be null if the session is
   *         null.
   */
  public static Omega3Messages getSessionMessages(HttpSession session) {

    Omega3Messages sessionMessages = null;

    // A null session gives null, and no repository is created.
    if (session != null) {
      sessionMessages =
        (Omega3Messages) session
          .getAttribute(Omega3Messages.MESSAGE_REPOSITORY_KEY);

      // The repository is created once and stored, and later adds change this same stored object.
      if (sessionMessages == null) {
        sessionMessages = new Omega3Messages();
        session.setAttribute(Omega3Messages.MESSAGE_REPOSITORY_KEY,
          sessionMessages);
      }
    }

    return sessionMessages;
  }

  /**
   * Convenience method that allows the user to easily test for the existence of
   * messages within the session.
   * 
   * @param session
   *          The session to test
   * @return true if messages present in session, otherwise false
   */
  public static boolean hasMessages(HttpSession session) {

    // Unlike getSessionMessages, this never creates a repository, and it requires a non-null
    // session.
    Omega3Messages messages =
      (Omega3Messages) session
        .getAttribute(Omega3Messages.MESSAGE_REPOSITORY_KEY);

    // An existing repository counts only if it actually yields a message.
    if (messages != null && messages.iterator().hasNext()) {
      return true;
    }

    return false;
  }

  /**
   * Add a message to the {@link #messages} map unless it is already present
   * for the key.
   * 
   * @param fieldKey
   *          Key used to identify messages tied to a particular BOPI field. May
   *          be null.
   * @param message
   *          Localized message
   */
  private void addMessage(String fieldKey, LocalizedMessage message) {
    // The null key is allowed here because the map is a HashMap.
    List<LocalizedMessage> list = getMessages().get(fieldKey);

    if (list == null) {
      list = new ArrayList<LocalizedMessage>();
      getMessages().put(fieldKey, list);
    }

    // Duplicates are detected by equals within one key only. The same message under two keys is
    // kept twice.
    if (!list.contains(message)) {
      list.add(message);
    }
  }

  /**
   * Gets the last message phase in which messages were set.
   * 
   * @return The last message phase in which messages were set.
   */
  public int getLastMessagePhase() {
    return this.lastMessagePhase;
  }

  /**
   * Sets the last message phase in which messages were set
   * 
   * @param lastMessagePhase
   *          The last message phase in which messages were set
   */
  protected void setLastMessagePhase(int lastMessagePhase) {
    this.lastMessagePhase = lastMessagePhase;
  }

  /**
   * Gets the messages map. Messages tied to a BOPI field are stored under the
   * key "bopiInstanceName.bopiFieldName"; messages not tied to any field are
   * stored under the null key.
   * 
   * @return the messages map
   */
  protected Map<String, List<LocalizedMessage>> getMessages() {
    return messages;
  }
}
