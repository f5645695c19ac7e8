package norvora.util.common.path;

import java.util.Collections;
import java.util.List;

/**
 * One step of a {@link Path}: a selector followed by any number of
 * predicates, written <tt>selector[predicate]...</tt>.
 */
public final class Step {

  /** The selector. */
  private final String selector;

  /** The predicates, in order. */
  private final List<String> predicates;

  // __________________________________________________________________________

  /**
   * Creates a step.
   *
   * @param selector the selector.
   * @param predicates the predicates, in order.
   */
  Step(final String selector, final List<String> predicates) {
    this.selector = selector;
    this.predicates = Collections.unmodifiableList(predicates);
  }

  // __________________________________________________________________________

  /**
   * Gets the selector of this step.
   *
   * @return the selector.
   */
  public String getSelector() {
    return selector;
  }

  // __________________________________________________________________________

  /**
   * Gets a predicate of this step.
   *
   * @param index the index of the predicate, from 0.
   * @return the predicate.
   * @throws IndexOutOfBoundsException if the step has no such predicate.
   */
  public String getPredicate(final int index) {
    return predicates.get(index);
  }

  // __________________________________________________________________________

  /**
   * Writes this step as <tt>selector[predicate]...</tt>.
   *
   * @return the step as text.
   */
  @Override
  public String toString() {

    final StringBuilder text = new StringBuilder(selector);

    for (final String predicate : predicates) {
      text.append('[').append(predicate).append(']');
    }

    return text.toString();
  }

}
