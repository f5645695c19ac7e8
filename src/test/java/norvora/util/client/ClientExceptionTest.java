package norvora.util.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import norvora.util.common.JDEException;

import org.junit.Test;

/**
 * Tests that client exceptions give their catalog text and chain.
 */
public class ClientExceptionTest {

  /**
   * An ID with arguments gives the catalog text with the arguments in place;
   * the zero argument fills %0s.
   */
  @Test
  public void messageIsCatalogTextWithArguments() {

    // Arguments fill the catalog text in order: the first goes in as the code, the second as the
    // table.
    assertEquals("The code XX is not in the code table Gender.",
        new ClientException(-121002, new String[] {"XX", "Gender"})
            .getMessage(Locale.ENGLISH));

    final ClientException mandatory = new ClientException(-110008);
    // The zero argument is set on the message object after construction, not passed as an
    // argument.
    mandatory.getMessageObject().setZeroArgument("Date of Birth");
    assertEquals("Date of Birth must be entered.",
        mandatory.getMessage(Locale.ENGLISH));
  }

  /**
   * An ID missing from the catalogs gives the ID and arguments.
   */
  @Test
  public void unknownIDGivesIDAndArguments() {

    // An ID missing from the catalogs gives the ID followed by its arguments in brackets.
    assertEquals("-999999 [a]",
        new ClientException(-999999, "a").getMessage(Locale.ENGLISH));
  }

  /**
   * addException keeps the head and appends, chains included, so walking
   * getNextException reaches every message in order.
   */
  @Test
  public void chainedExceptionsAreAllReached() {

    final JDEException head = new ClientException(-121000);
    final JDEException second = new ClientException(-121001, "A");
    // The second exception already carries B, so adding it to the head brings B along.
    second.addException(new ClientException(-121007, "B"));

    // addException returns the head, not the exception added.
    assertSame(head, head.addException(second));
    // C goes after B, at the end of the whole chain, not after the second exception itself.
    assertSame(head, head.addException(new ClientException(-121006, "C")));

    final List<String> messages = new ArrayList<String>();
    for (JDEException e = head; e != null; e = e.getNextException()) {
      messages.add(e.getMessage(Locale.ENGLISH));
    }
    assertEquals(4, messages.size());
    assertEquals("A code table name is needed.", messages.get(0));
    assertEquals("A locale is needed to read the code table A.",
        messages.get(1));
    assertEquals("A code is needed to read an item of the code table B.",
        messages.get(2));
    assertEquals("A parent code is needed to read the child codes of the"
        + " code table C.", messages.get(3));
    // The chain ends after four links.
    assertNull(head.getNextException().getNextException().getNextException()
        .getNextException());
  }
}
