package norvora.omega3.imagegen;

import org.jdom.Element;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Class representing the horizontal orientation of an image map
 */
public class HorizontalImageMap extends ImageMap {
  
  public static final int ROW_HEIGHT = 26;
  
  /*
   * The number of rows required to fit the block heights
   */
  private int numberBlocks;
  
  /*
   * The height of the map, calculated after the rows are known
   */
  private int height;
  
  /*
   * Width should default to 300
   */
  private int width;
  
  /**
   * Constructs an instance of <code>HorizontalImageMap</code>
   * 
   * @param units Int value for the number of blocks in the map
   * @param blocks Int value for the number of row sections in the map
   */
  public HorizontalImageMap(final int units, final int blocks) {
    
    super();
    setNumberUnits(units);
    setNumberBlocks(blocks);
  }
  
  /**
   * Sets the height and width based on the defaults or upon the configuration 
   * parameters specified in the xml configuration file
   */
  @Override
  protected void parseConfiguration() {
    setHeight();
    setWidth();
  }
  
  /**
   * Sets the width of the map based on either the defaults or any configuration
   * parameters specified in the xml configuration. This value is not used
   * directly to calculate the required width by the horizontal image maps though.
   * This map plots labels on the left hand side and therefore has a middle line 
   * which can be flexible and make use of any slack horizontal space. The image
   * map has a margin of 12 pixel on both the left and right of the image
   */
  private void setWidth() {
    String configWidth = null;
    
    // An explicit WIDTH attribute overrides the default. Non-numeric text throws
    // NumberFormatException.
    configWidth = getConfig().getAttributeValue("WIDTH");
    if (configWidth != null) {
      this.width = Integer.parseInt(configWidth);
    } else {
      // The default is 3 * 100 = 300.
      this.width = HorizontalBarChart.X_CAPTION_WIDTH * 3;
    }
  }
  
  /**
   * Renders the entire image map to svg
   * 
   * @return a String containing the complete map in svg
   * @throws UnsupportedEncodingException Exception thrown if the encoding 
   * provided by the outputer is incorrect
   */
  @Override
  public String getMap() throws UnsupportedEncodingException {
    Element unit = null;
    Element subUnit = null;
    Element caption = null;
    List units = null;
    List blocks = null;
    int cursor = 0;
    int paneWidth = 0;
    
    // Subtracts 26 for the margins, e.g. 300 - 26 = 274.
    paneWidth =  this.width - 26;
    // The first row starts at 12 + 13 = 25.
    cursor = 12 + 13;
            
    units = getDataRoot().getChildren();
    for (int i = 0; i < units.size(); i++) {
      unit = (Element) units.get(i);
      blocks = unit.getChildren();
      for (int j = 0; j < blocks.size(); j++) {
        subUnit = (Element) blocks.get(j);
        // The first child of each unit is its caption. It gets an area over the caption column, x
        // 10 to 100, and is kept for labelling the blocks that follow.
        if (j == 0) {
          caption = subUnit;
          addRectangle(12 - 2, HorizontalBarChart.X_CAPTION_WIDTH, cursor,  cursor + 16, null, 
              subUnit.getAttributeValue("parsed-text"));
          // The caption does not move the cursor, so it shares its row with the unit's first
          // block.
          continue;
        }
        // Each block's area title reads "caption : LENGTH".
        addRectangle(HorizontalBarChart.X_CAPTION_WIDTH, paneWidth, cursor, cursor + 16, 
            getLink(subUnit, caption), 
            caption.getAttributeValue("parsed-text") + " : " + subUnit.getAttributeValue("LENGTH"));
        // Rows step by the chart's 16 + 8 = 24 px per block.
        cursor = (int) (cursor + HorizontalBarChart.VERTICAL_GAP
            + HorizontalBarChart.LINE_HEIGHT);
      }
    }
    
    return this.getOutputer().outputString(getDocument());
    
  }
  
  /**
   * Returns the number of rows calculated
   * 
   * @return An int value for the number of rows
   */
  public int getNumberBlocks() {
    return numberBlocks;
  }

  /**
   * Sets the number of rows
   * 
   * @param number An integer value
   */
  public void setNumberBlocks(final int number) {
    numberBlocks = number;
  }
  
  /**
   * Returns the calculated height
   * 
   * @return A String value for the calculated height based on the numebr of 
   * rows times the height of each row section
   */
  @Override
  public String getHeight() {
    return Integer.toString(this.height);
  }

  /**
   * Returns the calculated width
   * 
   * @return A String value for the calculated width
   */
  @Override
  public String getWidth() {
    return Integer.toString(this.width);
  }
  
  /**
   * Calculates the height of the map
   */
  private void setHeight() {
    // Below 5 blocks the height is fixed at 154. From 5 upwards it is 26 * n + 24, e.g. 5 blocks
    // give 154, so the two rules meet.
    if (getNumberBlocks() < 5) {
      this.height = 154;
    } else {
      this.height = (ROW_HEIGHT * getNumberBlocks())+12+12;
    }
  }
  
  /**
   * Not supported for horizontal image maps
   */
  @Override
  public String drawLegend() {
    // Returns an empty string, so callers can append it without a null check.
    return "";
  }
}
