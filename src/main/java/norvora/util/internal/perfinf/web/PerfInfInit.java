package norvora.util.internal.perfinf.web;

import norvora.omega3.mbean.NorvoraClientCoreStats;
import norvora.util.client.Trace;

import java.lang.management.ManagementFactory;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * The start-up of the web client's performance infrastructure. The
 * application controller sets it up when the web application starts, with
 * whether the client runs against mock data and the application server
 * vendor; the request filter initialises it, once, before the first request
 * of a logged-in user is checked, registering the client's statistics MBean
 * with the platform MBean server.
 */
public final class PerfInfInit {

  /** The name of the client's statistics MBean. */
  private static final String STATS_NAME =
    "norvora.omega3:type=NorvoraClientCoreStats";

  /** The singleton. */
  private static final PerfInfInit SINGLETON = new PerfInfInit();

  /** Whether the client runs against mock data instead of a server. */
  private volatile boolean mock;

  /** The application server vendor, or null if not configured. */
  private volatile String vendor;

  /** Whether the infrastructure has been initialised. */
  private volatile boolean initialised;

  // ___________________________________________________________________________
  /**
   * Not instantiable outside.
   */
  private PerfInfInit() {
  }

  // ___________________________________________________________________________
  /**
   * Returns the performance infrastructure of this web application.
   *
   * @return the singleton.
   */
  public static PerfInfInit get() {

    return SINGLETON;
  }

  // ___________________________________________________________________________
  /**
   * Sets the infrastructure up; it is initialised again on the next request.
   *
   * @param mock whether the client runs against mock data.
   * @param vendor the application server vendor, or null.
   */
  public void setup(final boolean mock, final String vendor) {

    this.mock = mock;
    this.vendor = vendor;
    this.initialised = false;
    Trace.debug("norvora.util.internal.perfinf.web.PerfInfInit.setup",
      String.valueOf(mock), String.valueOf(vendor));
  }

  // ___________________________________________________________________________
  /**
   * Initialises the infrastructure if that has not been done since it was
   * set up: registers the client's statistics MBean unless the platform MBean
   * server holds it (another web application of the JVM may have registered
   * it).
   */
  public synchronized void initIfNeeded() {

    if (!initialised) {
      initialised = true;
      try {
        final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        final ObjectName name = new ObjectName(STATS_NAME);
        if (!server.isRegistered(name)) {
          server.registerMBean(new NorvoraClientCoreStats(), name);
        }
      } catch (JMException e) {
        Trace.debug("norvora.util.internal.perfinf.web.PerfInfInit.register",
          STATS_NAME, e.toString());
      }
      Trace.debug("norvora.util.internal.perfinf.web.PerfInfInit.init",
        String.valueOf(mock), String.valueOf(vendor));
    }
  }
}
