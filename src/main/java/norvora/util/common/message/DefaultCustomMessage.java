package norvora.util.common.message;

/**
 * A message whose text is found under a key in a catalog that the message
 * names itself (the resource bundle of an application, a server message
 * catalog), rather than in the runtime message catalogs. It is localised by
 * a {@link CustomMessageLocalizer}. It has no numeric ID:
 * {@link #getMessageID()} returns 0.
 */
public class DefaultCustomMessage extends DefaultMessage {

  private static final long serialVersionUID = 1L;

  // __________________________________________________________________________

  private final String catalog;

  private final String messageKey;

  // __________________________________________________________________________

  /**
   * Creates a custom message without arguments.
   *
   * @param catalog
   *          name of the resource bundle holding the message text.
   * @param messageKey
   *          key of the message text in that bundle.
   */
  public DefaultCustomMessage(String catalog, String messageKey) {

    this(catalog, messageKey, null);
  }

  // __________________________________________________________________________

  /**
   * Creates a custom message.
   *
   * @param catalog
   *          name of the resource bundle holding the message text.
   * @param messageKey
   *          key of the message text in that bundle.
   * @param arguments
   *          the arguments, the first substituting <code>%1</code>; may be
   *          null.
   */
  public DefaultCustomMessage(String catalog, String messageKey,
      String[] arguments) {

    super(0, arguments);
    this.catalog = catalog;
    this.messageKey = messageKey;
  }

  // __________________________________________________________________________

  /**
   * Returns the name of the resource bundle holding the message text.
   *
   * @return the catalog name.
   */
  public String getCatalog() {

    return this.catalog;
  }

  // __________________________________________________________________________

  /**
   * Returns the key of the message text in its catalog.
   *
   * @return the message key.
   */
  public String getMessageKey() {

    return this.messageKey;
  }
}
