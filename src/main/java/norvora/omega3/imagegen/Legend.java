package norvora.omega3.imagegen;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws the legend image with a colour square and a label per entry.
 */
public class Legend extends AbstractImage {

  /**
   * The minimum width of the image.
   */
  private static final int DEFAULT_WIDTH = 200;

  /**
   * The margin on each side of the inner rectangle.
   */
  private static final int MARGIN_WIDTH = 20;

  /**
   * The rows between each entry.
   */
  private static final int ROW_GAP = 4;

  /**
   * The size of the square colour indicator.
   */
  private static final int COLOUR_SIDE = 12;

  /**
   * The colours.
   */
  private Color[] colours;

  /**
   * The labels.
   */
  private String[] labels;

  /**
   * The height of the inner rectangle.
   */
  private int innerHeight;

  /**
   * Construct and initialise the variables.
   *
   * @param imageData
   *          the image data
   */
  public Legend(ImageData imageData) {
    super(imageData);
  }

  /**
   * Collects the labels and colours and sizes the image to fit them.
   */
  protected void prepareImage() {
    // A 1x1 image exists only to measure the labels in bold 12pt. The real image cannot be made
    // until the width is known.
    BufferedImage temporaryImage = null;
    Graphics2D graphics = null;
    FontMetrics fm = null;
    Object[] legends = null;
    LegendItem item = null;
    int maxTextWidth = 0;
    int currentWidth = 0;
    int actualWidth = 0;

    temporaryImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

    graphics = temporaryImage.createGraphics();
    graphics.setFont(new Font(ImageData.getFontName(), Font.BOLD, 12));
    fm = graphics.getFontMetrics();

    legends = getImageData().getLegendMap().values().toArray();
    colours = new Color[getImageData().getLegendMap().size()];
    labels = new String[getImageData().getLegendMap().size()];

    for (int i = 0; i < legends.length; i++) {
      item = (LegendItem) legends[i];
      labels[i] = item.getDescription();
      colours[i] = item.getColor();
      currentWidth = fm.stringWidth(labels[i]);
      if (currentWidth > maxTextWidth) {
        maxTextWidth = currentWidth;
      }
    }

    // margins + text + gap between the colour and the text
    actualWidth = maxTextWidth + (2 * MARGIN_WIDTH) + COLOUR_SIDE + 14;

    // The width is the widest label + 40 margin + 12 square + 14 gap, and never less than 200. For
    // a 100px label: 100 + 40 + 12 + 14 = 166, so 200 is used.
    if (actualWidth > DEFAULT_WIDTH) {
      getImageData().setWidth(actualWidth);
    } else {
      getImageData().setWidth(DEFAULT_WIDTH);
    }

    // Each entry takes 24px, plus 4px. Three entries give 3 * 24 + 4 = 76.
    innerHeight = ((labels.length) * (COLOUR_SIDE * 2)) + ROW_GAP;

    // Runs last, after the width is set, so the image is created at the measured size.
    super.prepareImage();
  }

  public BufferedImage generateImage() {
    int cursor = 0;
    int labelX = 0;

    getGraphics().setColor(getImageData().getBackground());
    // The background panel starts at x = 20, y = 28 and is inset 20px on each side.
    getGraphics().fillRect(DEFAULT_WIDTH / 10,
        (2 * MARGIN_WIDTH) - COLOUR_SIDE,
        getImageData().getWidth() - (2 * (DEFAULT_WIDTH / 10)), innerHeight);

    // The first square is at y = 36 and the labels at x = 44. Each following row moves down 24px.
    cursor = (2 * MARGIN_WIDTH) - ROW_GAP;
    labelX = (2 * MARGIN_WIDTH) + ROW_GAP;

    for (int i = 0; i < colours.length; i++) {

      getGraphics().setColor(colours[i]);
      getGraphics().fillRect(DEFAULT_WIDTH / 10 + 6, cursor, COLOUR_SIDE,
          COLOUR_SIDE);

      getGraphics().setColor(getImageData().getForeground());
      getGraphics().drawString(labels[i], labelX,
          cursor + (COLOUR_SIDE - 1));

      cursor += (COLOUR_SIDE * 2);
    }

    return getImage();
  }

}
