package norvora.util.common.util.xml;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

/**
 * A URI resolver for one URI scheme of its own, e.g. <code>xsltag:</code>:
 * XSL stylesheets refer to documents as <code>name:path</code>
 * (<code>xsl:include</code>, <code>xsl:import</code>,
 * <code>document()</code>), a relative path being taken from the base
 * directory. Subclasses load the document of a path in
 * {@link #getSource(String)}. URIs of other schemes go to the next resolver,
 * or, if there is none, back to the XSL processor.
 */
public abstract class SimpleProtocol implements URIResolver {

  /** The scheme prefix, i.e. the protocol name and a colon. */
  private final String prefix;

  /** The resolver for other URIs, or null. */
  private final URIResolver nextResolver;

  /** The loaded sources by path, or null if sources are not cached. */
  private final Map<String, Source> cache;

  /** The directory relative paths start from, ending with a slash. */
  private String baseDirectory;

  // ___________________________________________________________________________
  /**
   * Creates the resolver.
   *
   * @param name the protocol name, i.e. the URI scheme.
   * @param defaultDir the directory relative paths start from.
   * @param nextResolver the resolver for URIs of other schemes, or null.
   * @param cache true to load each document once and reuse its source.
   */
  protected SimpleProtocol(String name, String defaultDir,
    URIResolver nextResolver, boolean cache) {

    this.prefix = name + ":";
    this.nextResolver = nextResolver;
    this.cache = cache ? new ConcurrentHashMap<String, Source>() : null;
    setBaseDirectory(defaultDir);
  }

  // ___________________________________________________________________________
  /**
   * Sets the directory relative paths start from.
   *
   * @param directory the directory, with or without a trailing slash.
   */
  public void setBaseDirectory(String directory) {
    this.baseDirectory = directory.endsWith("/") ? directory : directory + "/";
  }

  // ___________________________________________________________________________
  /**
   * Resolves a URI of this protocol to the source of its document; hands any
   * other URI on to the next resolver.
   *
   * @param href the URI.
   * @param base the base URI of the referring document.
   * @return the source, or null to let the XSL processor resolve the URI.
   * @throws TransformerException if the document cannot be loaded.
   */
  public Source resolve(String href, String base) throws TransformerException {

    if (!href.startsWith(prefix)) {
      return nextResolver == null ? null : nextResolver.resolve(href, base);
    }
    String path = href.substring(prefix.length());
    if (!path.startsWith("/")) {
      path = baseDirectory + path;
    }
    if (cache == null) {
      return getSource(path);
    }
    Source source = cache.get(path);
    if (source == null) {
      source = getSource(path);
      cache.put(path, source);
    }
    return source;
  }

  // ___________________________________________________________________________
  /**
   * Loads the document at a path.
   *
   * @param href the path of the document: the path of the URI, preceded by
   * the base directory unless it starts with a slash.
   * @return the source of the document.
   * @throws TransformerException if the document cannot be loaded.
   */
  public abstract Source getSource(String href) throws TransformerException;
}
