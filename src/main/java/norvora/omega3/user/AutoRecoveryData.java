package norvora.omega3.user;

import norvora.util.client.Trace;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * An object used to store auto recovery data.
 */
public class AutoRecoveryData {

  // -- Class level fields
  private String backgroundTD;
  private String foregroundPage;
  private String foregroundPageData;
  private long timestamp;

  /**
   * Creates a new auto recovery data object, essentially a holding object
   * to store the auto recovery POST parameters in memory.
   *
   * @param backgroundTD The last background TD sent to the server as a results
   * of an auto-update to the top-level page (typically index.jsp) iframe
   * elements (background page contents and foreground page contents).
   * This represents the view that the user was on when a human interaction
   * last took place on the UI.
   * @param foregroundPage The foreground page title.
   * @param foregroundPageData The foreground page data (pageID class)
   * @param timestamp The timestamp.
   */
  public AutoRecoveryData(String backgroundTD, String foregroundPage,
      String foregroundPageData, long timestamp) {
    this.backgroundTD = backgroundTD;
    this.foregroundPage = foregroundPage;
    this.foregroundPageData = foregroundPageData;
    this.timestamp = timestamp;
  }

  /**
   * Creates a new partial auto recovery data object from the given json.
   * The timestamp will not be set and defaults to 0.
   * @param json The json string stored in the cookie.
   */
  public static AutoRecoveryData fromJSON(String json) {

    JSONObject jsonObj;

    try {
      jsonObj = new JSONObject(json);

      // Any missing key or malformed text makes getString or the parser throw, and the method then
      // returns null, so callers must check for null before use.
      return new AutoRecoveryData(jsonObj.getString("backgroundTD"),
          jsonObj.getString("foregroundPage"),
          jsonObj.getString("foregroundPageData"), 0);

    } catch (JSONException e) {
      // This exception case should never happen
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Get the background TD data.
   *
   * @return the background TD data.
   */
  public String getBackgroundTD() {
    return backgroundTD;
  }

  /**
   * Sets the background TD data.
   *
   * @param backgroundTD the background TD data.
   */
  public void setBackgroundTD(String backgroundTD) {
    this.backgroundTD = backgroundTD;
  }

  /**
   * Get the foreground page tab title.
   *
   * @return the foreground page tab title.
   */
  public String getForegroundPage() {
    return foregroundPage;
  }

  /**
   * Sets the foreground tab title.
   *
   * @param foregroundPage the foreground tab title
   */
  public void setForegroundPage(String foregroundPage) {
    this.foregroundPage = foregroundPage;
  }

  /**
   * Get the foreground page data time page ID classs
   *
   * @return the foreground page data time page ID classs
   */
  public String getForegroundPageData() {
    return foregroundPageData;
  }

  /**
   * Sets the foreground page data time page ID classs
   *
   * @param foregroundPageData the foreground page data time page ID classs
   */
  public void setForegroundPageData(String foregroundPageData) {
    this.foregroundPageData = foregroundPageData;
  }

  /**
   * Get the timestamp.
   *
   * @return the timestamp.
   */
  public long getTimestamp() {
    return timestamp;
  }

  /**
   * Sets the last timestamp.
   *
   * @param timestamp the timestamp.
   */
  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * Creates a JSON representation of the AutoRecoverData object.
   *
   * @return The JSON object.
   */
  public JSONObject toJSON() {

    // The result stays null only if a put throws, and the caller then receives null.
    JSONObject result = null;

    try {
      result = new JSONObject();
      // The timestamp is left out, so toJSON followed by fromJSON always gives a timestamp of 0.
      result.put("backgroundTD", getBackgroundTD());
      result.put("foregroundPage", getForegroundPage());
      result.put("foregroundPageData", getForegroundPageData());

    } catch (JSONException e) {
      // This exception case should never happen
    }
    return result;
  }

  /**
   * When the web browser tab crashes this method passes through data collected
   * from its most recent GET and POST requests to the server. This data is used
   * build up a transaction descriptor (TD) and a MULTICALL message to restore
   * its previous state and if possible user data from the point of failure.
   *
   * @param curBackgroundTD The background TD for the crashed tab.
   * @param curForegroundPage The foreground page title for the crashed
   * tab.
   * @param curForegroundPageData The encoded foreground page itself.
   * (including activated tabs, expanded cservice sections, incomplete and
   * unsubmitted user data).
   * @param curTimestamp The age of the crashed tab.
   */
  public synchronized void update(String curBackgroundTD,
      String curForegroundPage, String curForegroundPageData, long curTimestamp) {

    // Only data newer than the data already held is stored.
    if (curTimestamp > getTimestamp()) {

      // The four setters run while this object's lock is held, so two concurrent updates cannot
      // mix their fields. An update whose timestamp equals the stored one is ignored, so the first
      // of two equal timestamps wins.
      setBackgroundTD(curBackgroundTD);
      setForegroundPage(curForegroundPage);
      setForegroundPageData(curForegroundPageData);
      setTimestamp(curTimestamp);

      Trace.debug("norvora.omega3.user.AutoRecoveryData.update", curBackgroundTD,
          curForegroundPage, curForegroundPageData,
          String.valueOf(curTimestamp));
    }
  }
}
