package norvora.util.jmx.internal;

import norvora.util.common.util.xml.XMLEscaper;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the tracing data of finished invocations, which the web layer
 * records while the client's trace is on.
 */
public final class TracingDataCollector {

  /** The invocations, as XML elements. */
  private final List<String> invocations = new ArrayList<String>();

  // ___________________________________________________________________________
  /**
   * Records a finished invocation.
   *
   * @param target what was invoked, e.g. a URL.
   * @param username the user, or null.
   * @param elapsedTime the elapsed time in milliseconds.
   * @param error whether the invocation failed.
   */
  public synchronized void add(final String target, final String username,
    final long elapsedTime, final boolean error) {

    invocations.add("<invocation target=\"" + XMLEscaper.escapeXML(target)
      + "\" username=\"" + XMLEscaper.escapeXML(String.valueOf(username))
      + "\" elapsed-time=\"" + elapsedTime + "\" error=\"" + error + "\"/>");
  }

  // ___________________________________________________________________________
  /**
   * Returns the tracing data.
   *
   * @return a <code>tracing-data</code> element with an
   * <code>invocation</code> element per invocation recorded.
   */
  public synchronized String getTracingDataAsXML() {

    final StringBuilder xml = new StringBuilder("<tracing-data>");
    for (String invocation : invocations) {
      xml.append(invocation);
    }
    return xml.append("</tracing-data>").toString();
  }

  // ___________________________________________________________________________
  /**
   * Discards the tracing data.
   */
  public synchronized void clear() {
    invocations.clear();
  }
}
