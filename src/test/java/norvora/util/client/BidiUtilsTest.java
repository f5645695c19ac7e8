package norvora.util.client;

import static org.junit.Assert.assertEquals;

import norvora.util.common.message.MessageBuilder;

import org.junit.After;
import org.junit.Test;

/**
 * Tests the replacement of the temporary markers around message arguments.
 */
public class BidiUtilsTest {

    private static final String M = MessageBuilder.TEMP_MARKER;

    /**
     * Restores the default: no bidi support.
     */
    @After
    public void resetBidi() {

        // Bidi settings are static, so they are reset after each test to keep the default for
        // other tests.
        G11NBidiUtils.setBidi(false);
        G11NBidiUtils.setBaseTextDirection(null);
    }

    /**
     * Without bidi support the markers are dropped; with it they become the
     * directional mark of the message's direction.
     */
    @Test
    public void markersAreDroppedOrBecomeDirectionalMarks() {

        // A marker is placed on each side of the argument.
        String text = "\u05E9\u05DC\u05D5\u05DD " + M + "Bob" + M + ".";
        assertEquals("\u05E9\u05DC\u05D5\u05DD Bob.",
            BidiUtils.substituteOrDropTempMarker(text));

        G11NBidiUtils.setBidi(true);
        G11NBidiUtils.setBaseTextDirection("auto");
        // Both markers are replaced, not only the first.
        assertEquals("\u05E9\u05DC\u05D5\u05DD \u200FBob\u200F.",
            BidiUtils.substituteOrDropTempMarker(text));
    }
}
