package norvora.util.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

/**
 * Tests the RFC 2822 date header format.
 */
public class DateUtilsTest {

  /**
   * Dates are written in GMT and read with either zone form; other text
   * gives null.
   */
  @Test
  public void formatsAndParsesRFC2822() {

    Date date = new Date(1212491130000L);
    assertEquals("Tue, 3 Jun 2008 11:05:30 GMT",
      DateUtils.formatDateTimeRFC2822(date));
    // 13:05:30 at +0200 is 11:05:30 GMT, so both forms give the same instant.
    assertEquals(date,
      DateUtils.parseDateTimeRFC2822("Tue, 3 Jun 2008 13:05:30 +0200"));
    // Text in any other format gives null rather than an exception.
    assertNull(DateUtils.parseDateTimeRFC2822("2008-06-03"));
  }
}
