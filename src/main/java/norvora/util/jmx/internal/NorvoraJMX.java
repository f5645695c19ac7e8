package norvora.util.jmx.internal;

/**
 * The JMX infrastructure of the client: the collector of the invocations in
 * flight.
 */
public final class NorvoraJMX {

  /** The collector. */
  private static final InFlightDataCollector COLLECTOR =
    new InFlightDataCollector();

  // ___________________________________________________________________________
  /**
   * Not instantiable.
   */
  private NorvoraJMX() {
  }

  // ___________________________________________________________________________
  /**
   * Returns the collector of the invocations in flight.
   *
   * @return the collector.
   */
  public static InFlightDataCollector getInFlightDataCollector() {
    return COLLECTOR;
  }
}
