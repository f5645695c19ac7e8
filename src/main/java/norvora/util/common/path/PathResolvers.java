package norvora.util.common.path;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The path resolvers of a program, each configured for the paths under a root
 * path (e.g. <tt>/text/config</tt>). A path is resolved by the resolver of
 * the longest root it starts with.
 */
public abstract class PathResolvers {

  /**
   * Resolves the paths under the root it is configured for.
   */
  public interface PathResolver {

    /**
     * Gets the value at a path.
     *
     * @param path the whole path.
     * @param firstStep the index of the first step after the root.
     * @return the value, which may be <code>null</code>.
     * @throws DataAccessException if there is no value at the path.
     */
    public Object resolve(Path path, int firstStep) throws DataAccessException;

  }

  // __________________________________________________________________________

  /**
   * A resolver and its root.
   */
  private static final class Entry {

    /** The root path. */
    private final Path root;

    /** The resolver. */
    private final PathResolver resolver;

    /**
     * Creates an entry.
     *
     * @param root the root path.
     * @param resolver the resolver.
     */
    private Entry(final Path root, final PathResolver resolver) {
      this.root = root;
      this.resolver = resolver;
    }

  }

  // __________________________________________________________________________

  /** The resolvers and their roots. */
  private final List<Entry> entries = new CopyOnWriteArrayList<Entry>();

  // __________________________________________________________________________

  /**
   * Adds a resolver for the paths under a root.
   *
   * @param root the root path.
   * @param resolver the resolver.
   */
  public void addResolver(final Path root, final PathResolver resolver) {
    entries.add(new Entry(root, resolver));
  }

  // __________________________________________________________________________

  /**
   * Gets the value at a path from the resolver of the longest root the path
   * starts with.
   *
   * @param path the path.
   * @return the value, which may be <code>null</code>.
   * @throws DataAccessException if no resolver is configured for the path, or
   *         there is no value at the path.
   */
  public Object resolve(final Path path) throws DataAccessException {

    Entry match = null;

    for (final Entry entry : entries) {

      if (startsWith(path, entry.root)
        && (match == null
          || entry.root.getStepCount() > match.root.getStepCount())) {
        match = entry;
      }
    }

    if (match == null) {
      throw new DataAccessException(-121600, new String[] {path.toString()});
    }

    return match.resolver.resolve(path, match.root.getStepCount());
  }

  // __________________________________________________________________________

  /**
   * Checks whether the selectors of a path start with those of a root.
   *
   * @param path the path.
   * @param root the root.
   * @return <code>true</code> if the path starts with the root.
   */
  private static boolean startsWith(final Path path, final Path root) {

    if (path.getStepCount() < root.getStepCount()) {
      return false;
    }

    for (int i = 0; i < root.getStepCount(); i++) {

      if (!root.getStep(i).getSelector()
        .equals(path.getStep(i).getSelector())) {
        return false;
      }
    }

    return true;
  }

}
