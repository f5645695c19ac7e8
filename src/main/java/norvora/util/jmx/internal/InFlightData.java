package norvora.util.jmx.internal;

import java.util.UUID;

/**
 * An invocation in flight: what it invokes, when it started and the
 * invocation it is part of.
 */
public class InFlightData {

  /** The invocation this one is part of, or null. */
  private final UUID parent;

  /** What is invoked. */
  private final String target;

  /** When the invocation started, in milliseconds. */
  private final long timeStarted = System.currentTimeMillis();

  // ___________________________________________________________________________
  /**
   * Creates the data of an invocation that starts now.
   *
   * @param parent the invocation this one is part of, or null.
   * @param target what is invoked.
   */
  public InFlightData(final UUID parent, final String target) {

    this.parent = parent;
    this.target = target;
  }

  // ___________________________________________________________________________
  /**
   * Returns the invocation this one is part of.
   *
   * @return its identifier, or null.
   */
  public UUID getParent() {
    return parent;
  }

  // ___________________________________________________________________________
  /**
   * Returns what is invoked.
   *
   * @return the target, e.g. a URL.
   */
  public String getTarget() {
    return target;
  }

  // ___________________________________________________________________________
  /**
   * Returns when the invocation started.
   *
   * @return the time in milliseconds.
   */
  public long getTimeStarted() {
    return timeStarted;
  }
}
