package norvora.util.jmx;

/**
 * The statistics of the samples of a numeric counter, e.g. of the elapsed
 * times of invocations, at one point in time.
 */
public final class NumericCounterStatistics {

  /** The average. */
  private final double average;

  /** The smallest sample. */
  private final long min;

  /** The largest sample. */
  private final long max;

  /** The standard deviation. */
  private final double standardDeviation;

  // ___________________________________________________________________________
  /**
   * Creates the statistics.
   *
   * @param average the average.
   * @param min the smallest sample.
   * @param max the largest sample.
   * @param standardDeviation the standard deviation.
   */
  NumericCounterStatistics(final double average, final long min,
    final long max, final double standardDeviation) {

    this.average = average;
    this.min = min;
    this.max = max;
    this.standardDeviation = standardDeviation;
  }

  // ___________________________________________________________________________
  /**
   * Returns the average of the samples.
   *
   * @return the average, 0 if there are none.
   */
  public double getAverage() {
    return average;
  }

  // ___________________________________________________________________________
  /**
   * Returns the smallest sample.
   *
   * @return the smallest sample, 0 if there are none.
   */
  public long getMin() {
    return min;
  }

  // ___________________________________________________________________________
  /**
   * Returns the largest sample.
   *
   * @return the largest sample, 0 if there are none.
   */
  public long getMax() {
    return max;
  }

  // ___________________________________________________________________________
  /**
   * Returns the standard deviation of the samples.
   *
   * @return the standard deviation, 0 if there are none.
   */
  public double getStandardDeviation() {
    return standardDeviation;
  }
}
