package norvora.util.type;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Tests that a server date is a day without time.
 */
public class DateTest {

  /**
   * The date of an instant is the start of its day in the default time zone.
   */
  @Test
  public void dateIsStartOfDay() {

    Calendar noon = new GregorianCalendar(2024, Calendar.MARCH, 5, 12, 34, 56);
    long midnight =
      new GregorianCalendar(2024, Calendar.MARCH, 5).getTimeInMillis();

    assertEquals(midnight, new Date(noon.getTimeInMillis()).asLong());
    assertEquals(midnight, new Date(new DateTime(noon.getTimeInMillis()))
      .getDateTime().asLong());
  }
}
