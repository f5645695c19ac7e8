package norvora.omega3.imagegen;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Draws a vertical bar chart with a scale on the y-axis.
 */
public class VerticalBarChart extends AbstractImage {


  /**
   * The number of pixels from the top of the image to the draw area.
   */
  public static final int HEIGHT_FROM_TOP = 28;

  /**
   * The width of a bar where there is minor scale.
   */
  public static final int MINOR_WIDTH = 9;

  /**
   * The width of a bar where there is a major scale.
   */
  public static final int MAJOR_WIDTH = 18;

  /**
   * Width of a time interval.
   */
  public static final int LINE_WIDTH = 20;

  /**
   * The width to the end of the x captions.
   */
  public static final int X_CAPTION_WIDTH = 54;

  /**
   * The saved transform.
   */
  private AffineTransform origTransform;


  /**
   * The number of pixels per unit on the y-axis.
   */
  private int incrementAmt = 16;

  /**
   * The constructor.
   *
   * @param imageData
   *          the data
   */
  public VerticalBarChart(ImageData imageData) {
    super(imageData);
  }

  /**
   * Builds the image.
   *
   * @return the image.
   */
  public BufferedImage generateImage() {
    int cursor = 0;
    int i = 0;
    FontMetrics fm = null;
    String number = null;

    // This must match the threshold in VerticalImageMap, so the map areas line up with the drawn
    // bars. Above 20 units each unit is 4px, otherwise 16px.
    if (getImageData().getMaxUnits() > 20) {
      incrementAmt = 4;
    }

    cursor = 150;
    fm = getGraphics().getFontMetrics();
    origTransform = getGraphics().getTransform();

    // Add axis labels
    if (getImageData().getXLabel() != null
        && getImageData().getYLabel() != null) {
      // Both labels are needed for either to be drawn. The X label is rotated 270 degrees around
      // (14, 150) and runs up the left edge. The transform is then restored before the Y label is
      // drawn along the bottom.
      getGraphics().rotate(Math.toRadians(270), 14, cursor);
      getGraphics().drawString(getImageData().getXLabel(), 14, cursor);
      getGraphics().setTransform(origTransform);
      getGraphics().drawString(
          getImageData().getYLabel(),
          cursor,
          getImageData().getHeight() - 14);
    }

    // draw the scale and clear the draw region
    getGraphics().setFont(
        new Font(ImageData.getFontName(), Font.PLAIN, 12));

    cursor = HEIGHT_FROM_TOP;

    getGraphics().setColor(getImageData().getBackground());
    // Draws the scale from the maximum down to 1, one row of incrementAmt pixels per unit. The
    // major and minor increments must be non-zero, because % by zero throws. A major tick gets a
    // right-aligned number ending 20px left of x = 54.
    for (i = getImageData().getMaxUnits(); i > 0; i--) {
      if ((i % getImageData().getMajorInc()) == 0) {
        number = String.valueOf(i);
        getGraphics().setColor(getImageData().getForeground());
        getGraphics().drawString(
            number,
            X_CAPTION_WIDTH - (MAJOR_WIDTH + fm.stringWidth(number) + 2),
            cursor + 5);

        getGraphics().setColor(getImageData().getBackground());
        getGraphics().drawLine(X_CAPTION_WIDTH, cursor, MAJOR_WIDTH * 2,
            cursor);
      } else if ((i % getImageData().getMinorInc()) == 0) {
        getGraphics().drawLine(
            X_CAPTION_WIDTH,
            cursor,
            MINOR_WIDTH * 5,
            cursor);
      }

      cursor += incrementAmt;
    }

    // The loop leaves cursor on the baseline: 28 + maxUnits * incrementAmt. For 12 units: 28 + 12
    // * 16 = 220. The bars and captions are placed from it.
    getGraphics().fillRect(X_CAPTION_WIDTH, HEIGHT_FROM_TOP,
        getImageData().getWidth() - (X_CAPTION_WIDTH + 20), cursor
            - HEIGHT_FROM_TOP);

    if (getImageData().getLines() != null) {
      drawLines(getImageData().getLines(), cursor);
    }

    getGraphics().setColor(getImageData().getForeground());
    getGraphics().setFont(new Font("Serif", Font.PLAIN, 12));
    if (getImageData().getCaptions() != null) {
      drawCaptions(getImageData().getCaptions(), cursor);
    }

    return getImage();
  }

  /**
   * Draws the Captions along the x-axis.
   *
   * @param captions
   *          The captions are in the format of intIndex|String
   * @param cursor
   */
  private void drawCaptions(String[] captions, int cursor) {
    int index = -1;
    String text = null;
    int textX = -1;
    int textY = -1;

    for (int i = 0; i < captions.length; i++) {
      StringTokenizer st = new StringTokenizer(captions[i], "|");
      index = Integer.parseInt(st.nextToken());
      text = st.nextToken();

      // Each caption must be "index|text". Only the text up to the next '|' is drawn, and a
      // missing part throws. Column 3 puts the text at x = 54 + 60 + 4 = 118, rotated 45 degrees
      // around that point.
      textX = X_CAPTION_WIDTH + (index * LINE_WIDTH) + 4;
      textY = cursor + 6;

      getGraphics().rotate(Math.toRadians(45), textX, textY);
      getGraphics().drawString(text, textX, textY);
      getGraphics().setTransform(origTransform);

    }
  }

  /**
   * Draw the lines for each time interval.
   *
   * @param lines
   *          the lines to be drawn.
   * @param cursor
   *          the current drawing position
   */
  private void drawLines(List<List<BarChartLine>> lines, int cursor) {
    BarChartLine line = null;
    int min = 0;
    int max = 0;

    for (int i = 0; i < lines.size(); i++) {
      List<BarChartLine> lineList = lines.get(i);
      for (int j = 0; j < lineList.size(); j++) {
        line = lineList.get(j);

        getGraphics().setColor(line.getColor());
        // The blocks of one column stack upward from the baseline by cumulative length. Each block
        // is 2px shorter than its span, to leave a gap. With a baseline of 220 and 16px units,
        // lengths 3 then 2 give tops of 172 and 140 and heights of 46 and 30.
        max = min + line.getLength();
        getGraphics().fillRect(
            X_CAPTION_WIDTH + (i * LINE_WIDTH) + 2,
            cursor - (incrementAmt * max),
            MAJOR_WIDTH,
            (incrementAmt * (max - min)) - 2);
        min = max;
      }

      // The next column starts again from the baseline.
      min = 0;

    }
  }

}
