package norvora.util.common.globalization;

/**
 * The base direction of text on a page, named by the value of the HTML
 * <code>dir</code> attribute it gives: <code>ltr</code>, <code>rtl</code>,
 * <code>auto</code> (contextual: from the first strongly directional
 * character), or the empty string for the default (the page's own
 * direction, no <code>dir</code> attribute).
 */
public final class BaseTextDirection {

  /** The page's own direction. */
  public static final BaseTextDirection DEFAULT = new BaseTextDirection("");

  /** Left to right. */
  public static final BaseTextDirection LTR = new BaseTextDirection("ltr");

  /** Right to left. */
  public static final BaseTextDirection RTL = new BaseTextDirection("rtl");

  /** From the text itself. */
  public static final BaseTextDirection CONTEXTUAL =
    new BaseTextDirection("auto");

  /** The value of the <code>dir</code> attribute. */
  private final String value;

  // ___________________________________________________________________________
  /**
   * Creates a direction.
   *
   * @param value the value of the <code>dir</code> attribute.
   */
  private BaseTextDirection(String value) {
    this.value = value;
  }

  // ___________________________________________________________________________
  /**
   * Returns the direction a <code>dir</code> attribute value names, such as
   * the <code>g11n.btd</code> user preference holds.
   *
   * @param value <code>ltr</code>, <code>rtl</code>, <code>auto</code> or
   * the empty string, in any case.
   * @return the direction.
   * @throws IllegalArgumentException if the value names no direction.
   */
  public static BaseTextDirection valueOf(String value) {

    for (BaseTextDirection direction : new BaseTextDirection[] {DEFAULT, LTR,
      RTL, CONTEXTUAL}) {
      if (direction.value.equalsIgnoreCase(value)) {
        return direction;
      }
    }
    throw new IllegalArgumentException(value);
  }

  // ___________________________________________________________________________
  /**
   * Returns the value of the <code>dir</code> attribute.
   *
   * @return <code>ltr</code>, <code>rtl</code>, <code>auto</code>, or the
   * empty string for the default.
   */
  @Override
  public String toString() {
    return value;
  }
}
