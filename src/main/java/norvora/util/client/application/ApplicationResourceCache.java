package norvora.util.client.application;

import norvora.util.common.JDEException;
import norvora.util.common.resource.ApplicationResource;
import norvora.util.interfaces.ClientResourcesStorePkg.ClientResourcesStore_getResource_TH;
import norvora.util.type.Blob;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cache of application resources. A resource is read once from the
 * server's resource store (<code>ClientResourcesStore.getResource</code>), by
 * its name and locale, and kept until the cache is cleared; a resource that
 * the store does not have has no content. Loaded by name by
 * {@link norvora.util.client.domain.util.ClientDomains}.
 */
public final class ApplicationResourceCache {

  /** The singleton instance. */
  private static final ApplicationResourceCache INSTANCE =
    new ApplicationResourceCache();

  /** The resources read, by name and locale. */
  private final Map<String, ApplicationResource> resources =
    new ConcurrentHashMap<String, ApplicationResource>();

  // __________________________________________________________________________

  /** Hidden: use {@link #getInstance()}. */
  private ApplicationResourceCache() {
    // Do nothing
  }

  // __________________________________________________________________________

  /**
   * Gets the singleton instance.
   *
   * @return the cache.
   */
  public static ApplicationResourceCache getInstance() {
    return INSTANCE;
  }

  // __________________________________________________________________________

  /**
   * Gets a resource, reading it from the server on first use.
   *
   * @param name the name of the resource.
   * @param locale the locale of the resource, or <code>null</code> for the
   *        resource of no locale.
   * @return the resource, whose content is its bytes, or <code>null</code> if
   *         the server does not have it.
   * @throws JDEException if the server cannot be asked.
   */
  public ApplicationResource getResource(final String name,
    final Locale locale) throws JDEException {

    final String key = name + '$' + locale;
    ApplicationResource resource = resources.get(key);

    if (resource == null) {
      resource = new ApplicationResource(read(name, locale));
      resources.put(key, resource);
    }

    return resource;
  }

  // __________________________________________________________________________

  /**
   * Clears the cache, so that each resource is read from the server again.
   */
  public void clear() {
    resources.clear();
  }

  // __________________________________________________________________________

  /**
   * Reads a resource from the server's resource store.
   *
   * @param name the name of the resource.
   * @param locale the locale of the resource, or <code>null</code>.
   * @return its bytes, or <code>null</code> if the server does not have it.
   * @throws JDEException if the server cannot be asked.
   */
  private static byte[] read(final String name, final Locale locale)
    throws JDEException {

    final ClientResourcesStore_getResource_TH th =
      new ClientResourcesStore_getResource_TH();
    th.setFormattedProperty(
      ClientResourcesStore_getResource_TH.resourceKey$name_idx, name);
    th.setFormattedProperty(
      ClientResourcesStore_getResource_TH.resourceKey$locale_idx,
      locale == null ? "" : locale.toString());
    th.callServer();

    if (Boolean.TRUE.equals(th.getRawProperty(
      ClientResourcesStore_getResource_TH.result$resourceNotFound_idx))) {
      return null;
    }
    return ((Blob) th.getRawProperty(
      ClientResourcesStore_getResource_TH.result$dtls$content_idx)).copyBytes();
  }

}
