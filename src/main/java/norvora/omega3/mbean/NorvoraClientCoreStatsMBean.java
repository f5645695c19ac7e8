package norvora.omega3.mbean;

import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.TabularData;

/**
 * Management interface whose getters appear as attributes, for example getURLStats as URLStats.
 */
public interface NorvoraClientCoreStatsMBean {

  /**
   * Returns a table of URL profiling statistics, wherein one entry exists for
   * each distinct URL invocation.
   * 
   * @return A table of URL profiling statistics.
   */
  public TabularData getURLStats() throws OpenDataException;

  /**
   * One row per web request still being processed, keyed by UUID. Returns null if the open types
   * could not be built.
   */
  public TabularData getInFlightURLStats() throws OpenDataException;

  public String getTracingDataAsXML();
  
  /**
   * Resets the URL statistics and tracing data.
   */
  public void reset();
}
