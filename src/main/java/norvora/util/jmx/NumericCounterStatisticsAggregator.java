package norvora.util.jmx;

/**
 * Aggregates the samples of a numeric counter, e.g. the elapsed times of
 * invocations, into their statistics. When the count or the sum of the
 * samples would overflow, it starts again from the sample being added.
 */
public final class NumericCounterStatisticsAggregator {

  /** The number of samples. */
  private long count;

  /** The sum of the samples. */
  private long sum;

  /** The sum of the squares of the samples. */
  private double sumOfSquares;

  /** The smallest sample. */
  private long min;

  /** The largest sample. */
  private long max;

  // ___________________________________________________________________________
  /**
   * Adds a sample.
   *
   * @param value the sample, not negative.
   * @return true if the aggregator started again before adding the sample.
   */
  public synchronized boolean add(final long value) {

    final boolean reset = count == Long.MAX_VALUE || sum > Long.MAX_VALUE - value;
    if (reset) {
      reset();
    }
    min = count == 0 ? value : Math.min(min, value);
    max = count == 0 ? value : Math.max(max, value);
    count++;
    sum += value;
    sumOfSquares += (double) value * value;
    return reset;
  }

  // ___________________________________________________________________________
  /**
   * Returns the number of samples.
   *
   * @return the number of samples since the last start.
   */
  public synchronized long getNumberOfSamples() {
    return count;
  }

  // ___________________________________________________________________________
  /**
   * Returns the statistics of the samples.
   *
   * @return the statistics, all 0 if there are no samples.
   */
  public synchronized NumericCounterStatistics getAll() {

    if (count == 0) {
      return new NumericCounterStatistics(0, 0, 0, 0);
    }
    final double average = (double) sum / count;
    return new NumericCounterStatistics(average, min, max,
      Math.sqrt(Math.max(0, sumOfSquares / count - average * average)));
  }

  // ___________________________________________________________________________
  /**
   * Starts again, without samples.
   */
  public synchronized void reset() {

    count = 0;
    sum = 0;
    sumOfSquares = 0;
    min = 0;
    max = 0;
  }
}
