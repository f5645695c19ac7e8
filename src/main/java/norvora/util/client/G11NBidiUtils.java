package norvora.util.client;

import norvora.util.common.domain.Domain;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Provides utility methods pertaining to globalization and bidirectionality.
 */
public final class G11NBidiUtils {

    /**
     * With "auto", each string's direction is worked out from its own text.
     */
    public static final String CONTEXTUAL_BTD_STR = "auto";

    public static final String LTR_BTD_STR = "ltr";

    public static final String RTL_BTD_STR = "rtl";

    /**
     * Base text direction is driven by system property.
     * 
     * System property: norvora.g11n.btd
     * 
     * Values: "", means DEFAULT, this means that the HTML output may be "ltr" or
     * "rtl", as per <html dir="">
     * 
     * LTR_BTD_STR, means always "ltr" RTL_BTD_STR, means always "rtl"
     * CONTEXTUAL_BTD_STR, will be determined by code.
     */
    private static String baseTextDir;

    /**
     * This flag applies to the whole JVM. initBaseTextDirection sets it true for any non-empty
     * property value.
     */
    private static boolean isBidi = false;

    /*
     * Unicode control characters for embedding
     */
    private static final String RLE = "\u202B"; // RIGHTTOLEFTEMBEDDING;

    private static final String LRE = "\u202A"; // LEFTTORIGHTEMBEDDING;

    /**
     * Closes whichever of LRE or RLE was opened before it.
     */
    private static final String PDF = "\u202C"; // POPDIRECTIONALFORMATTING;

    private G11NBidiUtils() {

    }

    public static boolean isBidi() {

        return isBidi;
    }

    public static void setBidi(boolean inBidi) {

        isBidi = inBidi;
    }

    /**
     * Return the Base Text Direction.
     * 
     * @return the base text direction.
     */
    public static String getBaseTextDirection() {

        // Returns null until one of the initialisers or setters runs, and "" when the property is
        // unset.
        return baseTextDir;
    }

    /**
     * Returns HTML code for a String with the base text direction of the
     * Application.
     * 
     * @param value the text to wrap.
     * @return the text wrapped in a span, or the text unchanged if it is null
     * or shorter than two characters once trimmed.
     */
    public static String generateSpanWithDirAttr(String value) {

        if (value == null) {
            return value;
        }
        // Text with fewer than two non-blank characters is returned unwrapped; for example, " a "
        // comes back as is.
        if (value.trim().length() < 2) {
            return value;
        }

        // This local shadows the static field, so resolving "auto" leaves the configured value
        // untouched.
        String baseTextDir = getBaseTextDirection();

        if (CONTEXTUAL_BTD_STR.equals(baseTextDir)) {
            baseTextDir = calculateBTDForContextual(value);
        }

        // The value is concatenated as is, so it must already be markup-safe.
        String html =
            "<span style=\"direction:" + baseTextDir
                + ";display:inline-block;\">" + value + "</span>";

        return html;
    }

    /**
     * Cheap implementation to calculate the direction of a string. Uses
     * Character.getDirectionality on the first strongly directional character.
     * 
     * @param value the text to examine.
     * @return "rtl" or "ltr".
     */
    public static String calculateBTDForContextual(String value) {

        if (value == null) {
            return LTR_BTD_STR;
        }
        if (value.trim().length() < 2) {
            return LTR_BTD_STR;
        }

        // The first strongly directional character decides. For "123 abc" the digits are weak and
        // "a" makes it ltr. The whole untrimmed string is scanned.
        int length = value.length();
        for (int i = 0; i < length; i++) {
            byte byteDirection = Character.getDirectionality(value.charAt(i));

            if (byteDirection == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || byteDirection == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                return RTL_BTD_STR;
            }
            if (byteDirection == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return LTR_BTD_STR;
            }
        }
        // Text with no strong character, such as digits and punctuation only, defaults to ltr.
        return LTR_BTD_STR;
    }

    public static void initBaseTextDirection() {

        String btd = System.getProperty("norvora.g11n.btd");
        // An unset or empty property means the default direction with bidi off. Any other value,
        // even an unrecognised one, turns bidi on.
        if (btd == null || btd.length() == 0) {
            btd = "";
        }

        baseTextDir = btd;
        isBidi = !btd.equals("");
    }

    /**
     * Set the Base Text Direction.
     * 
     * @param baseTextDir the new base text direction.
     */
    public static void setBaseTextDirection(String baseTextDir) {

        // Does not change isBidi.
        G11NBidiUtils.baseTextDir = baseTextDir;
    }

    /**
     * Append a Span Node to the specified Parent Node.
     * 
     * @param parentNode the node to append to.
     * @param value the text of the span.
     */
    public static void appendSpanNode(Node parentNode, String value) {

        // Null or empty text adds nothing, but whitespace-only text still gets a span.
        if (value == null || value.length() == 0) {
            return;
        }

        // Create a <span> Element
        Document doc = parentNode.getOwnerDocument();
        Element spanNode = doc.createElement("span");

        // Add the style attribute carrying the text direction
        NamedNodeMap attrs = spanNode.getAttributes();
        // With "auto", the direction is resolved from this value.
        Attr attr = doc.createAttribute("style");
        attr.setNodeValue(generateStyleWithDirAttrStr(value));
        attrs.setNamedItem(attr);

        // Append the value and add element
        spanNode.setTextContent(value);
        parentNode.appendChild(spanNode);

    }

    /*
     * Dates don't require bidi support; other fields do when bidi is enabled.
     */
    public static boolean isBidiSupportForFieldRequired(Domain domain) {

        // When bidi is off the domain is never read; when bidi is on it must be non-null.
        if (!isBidi()) {
            return false;
        }
        // Any domain descending from SVR_DATE is treated as a date.
        if (domain.isDescendant("SVR_DATE")) {
            return false;
        }

        return true;
    }

    /**
     * Add Embedding Unicode Control Character to the string. LRE = Left to
     * Right Embedding RLE = Right to Left Embedding PDF = Pop Directional
     * Format.
     * <p>
     * <b>Important</b>: If your text will be <em>embedded</em> in any way on a
     * page that could be viewed in a right-to-left directional context, this
     * should be used. If the text is <em>not</em> to be embedded (for example,
     * if it is to be output for insertion into an XML file), then this should
     * <b>not</b> be used.
     * </p>
     * 
     * @param text
     *            the text to modify.
     * @return the text with unicode control characters.
     */
    public static String addEmbedingUCC(String text) {

        if (text == null) {
            return text;
        }
        if (text.trim().length() < 2) {
            return text;
        }

        String baseTextDirection = getResolvedBaseTextDirection(text);

        String leadingUCC = "";
        // Only an exact "ltr" gives LRE. Every other resolved value, including "rtl" and the empty
        // default, gives RLE.
        if (baseTextDirection.equals("ltr")) {
            leadingUCC = LRE;
        } else {
            leadingUCC = RLE;
        }

        return leadingUCC + text + PDF;
    }

    /**
     * Resolves the base text direction (returning the contextual default
     * direction if necessary.)
     * 
     * @param text the text used to resolve a contextual direction.
     */
    public static String getResolvedBaseTextDirection(String text) {

        // Resolution happens only for "auto". Any other configured value is returned unchanged,
        // including "" or null.
        String baseTextDirection = getBaseTextDirection();
        if (CONTEXTUAL_BTD_STR.equals(baseTextDirection)) {
            baseTextDirection = calculateBTDForContextual(text);
        }

        return baseTextDirection;
    }

    /**
     * Sets the appropriate bidi text containing attribute on an HTML
     * element if it currently represents a dojo widget then set the
     * &quot;data-dojo-props&quot; accordingly otherwise simply set a
     * &quot;dir&quot; attribute
     *
     * @param element
     *            the HTML element in question
     *
     */
    public static void setTextDirForElement(Element element) {

        // Reads the field directly, so "auto" is passed through without being resolved.
        String baseBidiTextDirection = G11NBidiUtils.baseTextDir;

        setTextDirForElement(element, baseBidiTextDirection);

    }

    /**
     * Sets the appropriate bidi text containing attribute on an HTML
     * element if it currently represents a dojo widget then set the
     * &quot;data-dojo-props&quot; accordingly otherwise simply set a
     * &quot;dir&quot; attribute
     *
     * @param element
     *            the HTML element in question
     * @param baseBidiTextDirection
     *            what the direction should be set to
     *
     */
    public static void setTextDirForElement(Element element,
        String baseBidiTextDirection) {

        String dataDojoTypeAttrVal = element.getAttribute("data-dojo-type");
        // A data-dojo-type value needs more than one character to count as set. DOM getAttribute
        // returns "" when the attribute is absent.
        boolean isDataDojoTypeAttrSet =
            dataDojoTypeAttrVal != null ? dataDojoTypeAttrVal.length() > 1
                : false;
        if (isDataDojoTypeAttrSet) {
            // This replaces any existing data-dojo-props value entirely.
            element.setAttribute("data-dojo-props", "textDir:'"
                + baseBidiTextDirection + "'");
        } else {
            element.setAttribute("dir", baseBidiTextDirection);
        }
    }

    /**
     * Builds the &quot;style&quot; attribute value for a span tag
     * representing an element of base text direction.
     *
     * @param value
     *            The value used to resolve a contextual direction.
     * @return The &quot;style&quot; attribute in question.
     */

    public static String generateStyleWithDirAttrStr(String value) {

        // Example result for rtl text under "auto": "direction:rtl;display:inline-block;".
        String baseTextDir = getBaseTextDirection();

        if (CONTEXTUAL_BTD_STR.equals(baseTextDir)) {
            baseTextDir = calculateBTDForContextual(value);
        }

        String styleWithAttr =
            "direction:" + baseTextDir + ";display:inline-block;";

        return styleWithAttr;

    }
}
