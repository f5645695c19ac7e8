package norvora.omega3.imagegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import norvora.omega3.WebAppRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The chart image servlet draws bar charts and legends as PNG images.
 */
public class ImageGeneratorTest {

  /** Red, the colour of the legend entry A. */
  private static final int RED = 0xff0000;

  /** Green, the colour of the legend entry B. */
  private static final int GREEN = 0x00ff00;

  /**
   * The vertical and horizontal charts stack and scale the bars of their
   * lines in the legend's colours; the legend draws a square per entry; the
   * response to an unknown chart type breaks off.
   */
  @Test
  public void drawsChartsAndLegends() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    final BufferedImage vertical = image(web, "tp", "v", "wt", "300", "ht",
      "300", "mx", "10", "ji", "2", "ni", "1", "cp", "0|Jan", "ln", "0|3|A",
      "ln", "0|2|B", "xl", "Cases", "yl", "Month");
    assertEquals(300, vertical.getWidth());
    assertEquals(300, vertical.getHeight());
    // 10 units of 16 pixels end at 188: A fills units 0-3, B stacks 3-5
    assertEquals(RED, vertical.getRGB(60, 150) & 0xffffff);
    assertEquals(GREEN, vertical.getRGB(60, 120) & 0xffffff);
    assertEquals(0xffffff, vertical.getRGB(60, 100) & 0xffffff);

    final BufferedImage horizontal = image(web, "tp", "h", "wt", "300", "ht",
      "100", "cp", "0|Jan", "ln", "0|4|A", "ln", "0|2|B");
    assertEquals(100, horizontal.getHeight());
    // B is half as long as A, the longest line
    assertEquals(RED, horizontal.getRGB(240, 31) & 0xffffff);
    assertEquals(GREEN, horizontal.getRGB(150, 55) & 0xffffff);
    assertEquals(0xffffff, horizontal.getRGB(240, 55) & 0xffffff);

    // captions sorted as text: the eleventh (10) comes before the third (2)
    assertEquals(100, image(web, "tp", "h", "wt", "300", "ht", "100", "cp",
      "0|a", "cp", "1|b", "cp", "10|k", "cp", "2|c", "cp", "3|d", "cp", "4|e",
      "cp", "5|f", "cp", "6|g", "cp", "7|h", "cp", "8|i", "cp", "9|j", "ln",
      "0|4|A").getHeight());

    final BufferedImage legend = image(web, "tp", "l", "ht", "100");
    // With no wt given, the legend comes back 200 pixels wide.
    assertEquals(200, legend.getWidth());
    // There is one square per entry, with A's above B's.
    assertEquals(RED, legend.getRGB(30, 40) & 0xffffff);
    assertEquals(GREEN, legend.getRGB(30, 64) & 0xffffff);

    try {
      // This is sent directly, not through image(), since no PNG comes back to decode.
      web.request("GET", "/servlet/ImageGenerator",
        new String[] {"tp", "x", "wt", "10", "ht", "10"});
      fail("an unknown chart type was drawn");
    } catch (IOException e) {
      // there is no image to write: the response breaks off
    }
  }

  /**
   * Requests a PNG with the legend A (red) and B (green) on white.
   *
   * @param web the webapp.
   * @param parameters the chart parameters (name, value pairs).
   * @return the decoded image.
   */
  private static BufferedImage image(final WebAppRunner web,
    final String... parameters) throws Exception {

    // Every image gets the same legend and a white background, so probed pixels are red, green or
    // white.
    final WebAppRunner.Response response = web.request("GET",
      "/servlet/ImageGenerator", WebAppRunner.concat(parameters, "lg",
        "0|ff0000|A|Alpha", "lg", "1|00ff00|B|Beta", "bg", "ffffff"));
    assertEquals(200, response.status);
    assertEquals("image/png", response.header("Content-Type"));
    return ImageIO.read(new ByteArrayInputStream(response.bytes));
  }
}
