package norvora.util.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/**
 * Tests the string rules that locale lookups, domain names and rule texts
 * rest on.
 */
public class StringUtilsTest {

  /**
   * The fallback chain of a locale ends with the empty string.
   */
  @Test
  public void fallbackLocaleDropsTheLastPart() {

    assertEquals("en_US", StringUtils.getFallbackLocale("en_US_WIN"));
    assertEquals("en", StringUtils.getFallbackLocale("en_US"));
    // A locale with a single part falls back to the empty string, which ends the chain.
    assertEquals("", StringUtils.getFallbackLocale("en"));
  }

  /**
   * Characters that cannot be in an identifier become underscores.
   */
  @Test
  public void makesJavaIdentifier() {

    // The prefix goes before the name, and '-' and ' ' each become '_'.
    assertEquals("_o3_Case_Type_2",
      StringUtils.makeJavaIdentifier("Case-Type 2", "_o3_"));
  }

  /**
   * A packed message is localized with its arguments; other text, and a
   * packed message of an unknown catalog, stay as they are.
   */
  @Test
  public void localizesPackedMessages() {

    // The argument contains a '|', which packing must escape so that it is not read as a
    // separator.
    String packed = MessageUtil.packMessage(
      "norvora.util.common.util.TestStrings", "rule.text",
      Arrays.asList("1|000"));
    assertEquals("Income is over 1|000.",
      StringUtils.localizeString(packed, Locale.ENGLISH));
    assertEquals("Income check",
      StringUtils.localizeString("Income check", Locale.ENGLISH));
    // "a|b" reads as catalog a and key b. With no such catalog, both it and its escaped form come
    // back unchanged.
    assertEquals("a|b", StringUtils.localizeString("a|b", Locale.ENGLISH));
    assertEquals("a\\|b", StringUtils.localizeString("a\\|b", Locale.ENGLISH));
  }
}
