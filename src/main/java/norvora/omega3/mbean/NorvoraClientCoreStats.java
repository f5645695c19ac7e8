/*
 * Publishes per-user URL timing statistics and in-flight web requests to JMX as open-type tables.
 * The static initializer builds the row and table types and registers a filter listener. That
 * listener forwards each finished invocation, through the static instance field, to the most
 * recently constructed object; before any object exists, invocations are dropped. Each invocation
 * is recorded under the user's key and, for non-generic users, also under "-". getURLStats
 * flattens the user-to-URL map into one row per user and URL, and reset clears those statistics
 * together with the shared tracing data.
 */
package norvora.omega3.mbean;

import norvora.util.jmx.NorvoraMBeanAbstract;
import norvora.util.jmx.internal.ApplicationLayer;
import norvora.util.jmx.internal.NorvoraJMX;
import norvora.util.jmx.internal.InFlightData;
import norvora.util.jmx.internal.web.InFlightURLStatsData;
import norvora.util.jmx.internal.web.URLStatsFilter;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

public class NorvoraClientCoreStats extends NorvoraMBeanAbstract implements
    NorvoraClientCoreStatsMBean {

  /**
   * Names, descriptions and types are paired by index by the CompositeType constructor, so all
   * three arrays must keep the same order and length, and getInFlightURLStats fills its values
   * array in this same order.
   */
  private final static String[] kInFlightUrlItemNames = { "UUID",
                                                         "Parent UUID",
                                                         "Username", "URL",
                                                         "Elapsed Time(ms)",
                                                         "Client IP address",
                                                         "Client port number" };

  private final static String[] kInFlightUrlItemDescriptions = {
    "The unique identifier of this request",
    "The unique identifier of this request's parent",
    "The username", "The URL",
    "The time elapsed since this request has been initiated (ms)",
    "The IP address of the remote host connected to this application",
    "The port number of the remote host connected to this application" };

  private final static OpenType[] kInFlightUrlItemTypes = {
    SimpleType.STRING, SimpleType.STRING, SimpleType.STRING,
    SimpleType.STRING, SimpleType.LONG, SimpleType.STRING,
    SimpleType.INTEGER };

  private static final String[] kUrlItemNames = { "Username", "URL",
                                                  "Invocations",
                                                  "Elapsed Time(ms)", "Errors",
                                                  "Min Elapsed Time(ms)",
                                                  "Max Elapsed Time(ms)",
                                                  "Std Deviation Elapsed Time(ms)" };

  private static final String[] kUrlItemDescriptions = {
    "The username", "The URL", "The total number of invocations",
    "The average elapsed time per invocation (ms)",
    "The number of times an exception is thrown when processing this URL",
    "The minimum elapsed time for an invocation",
    "The maximum elapsed time for an invocation",
    "The standard deviation for the elapsed time in milliseconds for an invocation" };

  /**
   * Every numeric column is LONG, so getURLStats casts the double average and standard deviation
   * to long before building a row.
   */
  private static final OpenType[] kUrlItemTypes = { SimpleType.STRING,
                                                   SimpleType.STRING,
                                                   SimpleType.LONG,
                                                   SimpleType.LONG,
                                                   SimpleType.LONG,
                                                   SimpleType.LONG,
                                                   SimpleType.LONG,
                                                   SimpleType.LONG };

  /**
   * Volatile so that listener threads calling addURLStats see the instance published by the
   * constructor.
   */
  private volatile static NorvoraClientCoreStats stInstance;

  private static CompositeType stInFlightUrlRowType;

  private static TabularType stInFlightUrlTabularType;

  private static CompositeType stUrlRowType;

  private static TabularType stUrlTabularType;

  /**
   * Keys are the values returned by getUsernameKey plus the aggregate key "-"; each value holds
   * that user's per-URL statistics.
   */
  private final Map<String, URLStatsData> perUserData = new ConcurrentHashMap<>();

  static {
    try {
      stInFlightUrlRowType = new CompositeType("InFlightURLStatsType",
        "URL statistics", kInFlightUrlItemNames,
        kInFlightUrlItemDescriptions, kInFlightUrlItemTypes);

      // Rows are indexed by the request UUID alone, so each in-flight request yields exactly one
      // row.
      stInFlightUrlTabularType = new TabularType("InFLightURLStats",
        "In Flight URL statistics", stInFlightUrlRowType,
        new String[] { kInFlightUrlItemNames[0] });

      stUrlRowType = new CompositeType("URLStatsType", "URL statistics",
        kUrlItemNames, kUrlItemDescriptions, kUrlItemTypes);

      // Rows are indexed by the username and URL pair, and getURLStats emits each pair at most
      // once, because each user has its own map keyed by URL.
      stUrlTabularType = new TabularType("URLStats", "URL statistics",
        stUrlRowType, new String[] { kUrlItemNames[0], kUrlItemNames[1] });

      // The listener is registered only after all four types are built, so a failure while
      // building a type also leaves no listener registered.
      URLStatsFilter.registerListener(new URLStatsFilter.Listener() {
        public void invocationStats(String url, String username,
          long elapsedTime, boolean error) {
          NorvoraClientCoreStats.addURLStats(username, url, elapsedTime, error);
        }
      });
    } catch (Exception e) {
      // After a failure, any type not yet built stays null and the matching getter returns null
      // instead of a table.
      e.printStackTrace();
    }
  }

  public NorvoraClientCoreStats() {
    // Each construction replaces the static instance, so only the newest object receives
    // invocations.
    stInstance = this;
  }

  protected void handleUsernamePatternChange() {
    // Entries keyed under the earlier username mapping would not line up with new keys, so
    // everything is dropped.
    perUserData.clear();
  }

  /**
   * Adds an invocation to the statistics.
   * 
   * @param username Username of the invocation.
   * @param url URL.
   * @param elapsedTime Elapsed time in milliseconds for the execution of the
   * invocation.
   * @param error <code>true</code> if an error occurred, otherwise
   * <code>false</code>.
   */
  private void addURLStatistics(final String username, final String url,
    final long elapsedTime, final boolean error) {

    String userName = getUsernameKey(username);
    URLStatsData data = getStatsForUser(userName);
    data.addStats(url, elapsedTime, error);
    // For example, a 40 ms call to /a by a non-generic user adds one sample to that user's /a
    // entry and one to the "-" entry for /a, so "-" accumulates totals across users.
    if (!isGenericUsername(userName)) {
      data = getStatsForUser("-");
      data.addStats(url, elapsedTime, error);
    }
  }

  /**
   * Adds an invocation duration to the statistics.
   * 
   * @param username Username of the invocation.
   * @param url URL.
   * @param elapsedTime Elapsed time in milliseconds for the execution of the
   * invocation.
   * @param error <code>true</code> if an error occurred, otherwise
   * <code>false</code>.
   */
  public static void addURLStats(final String username, final String url,
    final long elapsedTime, final boolean error) {

    // Invocations reported before any instance exists are discarded, not queued.
    if (stInstance != null) {
      stInstance.addURLStatistics(username, url, elapsedTime,
        error);
    }
  }

  public TabularData getInFlightURLStats() throws OpenDataException {

    // A null result here means static initialization failed, as distinct from an empty table when
    // nothing is running.
    if (stInFlightUrlRowType != null && stInFlightUrlTabularType != null) {

      final TabularDataSupport sup = new TabularDataSupport(
        stInFlightUrlTabularType);

      Map<UUID, InFlightData> ifd = NorvoraJMX.getInFlightDataCollector()
        .getInFlightData(ApplicationLayer.web);

      for (Map.Entry<UUID, InFlightData> entry : ifd.entrySet()) {

        final Object[] values = new Object[7];

        values[0] = entry.getKey().toString();
        // The cast relies on every web-layer entry from the collector being an
        // InFlightURLStatsData.
        InFlightURLStatsData data = (InFlightURLStatsData) entry.getValue();
        UUID parent = data.getParent();
        // A request without a parent is shown with "-" rather than null.
        values[1] = parent == null ? "-" : parent.toString();
        values[2] = data.getUsername();
        values[3] = data.getTarget();
        // Elapsed time is measured at read time, so a request that started 250 ms before this call
        // reports 250, and the value grows on each later read.
        values[4] = System.currentTimeMillis() - data.getTimeStarted();
        values[5] = data.getRemoteAddress();
        values[6] = data.getRemotePort();

        final CompositeDataSupport cd = new CompositeDataSupport(
          stInFlightUrlRowType, kInFlightUrlItemNames, values);

        sup.put(cd);
      }

      return sup;
    }
    return null;
  }

  /**
   * @see NorvoraClientCoreStatsMBean#getURLStats()
   */
  public TabularData getURLStats() throws OpenDataException {

    if (stUrlRowType != null && stUrlTabularType != null) {

      final TabularDataSupport sup = new TabularDataSupport(stUrlTabularType);

      for (Map.Entry<String, URLStatsData> entry : perUserData.entrySet()) {
        final Object[] values = new Object[8];
        // The username column is set once per user and kept for all of that user's URL rows, while
        // indices 1 to 7 are overwritten for each URL.
        values[0] = entry.getKey();
        for (Map.Entry<String, URLStatsData.URLData> rsEntry : entry.getValue()
          .getURLStats().entrySet()) {

          final URLStatsData.URLData data = rsEntry.getValue();
          // Entries whose statistics are null produce no row.
          if (data != null) {
            values[1] = rsEntry.getKey();
            values[2] = data.getInvocations();
            // The cast truncates, so an average of 12.9 ms appears as 12.
            values[3] = (long) data.getElapsedTimeStats().getAverage();
            values[4] = data.getErrors();
            values[5] = data.getElapsedTimeStats().getMin();
            values[6] = data.getElapsedTimeStats().getMax();
            values[7] = (long) data.getElapsedTimeStats()
              .getStandardDeviation();
            final CompositeDataSupport cd = new CompositeDataSupport(
              stUrlRowType, kUrlItemNames, values);

            sup.put(cd);
          }
        }
      }
      return sup;
    }
    return null;
  }

  public String getTracingDataAsXML() {
    return NorvoraJMX.getInFlightDataCollector().getTracingDataCollector()
      .getTracingDataAsXML();
  }

  /**
   * Gets the stats object for a particular user. If this user has not had
   * any statistics reported yet, adds a new object for this user.
   * 
   * @param username The Username whose stats to get.
   * @return The stats for the user.
   */
  private URLStatsData getStatsForUser(final String username) {
    // The statistics object is created lazily on the first invocation seen for this key and reused
    // after that.
    URLStatsData data = perUserData.get(username);
    if (data == null) {
      data = new URLStatsData();
      perUserData.put(username, data);
    }
    return data;
  }

  @Override
  public void reset() {
    perUserData.clear();
    // Tracing data lives in the shared in-flight collector, so reset clears it for every other
    // user of that collector as well.
    NorvoraJMX.getInFlightDataCollector().getTracingDataCollector().clear();
  }

}
