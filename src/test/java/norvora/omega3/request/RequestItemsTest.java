package norvora.omega3.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.path.util.ClientPathResolvers;
import norvora.util.common.JDEException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests that posted parameters reach their bean fields through the request
 * items that ParameterTypeRegistry picks by prefix: time-only, NG, typical
 * picture editor and user preference editor items, and the composite item
 * errors.
 */
public class RequestItemsTest {

  /** The declaration that starts the XML the collector items set. */
  private static final String XML =
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";

  /**
   * Loads the paths and the master domains, which the composite items
   * validate with.
   */
  @BeforeClass
  public static void loadDomains() throws Exception {

    ClientPathResolvers.loadPathResolvers();
    ClientDomains.getInstanceInternal().loadDomains(
      "norvora/util/bopi-model.xml",
      "norvora/util/client/domain/domains-config.xml");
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

    assertEquals("", handle("__o3tmo.b.f.HOUR", "", "__o3tmo.b.f.MIN", "")
      .getRequestItem("__o3tmo.b.f").getValue());

    try {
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

    assertEquals("a\tb", field(handle("__o3id1.b.f", "a", "__o3id2.b.f", "b")));
  }

  /**
   * Typical picture answers reach the field as XML in their domain's generic
   * form; an invalid answer fails the server call with its domain's error,
   * labelled by the label posted for its question.
   */
  @Test
  public void typicalPictureAnswersBecomeXmlOrErrors() throws Exception {

    assertEquals(XML
      + "<TYPICAL_PICTURE><QUESTION QUESTION_ID=\"Q1\" VALUE=\"20241212\" />"
      + "<QUESTION QUESTION_ID=\"Q2\" MIN=\"3\" MAX=\"7\" />"
      + "</TYPICAL_PICTURE>\r\n", field(handle(
        "__o3tpe.b.f.SVR_DATE.en_US.Q1.VALUE", "12/12/2024",
        "__o3tpe.b.f.SVR_INT32.en_US.Q2.MIN", "3",
        "__o3tpe.b.f.SVR_INT32.en_US.Q2.MAX", "7")));

    RequestHandler rh = handle("__o3tpe.b.f.SVR_INT32.en_US.Q1.VALUE", "x",
      "__o3fwlc.b.f.Q1", "Age");
    Iterator<CompositeRequestException> errors =
      ((CompositeRequestItem) rh.getRequestItem("__o3tpe.b.f"))
        .getExceptions();
    CompositeRequestException error = errors.next();
    assertEquals(-117517, error.getMessageObject().getMessageID());
    assertEquals("Q1", error.getLabelID());

    FieldTH th = new FieldTH();
    rh.setTextHelperFields(th);
    try {
      th.callServer(true);
      fail();
    } catch (JDEException e) {
      assertEquals(-121804, e.getMessageObject().getMessageID());
      assertEquals("Age", e.getMessageObject().getZeroArgument());
    }
  }

  /**
   * Edited user preferences, whose names may hold dots, reach the field as
   * XML.
   */
  @Test
  public void userPreferencesBecomeXml() throws Exception {

    assertEquals(XML
      + "<USER_PREFERENCES><PREFERENCE NAME=\"g11n.btd\" VALUE=\"rtl\" />"
      + "<PREFERENCE NAME=\"timezone\" VALUE=\"UTC\" />"
      + "</USER_PREFERENCES>\r\n", field(handle("__o3urpf.b.f.g11n.btd", "rtl",
        "__o3urpf.b.f.timezone", "UTC")));
  }

  // ___________________________________________________________________________
  /**
   * Gets the request handler of a request posting the given names and values
   * in that order.
   */
  private static RequestHandler handle(final String... namesAndValues)
    throws RequestException {

    final Map<String, String[]> parameters =
      new LinkedHashMap<String, String[]>();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      parameters.put(namesAndValues[i], new String[] {namesAndValues[i + 1] });
    }
    final Map<String, Object> attributes = new HashMap<String, Object>();

    return RequestHandlerFactory.getRequestHandler((HttpServletRequest) Proxy
      .newProxyInstance(RequestItemsTest.class.getClassLoader(),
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
   * Maps the request onto the field "f" of the bean "b" and returns it.
   */
  private static String field(final RequestHandler rh) throws Exception {

    final FieldTH th = new FieldTH();
    rh.setTextHelperFields(th);
    return th.getFormattedProperty(0);
  }

  /**
   * A TextHelper, instance "b", with the one input field "f", that calls no
   * server.
   */
  private static final class FieldTH extends TextHelper {

    private static final PropertyInfo[] INFO =
      {prop("f", "SVR_STRING", 1, false, 0) };

    FieldTH() {
      super(0);
      initArrays();
      setInstanceName("b");
    }

    @Override
    public PropertyInfo[] getPropertiesInfo() {
      return INFO;
    }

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
