package norvora.util.common.path;

/**
 * A data path: a sequence of steps such as
 * <tt>/text/config/&lt;bundle&gt;/&lt;key&gt;</tt>, through which a
 * {@link DataAccessor} reads a value from the resolver configured for the
 * leading steps.
 */
public interface Path {

  /**
   * Creates a path made of this path followed by the given steps. Each
   * argument is one step, taken literally as its selector.
   *
   * @param steps the selectors of the steps to add.
   * @return the new path.
   */
  public Path extendPath(String... steps);

  // __________________________________________________________________________

  /**
   * Gets a step of this path.
   *
   * @param index the index of the step, from 0.
   * @return the step.
   * @throws IndexOutOfBoundsException if the path has no such step.
   */
  public Step getStep(int index);

  // __________________________________________________________________________

  /**
   * Gets the number of steps of this path.
   *
   * @return the number of steps.
   */
  public int getStepCount();

}
