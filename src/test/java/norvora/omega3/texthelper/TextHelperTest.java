package norvora.omega3.texthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import norvora.omega3.Omega3ServerException;
import norvora.omega3.WebAppRunner;
import norvora.omega3.taglib.message.Omega3Messages;
import norvora.util.interfaces.CodeTablePkg.CodeTable_getOneCodeTable_TH;

import java.util.Locale;

import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * Server calls through the text helpers.
 */
public class TextHelperTest {

  /**
   * An error of the server reaches the caller as an Omega3ServerException
   * whose packed message the session's messages show in the user's words.
   */
  @Test
  public void serverErrorReachesTheCaller() throws Exception {

    final HttpSession session = WebAppRunner.shared().newSession();
    final CodeTable_getOneCodeTable_TH th = new CodeTable_getOneCodeTable_TH();
    th.setFormattedProperty(6, "NoSuchTable");
    th.setFormattedProperty(5, "en");
    th.setFormattedProperty(9, "0");
    try {
      th.callServer();
      fail();
    } catch (Omega3ServerException e) {
      Omega3Messages.addMessages(e, Locale.ENGLISH,
        Omega3Messages.ACTION_PHASE, session);
      assertEquals("The codeTable record NoSuchTable does not exist.",
        Omega3Messages.getSessionMessages(session).iterator().next()
          .getMessage());
    }
  }
}
