package norvora.omega3.imagegen;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class generates a horizontal bar chart based on data specified in an 
 * <code>ImageData</code> instance. At the topleft and bottomright of the 
 * chart, there is a 12 pixel margin on both the x and y axis. The caption
 * pane width is specifed through a constant.
 */
public class HorizontalBarChart extends AbstractImage {
  
  /**
   * The width of the caption pane
   */
  public static final int X_CAPTION_WIDTH = 100;
  
  /**
   * The horizontal separator between the caption and the line
   */
  public static final float HORIZONTAL_GAP = 6;
  
  /**
   * The vertical gap between lines
   */
  public static final float VERTICAL_GAP = 16;
  
  /**
   * The line height
   */
  public static final float LINE_HEIGHT = 8;
  
  /*
   * The width of the high value caption
   */
  private float maximumWidth;
  
  /*
   * The length of the highest valued line
   */
  private float maxLineLength;
  
  /*
   * The value of the line with the largest value
   */
  private float maxLength;
  
  /*
   * A list of captions associated with each bar chart
   */
  private List<String> captionsList;
  
  /*
   * The graphics context's font metrics 
   */
  private FontMetrics fontMetrics;
  
  /**
   * Construct an instance of <code>HorizontalBarChart</code>.
   * 
   * @param data The data for generating the image
   */
  public HorizontalBarChart(final ImageData data) {
    super(data);
  }
  
  /**
   * Generates a horizontal bar chart from the data specified in the 
   * <code>ImageData</code>
   * 
   * @return The image represented by a <code>BufferedImage</code>
   */
  @Override
  public BufferedImage generateImage() {
    int paneWidth = 0;
    
    // These metrics come from the bold 12 pt font set in prepareImage. They are used both to
    // measure value labels and to trim captions.
    this.fontMetrics = getGraphics().getFontMetrics();
    orderCaptions(getImageData().getCaptions());
    
    // The pane starts after the caption column and leaves a 12 px right margin, e.g. 300 - (12 +
    // 100) = 188.
    paneWidth = getImageData().getWidth() - (12 + X_CAPTION_WIDTH);
    getMaximumLine(getImageData().getLines(), paneWidth);

    getGraphics().setColor(getImageData().getBackground());
    // The height is reduced by 24 for the 12 px top and bottom margins.
    getGraphics().fillRect(X_CAPTION_WIDTH, 12, paneWidth, 
        getImageData().getHeight() - 24);
    
    drawLines(getImageData().getLines(), getImageData().getForeground());
    return getImage();
  }
  
  /**
   * Orders captions by the index
   * 
   * @param captions A list of alphanumerically sorted captions
   */
  private void orderCaptions(final String[] captions) {
    StringTokenizer st = null;
    int index = -1;
    String text = null;
    
    // Pre-filled with nulls so that set(index) works whatever order captions arrive in. Each
    // caption is "index|text", e.g. "2|Rooms" lands at position 2. The index must be below
    // captions.length.
    this.captionsList = new ArrayList<String>(
        Collections.nCopies(captions.length, null));
    for (int i = 0; i < captions.length; i++) {
      st = new StringTokenizer(captions[i], "|");
      index = Integer.parseInt(st.nextToken());
      text = st.nextToken();
      this.captionsList.set(index, text);
    }
  }
  
  /**
   * Iterates through all similarly categorised groupings of data to find the
   * line with the largest length, and uses this information to scale all 
   * other lines
   * 
   * @param lines A List of lines to render
   * @param chartWidth The width of the page available for the render.
   */
  private void getMaximumLine(final List<List<BarChartLine>> lines, final int chartWidth) {
    List<BarChartLine> lineList = null;
    BarChartLine line = null;
    float width = -1;
   
    for (int i = 0; i < lines.size(); i++) {
      lineList = lines.get(i);
      for (int j = 0; j < lineList.size(); j++) {
        line = lineList.get(j);
        width = this.fontMetrics.stringWidth(Integer.toString(line.getLength()));
        // This keeps the value with the widest label, breaking ties by the larger value. That
        // value is then scaled to the full bar length.
        if (width > this.maximumWidth) {
          this.maximumWidth = width;
          this.maxLength = line.getLength();
        } else if (width == this.maximumWidth) {
          if (line.getLength() > this.maxLength) {
            this.maximumWidth = width;
            this.maxLength = line.getLength();
          }
        }
      }
    }
    
    // The widest label plus a gap must fit right of the longest bar, e.g. 188 - (12 + 6 + 20) =
    // 150.
    this.maxLineLength = chartWidth - (12 + HORIZONTAL_GAP + this.maximumWidth);
  }
  
  /**
   * Iterates through a horizontally oriented, multiple entity list of lines
   * drawing each section as a separate rectangle
   * 
   * @param lines the list of line sections
   * @param foreground the text foreground colour
   */
  private void drawLines(final List<List<BarChartLine>> lines, 
      final Color foreground) {
    
    List<BarChartLine> lineList = null;
    BarChartLine line = null;
    float lineLength = -1;
    // The first row starts at 12 + 16 = 28.
    float cursor = 12 + VERTICAL_GAP;
    
    for (int i = 0; i < lines.size(); i++) {
      lineList = lines.get(i);
      getGraphics().setColor(foreground);
      getGraphics().setFont(new Font(ImageData.getFontName(), Font.BOLD, 12));
      // Caption i belongs to outer group i, so captions and groups must share the same indices.
      getGraphics().drawString(restrictWidth(this.captionsList.get(i)), 
          12, cursor + 9);
      
      for (int j = 0; j < lineList.size(); j++) {
        line = lineList.get(j);
        getGraphics().setColor(line.getColor());
        // Scales proportionally, e.g. 150 / (40 / 10) = 37.5. A length of 0 gives 150 / Infinity =
        // 0 in float arithmetic.
        lineLength = this.maxLineLength / (this.maxLength / line.getLength());
        // Bars narrower than one pixel are drawn 1 px wide so that every section stays visible.
        if ((int)lineLength == 0) {
          lineLength = 1;  
        }
        getGraphics().fillRect((int) (X_CAPTION_WIDTH + HORIZONTAL_GAP), 
            (int) cursor, (int) lineLength, (int)LINE_HEIGHT);
        getGraphics().setColor(line.getColor().darker());
        getGraphics().drawRect((int) (X_CAPTION_WIDTH + HORIZONTAL_GAP), 
            (int) cursor, (int)lineLength, (int)LINE_HEIGHT);
        getGraphics().setFont(new Font(ImageData.getFontName(), Font.BOLD, 11));
        getGraphics().drawString(Integer.toString(line.getLength()), 
            12 + lineLength + X_CAPTION_WIDTH, cursor + 8);
        // Every section gets its own row, 16 + 8 = 24 px below the previous one.
        cursor += VERTICAL_GAP + LINE_HEIGHT;
      }
    }
  }
  
  /**
   * This method restricts the width of the caption to the caption pane width
   * 
   * @param string The caption to check  
   * @return The adjusted caption if necessary
   */
  private String restrictWidth(final String string) {
    StringBuffer buffer = null;
    int stringWidth = -1;
    int availableSpace = -1;
    
    buffer = new StringBuffer(string);
    availableSpace = X_CAPTION_WIDTH - 12;
    stringWidth = this.fontMetrics.stringWidth(string);
    
    // Characters are removed from the end until the text fits in 100 - 12 = 88 px. An empty
    // caption never enters the loop.
    while (stringWidth > availableSpace) {
        buffer.deleteCharAt(buffer.length() - 1);
        stringWidth = this.fontMetrics.stringWidth(buffer.toString());
    }
    
    return buffer.toString();
  }

}
