package norvora.util.common.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import norvora.util.exception.SvrRemoteException;

import org.junit.Test;

/**
 * Tests that server messages are unpacked and localised.
 */
public class PackedMessageTest {

  /**
   * A server message is localised from its catalog with its arguments, and
   * keeps its field name and severity; escaped separators survive.
   */
  @Test
  public void serverMessageIsLocalisedWithArguments() throws Exception {

    // In the argument "birth\\|date" the bar is escaped, so it stays part of the argument and is
    // not read as a separator.
    final SvrRemoteException sre = new SvrRemoteException("1", "dob",
        "norvora.util.common.message.TestMessages|ERR_DATE_FUTURE"
            + "|2031-01-31|birth\\|date");
    final PackedMessage message = new PackedMessage(
        sre.getExceptionDetails()[0]);
    // The zero argument supplies the label that starts the expected text.
    message.setZeroArgument("Date of Birth");

    final LocalizedMessage text = new SimpleMessageBuilder()
        .substituteArguments(new CustomMessageLocalizer(
            getClass().getClassLoader()).localizeMessage(message,
            Locale.ENGLISH));

    assertEquals("Date of Birth: the date 2031-01-31 of field birth|date"
        + " is in the future.", text.getMessage());
    assertEquals("1", text.getSeverity());
    assertEquals("dob", message.getFieldName());
    // An exception with severity "1" and a field name is not an application runtime exception; one
    // with "0" and an empty field name is.
    assertFalse(sre.hasAppRuntimeException());
    assertTrue(new SvrRemoteException("0", "", "c|k")
        .hasAppRuntimeException());
  }

  /**
   * A key missing from the catalog raises a MessageException.
   */
  @Test(expected = MessageException.class)
  public void missingKeyRaisesMessageException() throws Exception {

    // The packed text is written out directly: two leading fields, then the catalog and the key
    // NONE, which the catalog lacks.
    new CustomMessageLocalizer(getClass().getClassLoader()).localizeMessage(
        new PackedMessage("2||norvora.util.common.message.TestMessages|NONE"),
        Locale.ENGLISH);
  }
}
