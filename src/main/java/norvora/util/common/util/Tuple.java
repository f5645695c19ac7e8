package norvora.util.common.util;

/**
 * Two values of one type, e.g. the type and the text of a script block.
 *
 * @param <T> the type of the values.
 */
public class Tuple<T> {

  /** The first value. */
  private final T first;

  /** The second value. */
  private final T second;

  // ___________________________________________________________________________
  /**
   * Creates the tuple.
   *
   * @param first the first value.
   * @param second the second value.
   */
  public Tuple(T first, T second) {
    this.first = first;
    this.second = second;
  }
}
