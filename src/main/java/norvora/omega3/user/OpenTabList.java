package norvora.omega3.user;

import norvora.omega3.util.CDEJResources;
import norvora.util.client.Trace;
import norvora.util.client.bopi.BOPI;
import norvora.util.common.JDEException;
import norvora.util.interfaces.TabSessionManagerPkg.TabSessionManager_getTabSessionData_TH;
import norvora.util.interfaces.TabSessionManagerPkg.TabSessionManager_setTabSessionData_TH;
import norvora.util.resources.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.commons.codec.binary.Base64;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * An object used to store information on the current user's open tabs.
 */
public class OpenTabList implements Serializable {

  // -- Class level fields
  private static final long serialVersionUID = 1L;
  private static final String TABS_PROP = "tabs";
  /**
   * This limit applies to the Base64 text after compression, counted in characters. Larger data is
   * not written to the server.
   */
  private static final int MAX_DATA_SIZE = 7500;
  private static final String MAX_NUM_OPEN_TABS = "norvora.environment.max.open.tabs"; //$NON-NLS-1$
  private static final String SEQ_TAB_ORDER = "norvora.environment.enable.sequential.tabs"; //$NON-NLS-1$
  private static final String PROGRESS_WIDGET_ENABLED = "norvora.progress.widget.enabled"; //$NON-NLS-1$
  private static final String PROGRESS_WIDGET_THRESHOLD = "norvora.progress.widget.threshold"; //$NON-NLS-1$
  private static final String PROGRESS_WIDGET_TIMEOUT_MAX = "norvora.progress.widget.timeout.max"; //$NON-NLS-1$

  private final List<TabContent> openTabs;
  private final boolean persistData;
  private final String userName;
  private final int updateCountThreshold;
  private final int updatePeriodThreshold;
  private int updateCount;
  private long lastWriteTime;

  /**
   * Creates a new tab list object.
   *
   * @param persistData
   *          Object persistence flag.
   * @param updateCountThreshold
   *          The session data should be flushed out to the server if the number
   *          of updates exceeds this value. OR 0 to disable this check.
   * @param updatePeriodThreshold
   *          The session data should be flushed out to the server if the time
   *          since last write operation exceeds this value (specified in
   *          milliseconds). OR 0 to disable this check.
   * @param userName
   *          The associated user name.
   */
  public OpenTabList(final boolean persistData,
    final int updateCountThreshold, final int updatePeriodThreshold,
    final String userName) {

    this.persistData = persistData;
    this.updateCountThreshold = updateCountThreshold;
    this.updatePeriodThreshold = updatePeriodThreshold;
    this.userName = userName;

    // Create tab store
    openTabs = Collections.synchronizedList(new ArrayList<TabContent>());

    // The period threshold is measured from construction until the first flush attempt.
    lastWriteTime = System.currentTimeMillis();
  }

  /**
   * Returns the user name.
   *
   * @return The user name.
   */
  public String getUserName() {
    return userName;
  }

  /**
   * Updates the state of a page hosted inside an already open tab or
   * updates the state of the tab itself.
   *
   * @param tabToUpdate
   *          A tab whose state has been updated (changes mask
   *          recently clicked by user, new dynamic blades and
   *          hyperlinks have been opened, current tab has been drilled
   *          into).
   */
  public void updateTab(final TabContent tabToUpdate) {

    // indexOf uses TabContent.equals, which compares only tab signatures. A matching tab is
    // replaced in place and keeps its position, and a new one is appended at the end.
    final int index = openTabs.indexOf(tabToUpdate);

    if (index == -1) {

      openTabs.add(tabToUpdate);
      trace("norvora.omega3.user.OpenTabList.add", tabToUpdate.toString()); //$NON-NLS-1$
    } else {

      openTabs.set(index, tabToUpdate);
      trace("norvora.omega3.user.OpenTabList.update", tabToUpdate.toString()); //$NON-NLS-1$
    }

    // Every add or replace counts toward the flush thresholds.
    flushOnUpdate();
  }

  /**
   * Removes a tab from the tab list.
   *
   * @param tabToRemove A tab to remove
   */
  public void removeTab(final TabContent tabToRemove) {

    // Removing a tab that is not in the list does not count as an update.
    if (openTabs.remove(tabToRemove)) {

      trace("norvora.omega3.user.OpenTabList.remove", tabToRemove.toString()); //$NON-NLS-1$

      flushOnUpdate();
    }
  }

  /**
   * Creates a JSON representation of the tab list.
   *
   * @return The JSON object.
   */
  public JSONObject toJSON() {

    final JSONArray tabs = new JSONArray();
    JSONObject result = null;

    try {

      for (final TabContent tabContent : openTabs) {

        tabs.put(tabContent.toJSON());
      }

      result = new JSONObject().put(TABS_PROP, tabs);
      // maxTabs is sent as a one-element array holding the number as a string, for example ["15"].
      result.put("maxTabs", new JSONArray().put( //$NON-NLS-1$
          String.valueOf(getMaxNumOpenTabs())));
      result.put("tabsInSequence", isSequentialTabOrderEnabled()); //$NON-NLS-1$
      final String progressWidgetThreshold = CDEJResources.getProperty(
          "norvora.omega3.ApplicationConfiguration", PROGRESS_WIDGET_THRESHOLD); //$NON-NLS-1$

      final String progressWidgetEnabled = CDEJResources.getProperty(
          "norvora.omega3.ApplicationConfiguration", PROGRESS_WIDGET_ENABLED); //$NON-NLS-1$

      final String progressSubmitResponseTimeout = CDEJResources.getProperty(
          "norvora.omega3.ApplicationConfiguration", PROGRESS_WIDGET_TIMEOUT_MAX); //$NON-NLS-1$

      result.put("progressWidgetEnabled", progressWidgetEnabled); //$NON-NLS-1$
      result.put("progressWidgetThreshold", progressWidgetThreshold); //$NON-NLS-1$
      result.put("progressWidgetTimeoutMax", progressSubmitResponseTimeout) ; //$NON-NLS-1$
    } catch (final JSONException e) {

      // This exception case should never happen
    }

    return result;
  }

  /**
   * Updates the list of currently open tabs using a JSON representation
   * of a tab list.
   *
   * @param jsonTabList
   *          A JSON object of a tab list.
   */
  private void fromJSON(final JSONObject jsonTabList) throws JSONException {

    JSONArray tabs;

    // The list is emptied first. A null argument leaves it empty, and an invalid tab throws after
    // the earlier tabs have already been added.
    openTabs.clear();

    if (jsonTabList != null) {

      tabs = jsonTabList.getJSONArray(TABS_PROP);

      for (int i = 0; i < tabs.length(); i++) {
        openTabs.add(new TabContent(tabs.getString(i)));
      }
    }
  }

  /**
   * Write the session data to the server.
   */
  private void flushOnUpdate() {
    final long currentTime = System.currentTimeMillis();

    updateCount++;

    // If number of updates since last write greater than some threshold
    // Or if period since last write greater than some threshold ...
    if (updateCountThreshold != 0 && updateCount >= updateCountThreshold
        || updatePeriodThreshold != 0
        && currentTime - lastWriteTime >= updatePeriodThreshold) {

      // The counters reset whenever a flush is attempted, even if flush() then writes nothing
      // because persistence is off or the data is too large.
      updateCount = 0;
      lastWriteTime = currentTime;

      flush();
    }
  }

  /**
   * Write the session data to the server prior to the user logging out.
   */
  public void flushOnLogout() {

    // If persisting of data is allowed
    if (updateCountThreshold != 0 && updatePeriodThreshold != 0) {

      trace("norvora.omega3.user.OpenTabList.flush", null); //$NON-NLS-1$
      flush();
    } else {

      trace("norvora.omega3.user.OpenTabList.noflush", null); //$NON-NLS-1$
    }
  }

  /**
   * Writes data to server.
   */
  private void flush() {

    // Only flush data if persistence is enabled
    if (persistData) {
      final String data = deflateSessionData();

      // Don't flush data if maximum size has been exceeded
      if (data.length() <= MAX_DATA_SIZE) {
        try {
          final BOPI bopi = new TabSessionManager_setTabSessionData_TH();

          bopi.setFormattedProperty(0, data);
          bopi.callServer();

          trace("norvora.omega3.user.OpenTabList.data", Integer.toString(data.length())); //$NON-NLS-1$
        } catch (final JDEException e) {

          // The TAB session BO is not critical to either loading or interacting
          // with the current application therefore if it is to fail the
          // exception is caught and logged but not thrown.
          e.printStackTrace(System.out);
          trace("norvora.omega3.user.OpenTabList.fail", null); //$NON-NLS-1$
        }
      } else {

        trace("norvora.omega3.user.OpenTabList.maxsize", null); //$NON-NLS-1$
      }
    }
  }

  /**
   * Restores the data from the server.
   */
  public void restoreTabSession() {

    if (persistData) {

      trace("norvora.omega3.user.OpenTabList.restore", null); //$NON-NLS-1$

      try {
        final BOPI bopi = new TabSessionManager_getTabSessionData_TH();

        bopi.callServer();
        // The server copy replaces the whole in-memory list. Empty or null data leaves the list
        // empty.
        inflateSessionData(bopi.getFormattedProperty(0));
      } catch (final JDEException e) {

        // The TAB session BO is not critical to either loading or interacting
        // with the current application therefore if it is to fail the
        // exception is caught and logged but not thrown.
        e.printStackTrace(System.out);
        trace("norvora.omega3.user.OpenTabList.restorefailed", null); //$NON-NLS-1$
      }
    }
  }

  /**
   * Compress the JSON tab list into a Base-64 encoded String.
   *
   * @return The deflated data.
   */
  private String deflateSessionData() {

    // Output is drained in 1000-byte chunks. After finish(), a return of 0 from deflate means all
    // compressed bytes have been written.
    final byte[] buffer = new byte[1000];
    final Deflater deflater = new Deflater();
    final ByteArrayOutputStream deflatedBytes = new ByteArrayOutputStream();
    String result = ""; //$NON-NLS-1$

    try {
      int partialLen;
      // Every JVM must support UTF-8 and US-ASCII, so the catch below does not run in practice. If
      // it did, the empty result would be returned.
      final byte[] inBytes = toJSON().toString().getBytes("UTF-8"); //$NON-NLS-1$

      // Compress the session data.
      deflater.setInput(inBytes);
      deflater.finish();

      while ((partialLen = deflater.deflate(buffer)) != 0) {
        deflatedBytes.write(buffer, 0, partialLen);
      }

      // Base-64 encode the data.
      final byte[] outBytes = Base64.encodeBase64(deflatedBytes.toByteArray());

      // The length test prevents division by zero in the ratio. For example, 2000 input bytes and
      // 600 output bytes report 30 percent.
      if (Trace.isOn() && inBytes.length != 0) {

        Trace.debug("norvora.omega3.user.OpenTabList.compressed", //$NON-NLS-1$
            Integer.toString(openTabs.size()),
            Integer.toString(inBytes.length),
            Integer.toString(outBytes.length), Integer
                .toString((outBytes.length * 100 / inBytes.length)));
      }

      // Base64 output is pure ASCII, so this decoding loses nothing.
      result = new String(outBytes, "US-ASCII"); //$NON-NLS-1$
    } catch (final UnsupportedEncodingException e) {

      // Ignore
    }

    return result;
  }

  /**
   * Restore the tab list from a compressed String.
   *
   * @param deflatedData
   *          The compressed String.
   */
  private void inflateSessionData(final String deflatedData) {

    final byte[] buffer = new byte[1000];
    final Inflater inflater = new Inflater();
    final ByteArrayOutputStream inflatedBytes = new ByteArrayOutputStream();

    openTabs.clear();

    // Null or empty data means there is no stored session, and the list stays empty.
    if (deflatedData != null && deflatedData.length() > 0) {

      try {
        int partialLen;

        // De-code the Base-64 string.
        final byte[] inBytes = Base64.decodeBase64(deflatedData
          .getBytes("US-ASCII")); //$NON-NLS-1$

        // Decompress the session data.
        inflater.setInput(inBytes);

        // inflate also returns 0 on truncated input or when a dictionary is needed. The partial
        // text then fails JSON parsing and is caught below.
        while ((partialLen = inflater.inflate(buffer)) != 0) {
          inflatedBytes.write(buffer, 0, partialLen);
        }

        // Any failure here, such as bad Base64, corrupt data, bad JSON or an invalid tab, is only
        // logged. The list may keep the tabs parsed before the failure.
        fromJSON(new JSONObject(inflatedBytes.toString("UTF-8"))); //$NON-NLS-1$
      } catch (final Exception e) {

        // The TAB session BO is not critical to either loading or interacting
        // with the current application therefore if an exception
        // happens it is caught and logged but otherwise ignored.
        e.printStackTrace(System.out);
        trace("norvora.omega3.user.OpenTabList.inflation", null); //$NON-NLS-1$
      }
    }
  }

  /**
   * The number of updates to the tab list since the previous write
   * operation to the server.
   *
   * @return The update count.
   */
  public int getUpdateCount() {
    return updateCount;
  }

  /**
   * Gets the time of last write operation to server.
   *
   * @return The time of last write operation to server.
   */
  public long getLastWriteTime() {
    return lastWriteTime;
  }

  /**
   * Trace with open tab count.
   *
   * @param messageID
   *          Trace message id.
   * @param arg
   *          Trace message argument.
   */
  private void trace(final String messageID, final String arg) {

    // Tab trace message including the number of open tabs.
    Trace.debug(messageID, Integer.toString(openTabs.size()), arg);
  }

  private int getMaxNumOpenTabs() {

    final String rawMaxNumTabs = CDEJResources.getApplicationDataProperty(MAX_NUM_OPEN_TABS);
    int numMaxOpenTabs = 0;

    if (!StringUtil.isNullOrEmpty(rawMaxNumTabs)) {
      // A value that is not numeric throws NumberFormatException. toJSON does not catch it,
      // because it catches only JSONException.
      numMaxOpenTabs = Integer.valueOf(rawMaxNumTabs);
    } else {
      // Default when the property is not set
      numMaxOpenTabs = 15;
    }
    return numMaxOpenTabs;
  }

  private boolean isSequentialTabOrderEnabled() {

    final String rawSTOenabled = CDEJResources.getApplicationDataProperty(SEQ_TAB_ORDER);

    if (!StringUtil.isNullOrEmpty(rawSTOenabled)) {
      // Only "true" in any case enables sequential order. Any other text disables it.
      return Boolean.valueOf(rawSTOenabled).booleanValue();
    } else {
      return false;
    }
  }
}
