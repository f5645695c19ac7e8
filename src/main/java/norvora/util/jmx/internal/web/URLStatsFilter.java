package norvora.util.jmx.internal.web;

import norvora.util.client.Trace;
import norvora.util.jmx.internal.ApplicationLayer;
import norvora.util.jmx.internal.InFlightDataCollector;
import norvora.util.jmx.internal.NorvoraJMX;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Measures the requests for URLs: while a request runs it is in flight (see
 * {@link NorvoraJMX#getInFlightDataCollector()}); when it ends, the
 * registered listeners get its URL, user, elapsed time and whether it failed,
 * and, while the client's trace is on, it is added to the tracing data.
 */
public class URLStatsFilter implements Filter {

  /** A listener to the statistics of requests. */
  public interface Listener {

    /**
     * Receives the statistics of a request.
     *
     * @param url the URL.
     * @param username the user, or null.
     * @param elapsedTime the elapsed time in milliseconds.
     * @param error whether the request failed.
     */
    void invocationStats(String url, String username, long elapsedTime,
      boolean error);
  }

  /** The listeners. */
  private static final List<Listener> LISTENERS =
    new CopyOnWriteArrayList<Listener>();

  // ___________________________________________________________________________
  /**
   * Registers a listener to the statistics of requests.
   *
   * @param listener the listener.
   */
  public static void registerListener(final Listener listener) {
    LISTENERS.add(listener);
  }

  // ___________________________________________________________________________
  /**
   * Does nothing: the filter has no configuration.
   *
   * @param config the configuration.
   */
  public void init(final FilterConfig config) {
  }

  // ___________________________________________________________________________
  /**
   * Measures a request.
   *
   * @param request the request.
   * @param response the response.
   * @param chain the rest of the chain.
   * @throws IOException if the chain fails.
   * @throws ServletException if the chain fails.
   */
  public void doFilter(final ServletRequest request,
    final ServletResponse response, final FilterChain chain)
    throws IOException, ServletException {

    final HttpServletRequest http = (HttpServletRequest) request;
    final String url = http.getRequestURI();
    final String username = http.getRemoteUser();
    final InFlightURLStatsData data = new InFlightURLStatsData(null, url,
      username, http.getRemoteAddr(), http.getRemotePort());
    final InFlightDataCollector collector = NorvoraJMX.getInFlightDataCollector();
    final UUID id = UUID.randomUUID();
    collector.started(ApplicationLayer.web, id, data);
    boolean error = true;
    try {
      chain.doFilter(request, response);
      error = false;
    } finally {
      collector.finished(ApplicationLayer.web, id);
      final long elapsedTime = System.currentTimeMillis() - data.getTimeStarted();
      for (Listener listener : LISTENERS) {
        listener.invocationStats(url, username, elapsedTime, error);
      }
      if (Trace.isOn()) {
        collector.getTracingDataCollector().add(url, username, elapsedTime,
          error);
      }
    }
  }

  // ___________________________________________________________________________
  /**
   * Does nothing: the filter holds no resources.
   */
  public void destroy() {
  }
}
