package norvora.util.client.domain.util;

import static org.junit.Assert.assertEquals;

import norvora.util.client.domain.ClientDomainOptions;
import norvora.util.client.domain.DefaultClientDomain;
import norvora.util.client.domain.convert.StringConverter;
import norvora.util.client.path.util.ClientPathResolvers;
import norvora.util.client.plugin.PlugInUtils;
import norvora.util.common.plugin.PlugInTarget;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Tests the custom methods that the domain option <tt>custom-method</tt>
 * names.
 */
public class CustomFormatValidateMagicTest {

  /**
   * Only public static methods of (String, Locale) of a component's
   * CustomValidation class are custom methods; any other name leaves the
   * value unchanged.
   *
   * @throws Exception if the custom method fails.
   */
  @Test
  public void customMethodTakesTextAndLocale() throws Exception {

    ClientPathResolvers.loadPathResolvers();
    // The plug-in context gives the locale that is passed to the custom method.
    PlugInUtils.setDisplayPhaseContext(null, null, Locale.US,
      TimeZone.getDefault());

    // upper qualifies as a custom method and turns abc into ABC.
    assertEquals("ABC", CustomFormatValidateMagic.getInstance()
      .doMagicResultGetting("abc", domainWithCustomMethod("upper")));
    // repeat does not qualify, so the text comes back unchanged.
    assertEquals("abc", CustomFormatValidateMagic.getInstance()
      .doMagicResultGetting("abc", domainWithCustomMethod("repeat")));
  }

  /**
   * Creates a text domain whose option <tt>custom-method</tt> names a method.
   *
   * @param method the method name.
   * @return the domain.
   */
  private static DefaultClientDomain domainWithCustomMethod(
    final String method) {

    final DefaultClientDomain domain = new DefaultClientDomain("T", null);
    final ClientDomainOptions options = new ClientDomainOptions();
    // Both plug-ins serve the domain itself.
    final PlugInTarget[] self = {PlugInTarget.SELF};

    options.setOption("custom-method", method);
    domain.addPlugIn(new StringConverter(), self);
    domain.addPlugIn(options, self);
    return domain;
  }

}
