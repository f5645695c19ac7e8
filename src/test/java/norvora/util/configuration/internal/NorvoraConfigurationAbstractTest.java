package norvora.util.configuration.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Tests how server properties are read.
 */
public class NorvoraConfigurationAbstractTest {

  /**
   * Values are converted; a property that is not set reads as null, so that
   * callers fall back to their defaults; clearing removes all.
   */
  @Test
  public void convertsValuesAndReturnsNullWhenUnset() {

    NorvoraConfigurationAbstract config = new NorvoraConfigurationAbstract() {
    };
    config.putString("norvora.autorecovery.enabled", "true");
    config.putString("norvora.autorecovery.throttleinterval", "30");

    assertEquals(Boolean.TRUE, config.getBoolean("norvora.autorecovery.enabled"));
    assertEquals(Integer.valueOf(30),
      config.getInt("norvora.autorecovery.throttleinterval"));
    assertNull(config.getBoolean("norvora.unset"));
    assertNull(config.getInt("norvora.unset"));

    config.clear();
    assertNull(config.getString("norvora.autorecovery.enabled"));
  }
}
