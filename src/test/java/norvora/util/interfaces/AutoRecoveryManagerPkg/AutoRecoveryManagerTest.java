package norvora.util.interfaces.AutoRecoveryManagerPkg;

import static norvora.util.interfaces.ServerCalls.call;
import static norvora.util.interfaces.ServerCalls.fails;
import static norvora.util.interfaces.ServerCalls.out;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvora.omega3.user.AutoRecoveryData;
import norvora.util.client.config.AutoRecoveryUtil;
import norvora.util.client.config.FormEventsUtil;
import norvora.util.interfaces.ServerCalls;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Auto-recovery of a tab session (<code>AutoRecoveryManager</code>),
 * with its settings from the server's properties.
 */
public class AutoRecoveryManagerTest {

  @BeforeClass
  public static void start() throws Exception {
    // Starts the server once for the class, so all tests share its data and any test that changes
    // the data puts it back.
    ServerCalls.start();
  }

  /**
   * The settings come from the server; the user's recovery data is saved,
   * read back as it was and removed, after which there is none to read.
   */
  @Test
  public void recoveryDataIsSavedReadAndRemoved() throws Exception {

    // The client utilities read these values from the server's properties.
    assertTrue(AutoRecoveryUtil.checkAutoRecoveryEnabled());
    assertEquals(Integer.valueOf(1000),
      AutoRecoveryUtil.getAutoRecoveryThrottleInterval());
    assertFalse(FormEventsUtil.isNorvoraFormsAPIEnabled());

    // The number orders the data: an update with a lower number is not taken.
    final AutoRecoveryData data = new AutoRecoveryData("Person_home|tab1",
      "Person Home", "{\"pageID\":\"Person_home\"}", 5);
    call(new AutoRecoveryManager_saveAutoRecovery_TH(), "key$autoRecoveryID",
      "1", "key$username", "jsmith", "key$backgroundTD", data.getBackgroundTD(),
      "key$foregroundPage", data.getForegroundPage(), "key$foregroundPageData",
      data.getForegroundPageData());
    // Comparing the JSON forms checks that every field survives the round trip through the server.
    assertEquals(data.toJSON(), AutoRecoveryData.fromJSON(out(call(
      new AutoRecoveryManager_readAutoRecovery_TH()), "result$formData"))
      .toJSON());

    call(new AutoRecoveryManager_removeAutoRecovery_TH());
    // Once the data is removed, reading it fails with -140001 for the user's entry.
    assertEquals("-140001 autoRecovery jsmith",
      fails(new AutoRecoveryManager_readAutoRecovery_TH()));
  }

  /** Recovery data is only replaced by newer data. */
  @Test
  public void olderDataDoesNotReplaceNewer() {

    final AutoRecoveryData data = new AutoRecoveryData("td", "page", "{}", 5);
    // 4 is below the current 5, so the update is ignored and the background stays "td".
    data.update("older", "page", "{}", 4);
    assertEquals("td", data.getBackgroundTD());
    // 6 is above the current number, so this update is taken.
    data.update("newer", "page", "{}", 6);
    assertEquals("newer", data.getBackgroundTD());
  }
}
