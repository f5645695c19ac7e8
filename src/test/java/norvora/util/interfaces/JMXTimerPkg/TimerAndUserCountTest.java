package norvora.util.interfaces.JMXTimerPkg;

import static norvora.util.interfaces.ServerCalls.call;
import static norvora.util.interfaces.ServerCalls.counter;
import static norvora.util.interfaces.ServerCalls.out;
import static org.junit.Assert.assertEquals;

import norvora.omega3.WebAppRunner;
import norvora.util.interfaces.LicenseMetricAdminPkg.LicenseMetricAdmin_getUserCount_TH;
import norvora.util.interfaces.ServerCalls;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JMX timer event (<code>JMXTimer</code>) and the licence's user
 * count (<code>LicenseMetricAdmin</code>).
 */
public class TimerAndUserCountTest {

  @BeforeClass
  public static void start() throws Exception {
    ServerCalls.start();
  }

  /** A timer event reaches the server; the user count is the server's. */
  @Test
  public void timerEventAndUserCount() throws Exception {

    // The server counts timer events, and one call must raise the count by exactly one.
    final long events = counter("jmxTimer");
    call(new JMXTimer_handleTimerEvent_TH());
    assertEquals(events + 1, counter("jmxTimer"));
    // The expected count is taken when the call is made, so it follows users that other tests add
    // or remove.
    assertEquals(String.valueOf(WebAppRunner.standIn().store().rows("user")
      .size()), out(call(new LicenseMetricAdmin_getUserCount_TH()),
      "result$value"));
  }
}
