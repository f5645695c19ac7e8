package norvora.util.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.ParseException;

import org.junit.Test;

/**
 * Tests the parsing of content types of downloaded files.
 */
public class ContentTypeTest {

  /**
   * Parameter names are case-insensitive and quoted values are unquoted.
   */
  @Test
  public void readsCharsetParameter() throws Exception {

    ContentType type =
      ContentType.valueOf("text/plain; format=flowed; Charset=\"UTF-8\"");
    // The lookup by "charset" finds "Charset", and the quotes around UTF-8 are removed.
    assertEquals("UTF-8", type.getParameter("charset"));
    // An absent parameter gives null, not an empty string.
    assertNull(ContentType.valueOf("application/pdf").getParameter("charset"));
  }

  /**
   * A value without subtype is rejected.
   */
  @Test(expected = ParseException.class)
  public void rejectsTypeWithoutSubtype() throws Exception {
    ContentType.valueOf("text; charset=UTF-8");
  }
}
