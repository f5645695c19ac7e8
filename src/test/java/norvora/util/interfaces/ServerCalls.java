package norvora.util.interfaces;

import norvora.omega3.Omega3ServerException;
import norvora.omega3.WebAppRunner;
import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.plugin.PlugInUtils;
import norvora.util.common.message.PackedMessage;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Test support: calls the server through a <code>_TH</code> class as a page
 * does (input fields set as text, <code>callServer()</code>, results read as
 * text), in English, against the stand-in server of the shared webapp, which
 * a test starts ({@link #start()}) before it creates a text helper.
 */
public final class ServerCalls {

  private ServerCalls() {
  }

  /** Starts the shared webapp and its stand-in server. */
  public static void start() throws Exception {
    WebAppRunner.shared();
  }

  /**
   * Sets the input fields of a text helper and calls the server.
   *
   * @param th the text helper.
   * @param fields field names, each followed by its formatted value.
   * @return the text helper, with its results.
   */
  public static <T extends TextHelper> T call(final T th,
    final String... fields) throws Exception {

    // English and UTC are set before every call, so formatted values are read and written the same
    // way whatever the machine's default locale and time zone are.
    PlugInUtils.setDisplayPhaseContext(null, null, Locale.ENGLISH,
      TimeZone.getTimeZone("UTC"));
    // Fields come as name and value pairs; an odd count makes the last name read past the end of
    // the array and throw.
    for (int i = 0; i < fields.length; i += 2) {
      th.setFormattedProperty(th.getPropertyIndex(fields[i]), fields[i + 1]);
    }
    th.callServer();
    return th;
  }

  /**
   * Calls the server as {@link #call} does, expecting the server to fail.
   *
   * @return the server's message: its ID and arguments, separated by spaces.
   */
  public static String fails(final TextHelper th, final String... fields)
    throws Exception {

    try {
      call(th, fields);
    } catch (Omega3ServerException e) {
      // Only the first packed message is read; any further ones are ignored.
      final PackedMessage message = new PackedMessage(e.getPackedMessages()[0]);
      // For example, key -140001 with the arguments pageAssociation and DefaultApp/Person_home
      // gives "-140001 pageAssociation DefaultApp/Person_home".
      return message.getMessageKey() + " "
        + String.join(" ", message.getArguments());
    }
    // Reached only when the call returned normally; exceptions other than Omega3ServerException
    // pass through unchanged.
    throw new AssertionError(th.getClass().getSimpleName() + " did not fail");
  }

  /** Returns a formatted result field. */
  public static String out(final TextHelper th, final String field)
    throws Exception {
    return th.getFormattedProperty(th.getPropertyIndex(field));
  }

  /** Returns a result field as the text helper holds it. */
  public static Object raw(final TextHelper th, final String field)
    throws Exception {
    return th.getRawProperty(th.getPropertyIndex(field));
  }

  /**
   * Returns a counter of the stand-in server: how often it reloaded a cache
   * or handled a timer event.
   */
  public static long counter(final String name) throws Exception {

    final Map<String, Object> row =
      WebAppRunner.standIn().store().find("counter", "name", name);
    // A counter with no row yet counts as 0; the value is parsed from its text, so any numeric
    // type in the row is accepted.
    return row == null ? 0 : Long.parseLong(String.valueOf(row.get("value")));
  }

  /** Returns the formatted values of a result list field. */
  public static List<String> outs(final TextHelper th, final String field)
    throws Exception {
    return Arrays.asList(th.getFormattedProperties(th.getPropertyIndex(field)));
  }
}
