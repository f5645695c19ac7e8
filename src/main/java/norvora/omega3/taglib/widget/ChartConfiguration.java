package norvora.omega3.taglib.widget;

import norvora.util.common.JDEException;

import java.util.Map;

import org.apache.xpath.NodeSet;

/**
 * The configuration of a chart, read from one <code>CONFIG</code> element of
 * a chart configuration file (<code>BarChartConfig.xml</code>,
 * <code>LineChartConfig.xml</code>, <code>PieChartConfig.xml</code>): the
 * layout and labels of the chart, its legend and the pages that its bars
 * (<code>LINK</code>) and captions (<code>CAPTION_LINK</code>) link to.
 */
public interface ChartConfiguration {

  // ___________________________________________________________________________
  /**
   * Gets the orientation of the chart.
   *
   * @return <code>VERTICAL</code> (the default) or <code>HORIZONTAL</code>.
   */
  String getOrientation();

  // ___________________________________________________________________________
  /**
   * Gets the ID of the page that the bars or the captions link to.
   *
   * @param caption true for the caption link, false for the bar link.
   * @return the page ID; "" if there is no bar link, null if there is no
   * caption link.
   */
  String getLinkBase(boolean caption);

  // ___________________________________________________________________________
  /**
   * Gets the title of the chart.
   *
   * @return the localized title, or "".
   */
  String getTitle();

  // ___________________________________________________________________________
  /**
   * Gets the label of the x axis.
   *
   * @return the localized label, or "".
   */
  String getXLabel();

  // ___________________________________________________________________________
  /**
   * Gets the label of the y axis.
   *
   * @return the localized label, or "".
   */
  String getYLabel();

  // ___________________________________________________________________________
  /**
   * Gets the title of the legend.
   *
   * @return the localized title, or "".
   */
  String getLegendLabels();

  // ___________________________________________________________________________
  /**
   * Gets the highest value of the value axis.
   *
   * @return the value, or "" to fit the data.
   */
  String getAxisMaxValue();

  // ___________________________________________________________________________
  /**
   * Gets the step between the marks of the value axis.
   *
   * @return the step, or "".
   */
  String getIncrement();

  // ___________________________________________________________________________
  /**
   * Gets the largest height of the chart in pixels.
   *
   * @return the height, or "".
   */
  String getMaxHeight();

  // ___________________________________________________________________________
  /**
   * Gets the smallest height of the chart in pixels.
   *
   * @return the height, or "".
   */
  String getMinHeight();

  // ___________________________________________________________________________
  /**
   * Tells whether the chart shows its legend.
   *
   * @return "true" (the default) or "false".
   */
  String isLegendVisible();

  // ___________________________________________________________________________
  /**
   * Gets the link parameters whose values come from the page's request.
   *
   * @param caption true for the caption link, false for the bar link.
   * @return the link parameter names keyed by the request parameter names
   * that give their values; empty if there are none.
   */
  Map<String, String> getLinkPageParams(boolean caption);

  // ___________________________________________________________________________
  /**
   * Gets the link parameters whose values come from the chart data.
   *
   * @param caption true for the caption link, false for the bar link.
   * @return a JavaScript object mapping each link parameter name to the data
   * attribute that gives its value, e.g. <code>{"caseID":"ID"}</code>.
   */
  String getLinkDataParams(boolean caption);

  // ___________________________________________________________________________
  /**
   * Gets the legend entries.
   *
   * @return a <code>LEGEND</code> element holding an <code>ITEM</code>
   * element (<code>CODE</code>, <code>COLOR</code>, <code>DESCRIPTION</code>)
   * per entry; the description comes from the legend's code table.
   * @throws JDEException if the legend's code table cannot be read.
   */
  NodeSet getLegendItems() throws JDEException;

  // ___________________________________________________________________________
  /**
   * Gets the code table that the caption texts are codes of.
   *
   * @return the code table name, or null.
   */
  String getCaptionCodeTable();
}
