package norvora.omega3.imagegen;

import java.awt.Color;

/**
 * Data model representing entities or individual sections of a horizontal bar
 * chart.
 */
public class BarChartLine {

  /*
   * Int value for the length of the line
   */
  private final int length;
    
  /*
   * String for the category type of the bar chart section
   */
  private final String type;
  
  /*
   * Int index of the legend item describing this line section
   */
  private final int legendIndex;
  
  /*
   * The line section colour
   */
  private final Color color;
    
  /**
   * Constructs an instance of <code>BarChartLine</code>
   * 
   * @param length Length of line section
   * @param type Type code for the line section
   * @param legend The legend item describing the line section
   */
  public BarChartLine(final String length, final String type, 
      final LegendItem legend) {
    
    super();
    this.type = type;
    // Length arrives as request text. Non-numeric text throws NumberFormatException.
    this.length = Integer.parseInt(length);
    // The legend must not be null. Its index and colour are read once here.
    this.legendIndex = legend.getIndex();
    this.color = legend.getColor();
  }
  
  int getLength() {
    return length;
  }
    
  String getType() {
    return type;
  }
    
  int getLegendIndex() {
    return legendIndex;
  }
  
  Color getColor() {
    return this.color;
  }
}
