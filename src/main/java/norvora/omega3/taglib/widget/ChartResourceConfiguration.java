package norvora.omega3.taglib.widget;

/**
 * Configuration values relating to the chart tags.
 *
 */
public interface ChartResourceConfiguration {

  /**
   * Base name of the resource bundle that holds text for the chart tags.
   */
  public static final String CHART_BUNDLE = "norvora.omega3.i18n.Chart";

}
