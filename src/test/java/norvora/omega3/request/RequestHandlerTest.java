package norvora.omega3.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import norvora.omega3.WebAppRunner;
import norvora.omega3.taglib.formwidget.NorvoraAddress;
import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules beneath form submission: the request items that
 * ParameterTypeRegistry picks by prefix reach their bean fields (time-only
 * parts merge, NG elements join, typical picture answers become XML),
 * repeated names merge or are refused, composite items fail with their
 * labels, and mandatory fields are checked unless the form is wholly blank.
 */
public class RequestHandlerTest {

  /**
   * These are the address items of field addr of instance b, locale en_US.
   */
  private static final String ADDR = "__o3aw.b.addr.ADDRESS_DATA.en_US.";

  /** The declaration that starts the XML the collector items set. */
  private static final String XML =
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";

  /** Starts the webapp, which loads the domains and the address formats. */
  @BeforeClass
  public static void start() throws Exception {
    WebAppRunner.shared();
  }

  /** Each kind of request item reaches its bean field, or the handler. */
  @Test
  public void itemsReachTheirFields() throws Exception {

    final RequestHandler rh = handle("__o3fwp.b.text", "plain",
      "__o3fwph.b.hidden", "kept", "__o3fwp.b.list[2]", "second",
      "__o3fwl.b.text", "Name", "__o3dt.b.when.DATE", "12/12/2024",
      "__o3dt.b.when.HOUR", "10", "__o3dt.b.when.MIN", "05",
      "__o3bfwp.b.batch.from.true.SVR_DATE.Date+in+dd_1mm", "1/2",
      "__o3msl.b.multi", "A", "__o3msl.b.multi", "B",
      ADDR + "HDR", "1|0|US_ADDRESS|US|1|0|", ADDR + "line1", "1 Main St",
      ADDR + "city", "Cork", "__o3btn.save.x", "12");
    final FormTH th = new FormTH();
    rh.setTextHelperFields(th);

    assertEquals("plain", field(th, "text"));
    assertEquals("Name", th.getLabel(th.getPropertyIndex("text")));
    assertEquals("kept", field(th, "hidden"));
    // The item list[2] filled the second element and left the first null, so the posted index
    // counts from 1.
    final String[] list = th.getFormattedProperties(th.getPropertyIndex("list"));
    assertNull(list[0]);
    assertEquals("second", list[1]);
    // The DATE, HOUR and MIN items merge into one value.
    assertEquals("12/12/2024 10:05", field(th, "when"));
    // The posted value goes after the first name part; in the last part, '+' becomes a space and
    // "_1" a dot.
    assertEquals("from\t1/2\ttrue\tSVR_DATE\tDate in dd.mm", field(th, "batch"));
    assertEquals("A\tB", field(th, "multi"));
    final NorvoraAddress address = new NorvoraAddress(field(th, "addr"));
    assertEquals("US_ADDRESS", address.getAddressFormatName());
    assertEquals("1 Main St", address.getAddressElement("line1"));
    assertEquals("Cork", address.getAddressElement("city"));
    // The button's value is "save", taken from its name, not the posted "12".
    assertEquals("save", rh.getRequestItem("__o3btn").getValue());
  }

  /**
   * A bean field or a plain parameter given twice is refused, as its items
   * cannot be merged.
   */
  @Test
  public void repeatedNamesThatCannotMergeAreRefused() throws Exception {

    // Two values for one bean field, or for one plain parameter, are refused, each with its own
    // message ID.
    assertRefused(-117513, "__o3fwp.b.text", "a", "__o3fwp.b.text", "b");
    assertRefused(-117501, "id", "1", "id", "2");
  }

  /**
   * An empty mandatory part of a mandatory address fails the server call with
   * the part's label; of an optional address it is dropped.
   */
  @Test
  public void emptyMandatoryAddressPartFailsWithItsLabel() throws Exception {

    // "x" keeps the form from being blank; line1 of the mandatory addr is empty and fails with its
    // posted label.
    assertEquals(Arrays.asList("Street"), errors("__o3fwp.b.text", "x",
      ADDR + "HDR", "1|0|US_ADDRESS|US|1|0|", ADDR + "line1", "",
      ADDR + "city", "Cork", "__o3fwlc.b.addr.line1", "Street",
      "__o3fwlc.b.addr.city", "City"));

    final String optional = "__o3aw.b.addr2.ADDRESS_DATA.en_US.";
    // addr2 is optional, so its empty line1 is dropped; addr has a city, so it gives no error.
    assertEquals(Arrays.asList(), errors("__o3fwp.b.text", "x",
      ADDR + "city", "Cork", optional + "HDR", "1|0|US_ADDRESS|US|1|0|",
      optional + "line1", "", optional + "city", "Cork",
      "__o3fwlc.b.addr2.line1", "Street"));
  }

  /**
   * Empty mandatory fields fail with their labels unless the whole form is
   * blank (checkFormBlank), where a zero in a 64-bit number counts as blank
   * but a filled address part does not.
   */
  @Test
  public void mandatoryFieldsAreCheckedUnlessTheFormIsBlank() throws Exception {

    // With count 5 the form is not blank. addr, with no label posted, fails by its name, then text
    // fails by its label; the order follows INFO.
    assertEquals(Arrays.asList("addr", "Name"), errors("__o3fwp.b.text", "",
      "__o3fwl.b.text", "Name", "__o3fwp.b.count", "5"));
    // A 64-bit zero counts as blank, so the whole form is blank and nothing is checked.
    assertEquals(Arrays.asList(), errors("__o3fwp.b.text", "",
      "__o3fwp.b.count", "0"));
    // A filled address part makes the form not blank. text fails by its name, and addr, having a
    // city, does not fail.
    assertEquals(Arrays.asList("text"), errors("__o3fwp.b.text", "",
      ADDR + "city", "Cork"));
  }

  /**
   * The hour and minutes of a time selector merge into one time; both blank
   * give a blank time; a name without its element part is refused.
   */
  @Test
  public void timeOnlyPartsMergeIntoOneTime() throws Exception {

    RequestItem time = handle("__o3tmo.b.f.HOUR", "10", "__o3tmo.b.f.MIN",
      "05").getRequestItem("__o3tmo.b.f");
    assertTrue(time instanceof TimeOnlyRequestItem);
    assertEquals("10:05", time.getValue());

    // Both parts blank give "", not a time.
    assertEquals("", handle("__o3tmo.b.f.HOUR", "", "__o3tmo.b.f.MIN", "")
      .getRequestItem("__o3tmo.b.f").getValue());

    try {
      // The name has no HOUR or MIN part. The refusal is wrapped, so the message ID is on the
      // cause.
      handle("__o3tmo.b.f", "10");
      fail();
    } catch (RequestException e) {
      assertEquals(-117505,
        ((RequestException) e.getCause()).getMessageObject().getMessageID());
    }
  }

  /**
   * NG elements of one field, each with its own ID, are joined by TABs into
   * that field.
   */
  @Test
  public void ngElementsOfOneFieldAreJoinedByTabs() throws Exception {

    // Different IDs share one field f, and the values are joined in posting order.
    assertEquals("a\tb", field(handle("__o3id1.b.f", "a", "__o3id2.b.f", "b")));
  }

  /**
   * Typical picture answers reach the field as XML in their domain's generic
   * form; an invalid answer fails the server call with its domain's error,
   * labelled by the label posted for its question.
   */
  @Test
  public void typicalPictureAnswersBecomeXmlOrErrors() throws Exception {

    // The date answer becomes VALUE in the form yyyyMMdd; the MIN and MAX answers of Q2 become
    // attributes of one QUESTION.
    assertEquals(XML
      + "<TYPICAL_PICTURE><QUESTION QUESTION_ID=\"Q1\" VALUE=\"20241212\" />"
      + "<QUESTION QUESTION_ID=\"Q2\" MIN=\"3\" MAX=\"7\" />"
      + "</TYPICAL_PICTURE>\r\n", field(handle(
        "__o3tpe.b.f.SVR_DATE.en_US.Q1.VALUE", "12/12/2024",
        "__o3tpe.b.f.SVR_INT32.en_US.Q2.MIN", "3",
        "__o3tpe.b.f.SVR_INT32.en_US.Q2.MAX", "7")));

    // "x" fails SVR_INT32; the label of Q1 is posted under the __o3fwlc name.
    RequestHandler rh = handle("__o3tpe.b.f.SVR_INT32.en_US.Q1.VALUE", "x",
      "__o3fwlc.b.f.Q1", "Age");
    // Mapping does not throw: the item keeps its exceptions for later.
    Iterator<CompositeRequestException> errors =
      ((CompositeRequestItem) rh.getRequestItem("__o3tpe.b.f"))
        .getExceptions();
    CompositeRequestException error = errors.next();
    assertEquals(-117517, error.getMessageObject().getMessageID());
    assertEquals("Q1", error.getLabelID());

    FormTH th = new FormTH();
    rh.setTextHelperFields(th);
    try {
      // The kept error surfaces only at the server call, with the posted label "Age" as its
      // argument.
      th.callServer(true);
      fail();
    } catch (JDEException e) {
      assertEquals(-121804, e.getMessageObject().getMessageID());
      assertEquals("Age", e.getMessageObject().getZeroArgument());
    }
  }

  // ___________________________________________________________________________
  /**
   * Gets the request handler of a request posting the names and values in
   * that order; a name given again gets another value.
   */
  private static RequestHandler handle(final String... namesAndValues)
    throws RequestException {

    // Insertion order gives getParameterNames the posting order, and a repeated name adds to its
    // values. Names and values must come in pairs.
    final Map<String, String[]> parameters = new LinkedHashMap<>();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      parameters.merge(namesAndValues[i], new String[] {namesAndValues[i + 1]},
        WebAppRunner::concat);
    }
    final Map<String, Object> attributes = new HashMap<>();
    // The proxy answers only these four methods; any other call throws, so a handler that needs
    // more shows up at once.
    return RequestHandlerFactory.getRequestHandler((HttpServletRequest) Proxy
      .newProxyInstance(RequestHandlerTest.class.getClassLoader(),
        new Class<?>[] {HttpServletRequest.class }, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getParameterNames":
              return Collections.enumeration(parameters.keySet());
            case "getParameterValues":
              return parameters.get(args[0]);
            case "getAttribute":
              return attributes.get(args[0]);
            case "setAttribute":
              return attributes.put((String) args[0], args[1]);
            default:
              throw new UnsupportedOperationException(method.getName());
          }
        }));
  }

  /**
   * Maps a request onto the bean, decides its optional validation and calls
   * the server, as a page does.
   *
   * @return the labels of the fields that must be entered, in the order of
   * the errors (which are all -110008).
   */
  private static List<String> errors(final String... namesAndValues)
    throws Exception {

    final RequestHandler rh = handle(namesAndValues);
    final FormTH th = new FormTH();
    rh.setTextHelperFields(th);
    // This is set before the call, so a blank form skips its mandatory checks.
    th.setOptionalValidation(rh);
    final List<String> labels = new ArrayList<String>();
    try {
      th.callServer(true);
    } catch (JDEException e) {
      // The errors are chained; each must be the mandatory-field error, and its argument is the
      // field's label.
      for (JDEException error = e; error != null; error = error.getNextException()) {
        assertEquals(-110008, error.getMessageObject().getMessageID());
        labels.add(error.getMessageObject().getZeroArgument());
      }
    }
    return labels;
  }

  /** Maps the request onto the bean and returns its field "f". */
  private static String field(final RequestHandler rh) throws Exception {

    final FormTH th = new FormTH();
    rh.setTextHelperFields(th);
    // Field "f" is the one the single-field tests post.
    return field(th, "f");
  }

  /** Returns the value of a bean field. */
  private static String field(final TextHelper th, final String name)
    throws Exception {
    return th.getFormattedProperty(th.getPropertyIndex(name));
  }

  /** Asserts that a request is refused with the given message. */
  private static void assertRefused(final int messageID,
    final String... namesAndValues) {

    try {
      handle(namesAndValues);
      fail();
    } catch (RequestException e) {
      assertEquals(messageID, e.getMessageObject().getMessageID());
    }
  }

  /**
   * A TextHelper, instance "b", with input fields of each kind (text and addr
   * mandatory, a list of two; f before them, so its error comes first),
   * whose server call does nothing.
   */
  private static final class FormTH extends TextHelper {

    /** In the order of getPropertyIndex (names compared from their end). */
    private static final PropertyInfo[] INFO = {
      prop("addr2", "ADDRESS_DATA", 1, false, 0), prop("f", "SVR_STRING", 1, false, 0),
      prop("batch", "SVR_STRING", 1, false, 0), prop("multi", "SVR_STRING", 1, false, 0),
      prop("hidden", "SVR_STRING", 1, false, 0), prop("when", "SVR_STRING", 1, false, 0),
      prop("addr", "ADDRESS_DATA", 1, true, 0), prop("count", "SVR_INT64", 1, false, 0),
      prop("list", "SVR_STRING", 1, false, 1), prop("text", "SVR_STRING", 1, true, 0) };

    FormTH() throws Exception {
      super(0);
      initArrays();
      initListProperties(1, 2);
      initListRawProperties(1, 2);
      // The instance name matches the "b" in every posted item name.
      setInstanceName("b");
    }

    @Override
    public PropertyInfo[] getPropertiesInfo() {
      return INFO;
    }

    /**
     * The stubs do nothing, so callServer runs the checks and raises errors without reaching a
     * server.
     */
    @Override
    protected void invokeStub() {
    }

    @Override
    protected void setStubInputs() {
    }

    @Override
    protected void getStubOutputs() {
    }
  }
}
