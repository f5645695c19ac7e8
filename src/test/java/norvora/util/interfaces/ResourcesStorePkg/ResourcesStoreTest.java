/*
 * Calls the server's resource and property text helpers through ServerCalls, whose start runs once
 * first. A resource is written, read back by name and locale, and looked up in a locale it was not
 * stored in, and the property list is searched for one name.
 */
package norvora.util.interfaces.ResourcesStorePkg;

import static norvora.util.interfaces.ServerCalls.call;
import static norvora.util.interfaces.ServerCalls.fails;
import static norvora.util.interfaces.ServerCalls.out;
import static norvora.util.interfaces.ServerCalls.outs;
import static norvora.util.interfaces.ServerCalls.raw;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.interfaces.PropAdminPkg.PropAdmin_getProperties_TH;
import norvora.util.interfaces.ServerCalls;
import norvora.util.type.Blob;

import java.util.Base64;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's resources (<code>ResourcesStore</code>; the client's
 * <code>ClientResourcesStore</code> reads in CacheAdminTest) and properties
 * (<code>PropAdmin</code>).
 */
public class ResourcesStoreTest {

  @BeforeClass
  public static void start() throws Exception {
    ServerCalls.start();
  }

  /**
   * A resource set in a locale is read back with its bytes and fields; it is
   * missing in another language.
   */
  @Test
  public void resourceIsSetAndRead() throws Exception {

    final byte[] logo = {(byte) 0x89, 'P', 'N', 'G', 0};
    // The content field carries text, so the bytes go in as Base64. The read hands them back as a
    // Blob, which is compared byte for byte.
    call(new ResourcesStore_setResource_TH(), "details$name", "Logo.png",
      "details$locale", "fr", "details$category", "document",
      "details$contentType", "image/png", "details$internal", "true",
      "details$content", Base64.getEncoder().encodeToString(logo));
    final TextHelper read = call(new ResourcesStore_getResource_TH(),
      "resourceKey$name", "Logo.png", "resourceKey$locale", "fr");
    assertArrayEquals(logo, ((Blob) raw(read, "result$content")).copyBytes());
    assertEquals("image/png", out(read, "result$contentType"));
    // The read gives display names, not the stored codes: locale fr comes back as French and
    // category document as Document.
    assertEquals("French", out(read, "result$locale"));
    assertEquals("Document", out(read, "result$category"));
    // There is no fallback to the stored fr entry: a read in en fails, and the failure text names
    // the resource and the locale asked for.
    assertEquals("-140001 resource Logo.png/en",
      fails(new ResourcesStore_getResource_TH(), "resourceKey$name",
        "Logo.png", "resourceKey$locale", "en"));
  }

  /** The server's properties are read as names and values. */
  @Test
  public void propertiesAreRead() throws Exception {

    final TextHelper properties = call(new PropAdmin_getProperties_TH());
    final List<String> names = outs(properties, "result$dtls$name");
    // Names and values are separate lists matched by position, so this relies on both coming back
    // in the same order. If the name is missing, indexOf gives -1 and get throws.
    assertEquals("10", outs(properties, "result$dtls$value").get(
      names.indexOf("norvora.environment.max.open.tabs")));
  }
}
