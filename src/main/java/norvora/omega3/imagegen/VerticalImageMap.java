package norvora.omega3.imagegen;

import org.jdom.Element;
import norvora.util.client.ClientException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This implementation of the image map builds the areas of a vertical bar
 * chart.
 */
public class VerticalImageMap extends ImageMap {

  /**
   * The value used if no other width is defined or the actual width of the
   * image is less than this value.
   */
  private static final int DEFAULT_WIDTH = 300;

  /**
   * The maximum number of units to be displayed in the bar chart.
   */
  private int maximum;

  /**
   * The increments used to separate minor tick marks on the y-axis.
   */
  private int increment;

  /**
   * The height scaler.
   *
   */
  private int unitHeight;

  /**
   * The height of the image.
   *
   */
  private int height;

  /**
   * The width of the image.
   */
  private int width;

  /**
   * The base line is where the bottom of every bar is. X-axis.
   */
  private int baseLine;

  /**
   * Is an end date used.
   */
  private final boolean endDateUsed;

  /**
   * The map of legend information, with the type as the Key to the information.
   */
  private final HashMap<String, LegendItem> legendMap = new HashMap<String, LegendItem>(10);

  /**
   * The pane width.
   */
  private int paneWidth;

  /**
   * Construct and initialise vars.
   *
   * @param units
   *          The number of units to display.
   * @param endDateUsed
   *          An end date has been used to constrain the data.
   */
  public VerticalImageMap(int units, boolean endDateUsed) {
    setNumberUnits(units);
    this.endDateUsed = endDateUsed;
  }

  /**
   * Parse the configuration for the image.
   *
   * @throws ClientException
   *           any exception
   */
  protected void parseConfiguration() throws ClientException {
    String maxValue = null;
    String incrAmt = null;

    // Defaults are a maximum of 12 and an increment of 1. The increment must be non-zero, since it
    // divides below.
    maxValue = getConfig().getAttributeValue("MAX_VALUE");
    if (maxValue != null) {
      maximum = Integer.parseInt(maxValue);
    } else {
      maximum = 12;
    }

    incrAmt = getConfig().getAttributeValue("MIN_INCREMENT");
    if (incrAmt != null) {
      increment = Integer.parseInt(incrAmt);
    } else {
      increment = 1;
    }


    // The 20-unit threshold and the 4 and 16 heights must match VerticalBarChart.
    if (maximum > 20) {
      unitHeight = 4;
    } else {
      unitHeight = 16;
    }

    // 12 is the size of the gap to the x-axis
    baseLine = 12 + 16 + (maximum / increment) * unitHeight;

    // These run after the scale values above are set, because the height depends on them.
    // setLegend needs the code table, which setConfig stores first.
    setHeight();
    setWidth();
    setLegend();
  }

  /**
   * Construct the legend and add the entries into the HashMap. It also adds
   * descriptions to the entries.
   *
   * @throws ClientException
   *           any exception
   */
  private void setLegend() throws ClientException {
    List legendItems = null;
    Element item = null;
    String code = null;
    String color = null;
    LegendItem legendItem = null;
    String description = null;

    // A LEGEND child is required. Each entry's position becomes its index, and COLOR must be hex.
    legendItems = getConfig().getChild("LEGEND").getChildren();
    for (int i = 0; i < legendItems.size(); i++) {
      item = (Element) legendItems.get(i);
      code = item.getAttributeValue("CODE");
      color = item.getAttributeValue("COLOR");

      // Without a code table every description is empty.
      description = getLegend() == null ? "" : getLegend()
          .getDescription(code);

      legendItem = new LegendItem(i, color, code, description);

      legendMap.put(code, legendItem);
    }
  }

  /**
   * Set the image width from the number of units, with a minimum width.
   */
  private void setWidth() {
    int minWidth = 0;
    // axis and borders plus one bar per unit
    minWidth = 130 + (getNumberUnits()
        * VerticalBarChart.LINE_WIDTH);
    if (minWidth < DEFAULT_WIDTH) {
      this.width = DEFAULT_WIDTH;
    } else {
      this.width = minWidth;
    }
  }

  /**
   * Set the image height from the scale and whether an end date is used.
   */
  private void setHeight() {
    if (endDateUsed) {
      // The default scale gives 12 * 16 + 110 = 302, or 342 when an end date is used.
      height = (maximum / increment) * unitHeight + 150;
    } else {
      height = (maximum / increment) * unitHeight + 110;
    }
  }

  /**
   * The height.
   *
   * @return the height.
   */
  public String getHeight() {
    return Integer.toString(height);
  }

  /**
   * The width.
   *
   * @return the width.
   */
  public String getWidth() {
    return Integer.toString(width);
  }

  /**
   * Builds the image map areas for every block of every unit.
   *
   * @return the image map markup.
   * @throws UnsupportedEncodingException
   */
  public String getMap() throws UnsupportedEncodingException {
    Element unit = null;
    Element subUnit = null;
    Element caption = null;
    List units = null;
    List blocks = null;
    Element[] sortedBlocks = null;
    LegendItem legendItem = null;
    // Where each path has began on the y-axis
    int bottom = 0;
    // Columns start at x = 55 and move 20px each, the chart's LINE_WIDTH.
    int cursor = 55;

    units = getDataRoot().getChildren();

    for (int i = 0; i < units.size(); i++) {

      unit = (Element) units.get(i);
      blocks = unit.getChildren();

      int rowHeight = baseLine;
      sortedBlocks = new Element[legendMap.size()];

      for (int j = 0; j < blocks.size(); j++) {
        subUnit = (Element) blocks.get(j);

        // The first child of each unit is its caption. It supplies link values and is never drawn
        // as an area.
        if (j == 0) {
          caption = subUnit;
          // Move past the caption
          continue;
        }

        // The blocks after the caption are placed by legend index, so the stacking follows the
        // LEGEND order, not the document order. Each must carry a TYPE listed in LEGEND. A later
        // block of the same type replaces an earlier one.
        legendItem = legendMap.get(subUnit.getAttributeValue("TYPE"));

        sortedBlocks[legendItem.getIndex()] = subUnit;
      }

      for (int j = 0; j < sortedBlocks.length; j++) {

        if (sortedBlocks[j] != null) {
          legendItem = legendMap.get(sortedBlocks[j].getAttributeValue("TYPE"));

          int length = Integer.parseInt(sortedBlocks[j].getAttributeValue("LENGTH"));

          int left = cursor;
          int right;
          int top;

          // Each area sits on top of the one before. With a baseline of 220, 16px units and LENGTH
          // 3, the area spans 172 to 220, and the next starts at 172.
          length = length * unitHeight;

          bottom = rowHeight;
          top = rowHeight - length;
          right = left + 20;

          addRectangle(left, right, top, bottom, getLink(sortedBlocks[j],
              caption),
              legendItem.getDescription() + " : "
                  + sortedBlocks[j].getAttributeValue("LENGTH"));

          rowHeight = top;
        }
      }

      cursor += VerticalBarChart.LINE_WIDTH;
    }

    return getOutputer().outputString(getDocument());
  }

  /**
   * Builds the markup that shows the legend image beside the chart.
   *
   * @return the legend markup
   */
  public String drawLegend() {
    StringBuffer returnVal = new StringBuffer();

    Iterator<LegendItem> items = null;
    LegendItem element = null;

    returnVal = new StringBuffer();

    items = legendMap.values().iterator();

    // The div is moved up by the chart height plus 20 and right by the pane width, so it sits
    // beside the chart. The query parameters use &amp; because they are inside an HTML attribute.
    returnVal.append("<div style=\"width: 200px;height:");
    returnVal.append(height + 20);
    returnVal.append("px;left: ");
    returnVal.append(getPaneWidth());
    returnVal.append("px;bottom: ");
    returnVal.append(height + 20);
    returnVal.append("px;");
    returnVal.append("position: relative;overflow: auto;\">");


    returnVal.append("<img alt=\"\"");
    returnVal.append(" src=\"../servlet/ImageGenerator?tp=l");
    returnVal.append("&amp;ht=").append(height);

    if (getConfig().getAttributeValue("FOREGROUND_COLOR") != null) {
      returnVal.append("&amp;fg=").append(getConfig().getAttributeValue(
          "FOREGROUND_COLOR"));
    }

    if (getConfig().getAttributeValue("BACKGROUND_COLOR") != null) {
      returnVal.append("&amp;bg=").append(getConfig().getAttributeValue(
          "BACKGROUND_COLOR"));
    }

    if (getConfig().getAttributeValue("BORDER_COLOR") != null) {
      returnVal.append("&amp;bo=").append(getConfig().getAttributeValue(
          "BORDER_COLOR"));
    }

    // Each entry is sent as "index|colour|type|description". The order follows the HashMap, not
    // the index.
    while (items.hasNext()) {

      element = items.next();

      returnVal.append("&amp;lg=").append(element.getIndex());
      returnVal.append("|").append(element.getColorCode());
      returnVal.append("|").append(element.getType());
      returnVal.append("|").append(element.getDescription());
    }

    returnVal.append("\"/>");
    returnVal.append("</div>");

    return returnVal.toString();
  }

  /**
   * The legend pane width.
   *
   * @return the width
   */
  public int getPaneWidth() {
    String setting = null;

    // A zero means the pane width has not been read yet. WIDTH is used if set, otherwise 300.
    if (paneWidth == 0) {
      setting = getConfig().getAttributeValue("WIDTH");

      if (setting != null) {
        paneWidth = Integer.parseInt(setting);
      } else {
        paneWidth = DEFAULT_WIDTH;
      }
    }

    return paneWidth;
  }
}
