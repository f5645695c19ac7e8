package norvora.util.common.message;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

/**
 * Tests the fallback catalog order and the argument substitution rules.
 */
public class MessageLocalizationTest {

  private static final String DEFAULT_CATALOG
    = "norvora.util.common.message.generated.RuntimeMessages";

  /**
   * The custom catalog wins, the default one fills in, and an ID in neither
   * raises a MessageException.
   */
  @Test
  public void customCatalogFirstThenDefault() throws Exception {

    // Catalogs are tried in the given order, the test catalog before the default one, both loaded
    // through this class's loader.
    final FallbackCatalogMessageLocalizer localizer
      = new FallbackCatalogMessageLocalizer(
          "norvora.util.common.message.TestMessages", DEFAULT_CATALOG,
          getClass().getClassLoader());

    // The placeholders come back unsubstituted, because localizing only picks the text and does
    // not fill in arguments.
    assertEquals("Custom text: code %1s, table %2s.", localizer
        .localizeMessage(new DefaultMessage(-121002, null), Locale.ENGLISH)
        .getMessage());
    assertEquals("A code table name is needed.", localizer.localizeMessage(
        new DefaultMessage(-121000, null), Locale.ENGLISH).getMessage());
    // The return in the catch is the passing path; reaching the throw below means no exception was
    // raised.
    try {
      localizer.localizeMessage(new DefaultMessage(-999999, null),
          Locale.ENGLISH);
    } catch (MessageException e) {
      assertEquals(-131001, e.getMessageObject().getMessageID());
      return;
    }
    throw new AssertionError("no MessageException");
  }

  /**
   * Temporary markers enclose arguments, a missing argument is empty and a
   * '%' without a placeholder stays.
   */
  @Test
  public void substitutionRules() throws Exception {

    final DefaultLocalizedMessage message = new DefaultLocalizedMessage();
    message.setMessage("%1s of %2s is 50%, %3d");
    message.setArguments(new String[] {"A", "B"});
    final SimpleMessageBuilder builder = new SimpleMessageBuilder();

    // %1s and %2s take the two arguments, %3d has no argument and becomes empty, and "50%," keeps
    // its '%' because no digit follows it.
    assertEquals("A of B is 50%, ",
        builder.substituteArguments(message).getMessage());

    builder.setUseTempMarker(true);
    final String m = MessageBuilder.TEMP_MARKER;
    // Every placeholder is enclosed in TEMP_MARKER, even the one without an argument, which leaves
    // two adjacent markers.
    assertEquals(m + "A" + m + " of " + m + "B" + m + " is 50%, " + m + m,
        builder.substituteArguments(message).getMessage());
  }
}
