package norvora.util.client;

import norvora.util.common.JDEException;
import norvora.util.common.message.FallbackCatalogMessageLocalizer;
import norvora.util.common.message.MessageLocalizer;
import norvora.util.common.message.generated.RuntimeMessages;

/**
 * This exception requires a messageID and also takes the generic arguments and
 * optionally an exception, the most recent root cause, which it should wrap.
 */
public class ClientException extends JDEException implements RuntimeMessages {

    /**
     * Keep this value unchanged so that serialized instances stay compatible.
     */
    private final static long serialVersionUID = 1L;

    /**
     * One localizer is shared by every instance. It is built at class load with this class's
     * loader, so both catalogs resolve through that loader. The custom catalog is searched first
     * and the default catalog second.
     */
    private final static MessageLocalizer CLIENT_MESSAGE_LOCALIZER
        = new FallbackCatalogMessageLocalizer(
            MessageCatalogs.CUSTOM_RUNTIME_MESSAGES,
            MessageCatalogs.DEFAULT_RUNTIME_MESSAGES,
            ClientException.class.getClassLoader());

    /**
     * Constructor that accepts a message ID as a parameter.
     *
     * @param aMessageID The message ID.
     */
    public ClientException(int aMessageID) {

        // Every constructor passes its message ID, arguments and cause straight to JDEException.
        super(aMessageID);
    }

    /**
     * Constructor that accepts a message ID and a single argument.
     *
     * @param aMessageID The message ID.
     * @param aMessageArgument The single argument to the i18n message.
     */
    public ClientException(int aMessageID, String aMessageArgument) {

        super(aMessageID, aMessageArgument);
    }

    /**
     * Constructor that accepts a message ID and multiple arguments.
     *
     * @param aMessageID The message ID.
     * @param aMessageArguments The arguments to the i18n message.
     */
    public ClientException(int aMessageID, String[] aMessageArguments) {

        super(aMessageID, aMessageArguments);
    }

    /**
     * Constructor that accepts a <code>Throwable</code> object for wrapping by
     * this exception instance.
     *
     * @param aMessageID The message ID.
     * @param aThrowable The cause of the exception.
     */
    public ClientException(int aMessageID, Throwable aThrowable) {

        super(aMessageID, aThrowable);
    }

    /**
     * Constructor that accepts a <code>Throwable</code> object for wrapping by
     * this exception instance.
     *
     * @param aMessageID The message ID.
     * @param aSingleArgument The single argument to the i18n message.
     * @param aThrowable The cause of the exception.
     */
    public ClientException(
        int aMessageID, String aSingleArgument, Throwable aThrowable) {

        // This is the form the XML caches use, with the URL as the single argument.
        super(aMessageID, aSingleArgument, aThrowable);
    }

    /**
     * Constructor that accepts a <code>Throwable</code> object for wrapping by
     * this exception instance.
     *
     * @param aMessageID The message ID.
     * @param aMessageArguments The arguments to the i18n message.
     * @param aThrowable The cause of the exception.
     */
    public ClientException(
        int aMessageID, String[] aMessageArguments, Throwable aThrowable) {

        super(aMessageID, aMessageArguments, aThrowable);
    }

    /**
     * Returns the message localizer for this exception, which looks up messages
     * in the custom catalog first and falls back to the default catalog.
     *
     * @return The message localizer for this exception.
     */
    @Override
    public MessageLocalizer getMessageLocalizer() {

        // This override makes every ClientException localize from the runtime message catalogs.
        return CLIENT_MESSAGE_LOCALIZER;
    }
}
