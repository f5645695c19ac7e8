package norvora.omega3.taglib.widget;

import org.apache.xpath.NodeSet;

/**
 * The configuration of a heatmap, read from one <code>CONFIG</code> element
 * of <code>HeatmapConfig.xml</code>: the number of columns and rows of the
 * heatmap table, the position and title of its legend and the page, with its
 * parameters, that the items of the heatmap link to.
 */
public interface HeatmapConfiguration {

  // ___________________________________________________________________________
  /**
   * Gets the number of columns of the heatmap table.
   *
   * @return the <code>NUM_COLS</code> attribute, or a default.
   */
  int getColumns();

  // ___________________________________________________________________________
  /**
   * Gets the maximum number of rows of the heatmap table.
   *
   * @return the <code>NUM_ROWS</code> attribute, or -1 for no limit.
   */
  int getMaxRows();

  // ___________________________________________________________________________
  /**
   * Gets the side of the heatmap the legend is shown on.
   *
   * @return <code>left</code> or <code>right</code>.
   */
  String getLegendPos();

  // ___________________________________________________________________________
  /**
   * Gets the title of the legend.
   *
   * @return the title, or a default.
   */
  String getLegendTitle();

  // ___________________________________________________________________________
  /**
   * Gets the ID of the page that the heatmap items link to.
   *
   * @return the <code>PAGE_ID</code> of the <code>ITEM_LINK</code> element.
   */
  String getPageId();

  // ___________________________________________________________________________
  /**
   * Gets the parameters of the item links.
   *
   * @return a <code>PARAMS</code> element holding a <code>PARAM</code>
   * element (<code>NAME</code>, <code>VALUE</code>) for each parameter, or
   * null if there is no item link.
   */
  NodeSet getParams();
}
