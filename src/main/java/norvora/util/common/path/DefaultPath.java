package norvora.util.common.path;

import java.util.ArrayList;
import java.util.List;

/**
 * A path parsed from text. Steps are separated by <tt>/</tt> and each may end
 * with predicates in square brackets, e.g.
 * <tt>/config/tablayout/timeout-warning[app][container]</tt>.
 */
public class DefaultPath implements Path {

  /** The steps, in order. */
  private final List<Step> steps;

  // __________________________________________________________________________

  /**
   * Creates a path from the given parts, parsed in order; each part holds one
   * or more steps.
   *
   * @param parts the parts of the path.
   */
  public DefaultPath(final String[] parts) {

    steps = new ArrayList<Step>();

    for (final String part : parts) {
      parse(part);
    }
  }

  // __________________________________________________________________________

  /**
   * Creates a path with the given steps.
   *
   * @param steps the steps.
   */
  private DefaultPath(final List<Step> steps) {
    this.steps = steps;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Path extendPath(final String... newSteps) {

    final List<Step> extended = new ArrayList<Step>(steps);

    for (final String step : newSteps) {
      extended.add(new Step(step, new ArrayList<String>()));
    }

    return new DefaultPath(extended);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Step getStep(final int index) {
    return steps.get(index);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public int getStepCount() {
    return steps.size();
  }

  // __________________________________________________________________________

  /**
   * Writes this path as <tt>/step/step...</tt>.
   *
   * @return the path as text.
   */
  @Override
  public String toString() {

    final StringBuilder text = new StringBuilder();

    for (final Step step : steps) {
      text.append('/').append(step);
    }

    return text.toString();
  }

  // __________________________________________________________________________

  /**
   * Parses the steps of one part of a path and adds them to this path.
   * Separators inside brackets belong to the predicate.
   *
   * @param part the text of the part.
   */
  private void parse(final String part) {

    StringBuilder selector = new StringBuilder();
    List<String> predicates = new ArrayList<String>();
    StringBuilder predicate = null;

    for (int i = 0; i < part.length(); i++) {
      final char c = part.charAt(i);

      if (predicate != null) {

        if (c == ']') {
          predicates.add(predicate.toString());
          predicate = null;
        } else {
          predicate.append(c);
        }
      } else if (c == '[') {
        predicate = new StringBuilder();
      } else if (c == '/') {

        if (selector.length() > 0 || !predicates.isEmpty()) {
          steps.add(new Step(selector.toString(), predicates));
        }

        selector = new StringBuilder();
        predicates = new ArrayList<String>();
      } else {
        selector.append(c);
      }
    }

    if (selector.length() > 0 || !predicates.isEmpty()) {
      steps.add(new Step(selector.toString(), predicates));
    }
  }

}
