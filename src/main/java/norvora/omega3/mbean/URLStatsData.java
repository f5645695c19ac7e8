package norvora.omega3.mbean;

import norvora.util.jmx.NumericCounterStatistics;
import norvora.util.jmx.NumericCounterStatisticsAggregator;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Contains the statistics for a particular user. This data will be a map
 * of url statistics, one for each URL in the user requests. The map is
 * keyed on the URL.
 * 
 */
class URLStatsData {

  /**
   * URL specific statistics.
   * 
   */
  static class URLData {

    /**
     * Elapsed time statistics of the invocations.
     */
    private final NumericCounterStatisticsAggregator elapsedTimeStats;

    /**
     * Number of errors.
     */
    private final AtomicLong errors = new AtomicLong(0);

    /**
     * Constructs a {@link URLData} object.
     */
    URLData() {
      elapsedTimeStats = new NumericCounterStatisticsAggregator();
    }

    /**
     * @return Number of invocations.
     */
    long getInvocations() {
      return elapsedTimeStats.getNumberOfSamples();
    }

    /**
     * @return Stats for the elapsed time for invocations.
     */
    NumericCounterStatistics getElapsedTimeStats() {
      return elapsedTimeStats.getAll();
    }

    /**
     * @return Number of errors encountered.
     */
    long getErrors() {
      return errors.get();
    }

    /**
     * Adds the given statistics to the current data.
     * 
     * @param elapsedTime Elapsed time in milliseconds for the execution of the
     * invocation.
     * @param error <code>true</code> if an error occurred, otherwise
     * <code>false</code>.
     */
    void addStats(final long elapsedTime, final boolean error) {
      // When the aggregator reports a reset, the error count is zeroed too so that both cover the
      // same window. In that case the current error is not counted.
      final boolean reset = elapsedTimeStats.add(elapsedTime);
      if (reset) {
        errors.set(0);
      } else {
        // The counter is incremented only for errors. A negative result means it wrapped past
        // Long.MAX_VALUE, and then the timing statistics are reset.
        if (error && errors.incrementAndGet() < 0) {
          elapsedTimeStats.reset();
        }
      }
    }
  }

  /**
   * Keyed by URL. As a ConcurrentHashMap, it throws NullPointerException for a null URL.
   */
  private final ConcurrentHashMap<String, URLData> urlStats = new ConcurrentHashMap<>();

  /**
   * Gets the URL specific statistics, creating the statistics object if
   * required.
   * 
   * @param url URL.
   * @return URL specific statistics.
   */
  private URLData getURLData(final String url) {

    URLData data = urlStats.get(url);
    if (data == null) {
      data = new URLData();
      urlStats.put(url, data);
    }
    return data;
  }

  /**
   * Gets the collected URL statistics map. The map is unmodifiable.
   * 
   * @return An unmodifiable map of URL statistics keyed by URL String.
   */
  Map<String, URLData> getURLStats() {

    // A read-only view backed by the live map, so callers see later additions while iterating but
    // cannot remove entries.
    return Collections.unmodifiableMap(urlStats);
  }

  /**
   * Adds an invocation to the URL statistics.
   * 
   * @param url URL.
   * @param elapsedTime Elapsed time in milliseconds for the execution of the
   * invocation.
   * @param error <code>true</code> if an error occurred, otherwise
   * <code>false</code>.
   */
  void addStats(final String url, final long elapsedTime,
    final boolean error) {

    final URLData data = getURLData(url);
    data.addStats(elapsedTime, error);
  }
}
