package norvora.util.client.application;

import norvora.util.common.resource.ApplicationResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cache of application resources. A resource is read once from the class
 * path, by its name, and kept; a resource that is not on the class path has
 * no content. Loaded by name by
 * {@link norvora.util.client.domain.util.ClientDomains}.
 */
public final class ApplicationResourceCache {

  /** The singleton instance. */
  private static final ApplicationResourceCache INSTANCE =
    new ApplicationResourceCache();

  /** The resources read, by name. */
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
   * Gets a resource, reading it from the class path on first use.
   *
   * @param name the class path name of the resource.
   * @param locale the locale of the resource (resources on the class path
   *        are not localized).
   * @return the resource, whose content is its bytes, or <code>null</code> if
   *         it is not on the class path.
   * @throws IOException if the resource cannot be read.
   */
  public ApplicationResource getResource(final String name,
    final Locale locale) throws IOException {

    ApplicationResource resource = resources.get(name);

    if (resource == null) {
      resource = new ApplicationResource(read(name));
      resources.put(name, resource);
    }

    return resource;
  }

  // __________________________________________________________________________

  /**
   * Reads a resource from the class path.
   *
   * @param name the class path name of the resource.
   * @return its bytes, or <code>null</code> if it is not on the class path.
   * @throws IOException if the resource cannot be read.
   */
  private static byte[] read(final String name) throws IOException {

    try (InputStream in = ApplicationResourceCache.class.getClassLoader()
      .getResourceAsStream(name)) {

      return in == null ? null : in.readAllBytes();
    }
  }

}
