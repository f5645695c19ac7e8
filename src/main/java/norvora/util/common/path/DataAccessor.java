package norvora.util.common.path;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Reads values through data paths, using the configured path resolvers.
 */
public class DataAccessor {

  /** The resolvers of the paths. */
  private final PathResolvers pathResolvers;

  // __________________________________________________________________________

  /**
   * Creates an accessor.
   *
   * @param pathResolvers the resolvers of the paths.
   */
  protected DataAccessor(final PathResolvers pathResolvers) {
    this.pathResolvers = pathResolvers;
  }

  // __________________________________________________________________________

  /**
   * Gets the value at a path as text.
   *
   * @param path the path.
   * @return the value as text, or <code>null</code> if the value is null.
   * @throws DataAccessException if the path cannot be resolved.
   */
  public String get(final Path path) throws DataAccessException {

    final Object value = pathResolvers.resolve(path);

    return value == null ? null : value.toString();
  }

  // __________________________________________________________________________

  /**
   * Gets the value at a path as the resolver returns it.
   *
   * @param path the parts of the path (see {@link DefaultPath}).
   * @return the value, which may be <code>null</code>.
   * @throws DataAccessException if the path cannot be resolved.
   */
  public Object getRaw(final String[] path) throws DataAccessException {
    return pathResolvers.resolve(new DefaultPath(path));
  }

  // __________________________________________________________________________

  /**
   * Counts the values at a path: the size of a collection or array, 0 for a
   * null value, or else 1.
   *
   * @param path the parts of the path (see {@link DefaultPath}).
   * @return the number of values.
   * @throws DataAccessException if the path cannot be resolved.
   */
  public int count(final String[] path) throws DataAccessException {

    final Object value = getRaw(path);

    if (value == null) {
      return 0;
    } else if (value instanceof Collection) {
      return ((Collection<?>) value).size();
    } else if (value.getClass().isArray()) {
      return Array.getLength(value);
    }

    return 1;
  }

}
