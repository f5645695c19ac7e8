package norvora.util.client;

import norvora.util.common.globalization.BaseTextDirection;
import norvora.util.common.message.MessageBuilder;

/**
 * Bidirectional text support for tags and messages. The base text direction
 * and whether bidi support is on are those that {@link G11NBidiUtils} holds
 * (from the <code>norvora.g11n.btd</code> system property).
 */
public final class BidiUtils {

    /*
     * Unicode control characters for embedding
     */
    private static final String RLE = "\u202B"; // RIGHTTOLEFTEMBEDDING;

    private static final String LRE = "\u202A"; // LEFTTORIGHTEMBEDDING;

    /*
     * Unicode directional marks
     */
    private static final String RLM = "\u200F"; // RIGHTTOLEFTMARK;

    private static final String LRM = "\u200E"; // LEFTTORIGHTMARK;

    private BidiUtils() {

    }

    /**
     * Tells whether bidi support is on, i.e. a base text direction is set.
     *
     * @return true if bidi support is on.
     */
    public static boolean isBidi() {

        return G11NBidiUtils.isBidi();
    }

    /**
     * Returns the base text direction of the application.
     *
     * @return the direction; {@link BaseTextDirection#DEFAULT} if none is set.
     */
    public static BaseTextDirection getBaseTextDirection() {

        String btd = G11NBidiUtils.getBaseTextDirection();
        return btd == null ? BaseTextDirection.DEFAULT
            : BaseTextDirection.valueOf(btd);
    }

    /**
     * Returns the direction of a text: the base text direction, or, if that
     * is contextual, the direction of the text's first strongly directional
     * character.
     *
     * @param text the text.
     * @return "ltr", "rtl", or the empty string if no base text direction is
     *         set.
     */
    public static String getResolvedBaseTextDirection(String text) {

        String btd = G11NBidiUtils.getResolvedBaseTextDirection(text);
        return btd == null ? "" : btd;
    }

    /**
     * Encloses a text in the embedding control characters of its direction,
     * see {@link G11NBidiUtils#addEmbedingUCC(String)}.
     *
     * @param text the text.
     * @return the embedded text; the text itself if it is null or shorter
     *         than two characters once trimmed.
     */
    public static String addEmbedingUCC(String text) {

        return G11NBidiUtils.addEmbedingUCC(text);
    }

    /**
     * Puts the embedding control character of its direction (LRE or RLE)
     * before a text, without the closing PDF: the embedding lasts to the end
     * of the element that shows the text, e.g. a label.
     *
     * @param text the text.
     * @return the text with the leading control character; the text itself
     *         if it is null or shorter than two characters once trimmed.
     */
    public static String prependEmbedingUCC(String text) {

        if (text == null || text.trim().length() < 2) {
            return text;
        }
        return ("rtl".equals(getResolvedBaseTextDirection(text)) ? RLE : LRE)
            + text;
    }

    /**
     * Replaces the temporary markers that a message builder put around the
     * arguments of a message ({@link MessageBuilder#TEMP_MARKER}). If bidi
     * support is on, each marker becomes the directional mark (LRM or RLM) of
     * the message's direction, so that the punctuation and spaces next to an
     * argument keep the direction of the message; otherwise the markers are
     * dropped.
     *
     * @param text the message text.
     * @return the text without markers.
     */
    public static String substituteOrDropTempMarker(String text) {

        String plain = text.replace(MessageBuilder.TEMP_MARKER, "");
        if (!isBidi()) {
            return plain;
        }
        String mark =
            "rtl".equals(getResolvedBaseTextDirection(plain)) ? RLM : LRM;
        return text.replace(MessageBuilder.TEMP_MARKER, mark);
    }
}
