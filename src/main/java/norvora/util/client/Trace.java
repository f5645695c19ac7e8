package norvora.util.client;

import norvora.omega3.util.CDEJResources;
import norvora.util.common.message.DefaultLocalizedMessage;
import norvora.util.common.message.SimpleMessageBuilder;

/**
 * This class provides simple facilities for 'debug statement' like behavior.
 * Messages sent to the debug stream have the potential of being localized just
 * like any other message used by the system.
 */
public final class Trace {

    /**
     * The bundle holding the debug text messages.
     */
    public final static String DEBUG_TEXT_BUNDLE = "norvora.omega3.i18n.DebugText";

    /**
     * Off by default. This one switch applies to the whole JVM, and only the debug methods check
     * it.
     */
    private static boolean on = false;

    /**
     * Prevent instantiation of this class.
     */
    private Trace() {

        // No code.
    }

    /**
     * Flag to determine whether to output the debug statement or not.
     *
     * @return a boolean
     */
    public static boolean isOn() {

        return on;
    }

    /**
     * Set the ON state for printing output.
     *
     * @param on
     *            On state.
     */
    public static void setOn(boolean on) {

        Trace.on = on;
    }

    /**
     * Method to send a message to the debug text bundle based on the key
     * provided.
     *
     * @param messageID
     *            message key.
     */
    public static void debug(String messageID) {

        if (isOn()) {
            // When tracing is off the message is not localized at all, so no bundle lookup is paid
            // for.
            printOutput(localizeMessage(messageID));
        }
    }

    /**
     * Method to send a message to the text bundle based on the key provided.
     * the message arguments allow substitution.
     *
     * @param messageID
     *            message key.
     * @param args
     *            Arguments to substitute.
     */
    public static void debug(String messageID, String... args) {

        if (isOn()) {
            printOutput(localizeMessage(messageID, args));
        }
    }

    /**
     * Method to send a message to the text bundle based on the key provided.
     * the message arguments allow substitution.
     *
     * @param messageID
     *            message key.
     * @param args
     *            Arguments to substitute.
     *
     * Prepends the thread ID to the debug text.
     */
    public static void debugWithThreadId(String messageID, String... args) {

        if (isOn()) {
            // The thread ID is prefixed with a space, as in "42 message text".
            printOutput(Thread.currentThread().getId() + " "
                + localizeMessage(messageID, args));
        }
    }

    /**
     * Method that generates the debug messages without message localization.
     * Useful for sending text-based messages to debug stream without having to
     * place messages in resource bundles.
     *
     * @param message
     *            Debug message to send.
     */
    public static void debugNoLocalization(String message) {

        if (isOn()) {
            printOutput(message);
        }

    }

    /**
     * Method to send a warning message to the debug text bundle based on the
     * key provided. the message arguments allow substitution.
     *
     * @param messageID
     *            message key.
     * @param args
     *            Arguments to substitute.
     */
    public static void warn(String messageID, String... args) {

        // Warnings are printed whether or not tracing is on.
        printOutput(localizeMessage(messageID, args));
    }

    /**
     * Helper method for retrieving a message from the message bundle and
     * substituting arguments.
     *
     * @param messageID
     *            message key.
     * @param args
     *            Message substitution arguments.
     * @return the localized text, or the message key if localization fails.
     */
    private static String localizeMessage(String messageID, String... args) {

        try {

            DefaultLocalizedMessage localizedMessage =
                new DefaultLocalizedMessage();

            localizedMessage.setArguments(args);

            // Uses the application's default locale, not any user's locale.
            localizedMessage.setLocale(CDEJResources.getDefaultLocale());

            // The message text is looked up in the DebugText bundle under messageID.
            localizedMessage.setMessage(
                CDEJResources.getProperty(DEBUG_TEXT_BUNDLE, messageID));

            SimpleMessageBuilder messageBuilder = new SimpleMessageBuilder();

            return messageBuilder.substituteArguments(localizedMessage)
                .getMessage();
        } catch (Exception e) {

            // On any lookup or substitution failure the key itself is printed, so the failure does
            // not reach the caller.
            return messageID;
        }
    }

    /**
     * Writes the output to standard out.
     *
     * @param output
     *            the text to write.
     */
    private static void printOutput(String output) {

        // Output goes to standard out, not to a logging framework.
        System.out.println(output);

    }
}
