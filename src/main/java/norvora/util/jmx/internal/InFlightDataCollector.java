package norvora.util.jmx.internal;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collects the invocations in flight of each application layer, and the
 * tracing data of finished ones.
 */
public final class InFlightDataCollector {

  /** The invocations in flight by layer. */
  private final Map<ApplicationLayer, Map<UUID, InFlightData>> inFlight =
    new EnumMap<ApplicationLayer, Map<UUID, InFlightData>>(
      ApplicationLayer.class);

  /** The tracing data. */
  private final TracingDataCollector tracingDataCollector =
    new TracingDataCollector();

  // ___________________________________________________________________________
  /**
   * Creates the collector.
   */
  InFlightDataCollector() {

    for (ApplicationLayer layer : ApplicationLayer.values()) {
      inFlight.put(layer, new ConcurrentHashMap<UUID, InFlightData>());
    }
  }

  // ___________________________________________________________________________
  /**
   * Records that an invocation has started.
   *
   * @param layer the layer of the invocation.
   * @param id the identifier of the invocation.
   * @param data the invocation.
   */
  public void started(final ApplicationLayer layer, final UUID id,
    final InFlightData data) {
    inFlight.get(layer).put(id, data);
  }

  // ___________________________________________________________________________
  /**
   * Records that an invocation has finished.
   *
   * @param layer the layer of the invocation.
   * @param id the identifier of the invocation.
   */
  public void finished(final ApplicationLayer layer, final UUID id) {
    inFlight.get(layer).remove(id);
  }

  // ___________________________________________________________________________
  /**
   * Returns the invocations in flight of a layer.
   *
   * @param layer the layer.
   * @return a copy of the invocations by identifier.
   */
  public Map<UUID, InFlightData> getInFlightData(final ApplicationLayer layer) {
    return new HashMap<UUID, InFlightData>(inFlight.get(layer));
  }

  // ___________________________________________________________________________
  /**
   * Returns the collector of the tracing data.
   *
   * @return the collector.
   */
  public TracingDataCollector getTracingDataCollector() {
    return tracingDataCollector;
  }
}
