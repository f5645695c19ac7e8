package norvora.omega3.imagegen;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>This utility allows for the generation of images from a data input source.
 * <p>The input data is defined by request parameters. The chart type selects
 * a horizontal bar chart (h), a vertical bar chart (v) or a legend (l).</p>
 */
public class ImageGenerator extends HttpServlet {

  private static final long serialVersionUID = 1L;


  /**
   * Picks the chart from the type parameter: "h" horizontal bars, "v" vertical bars, "l" legend.
   * The content type is set before the output stream is taken. The image is written as PNG, then
   * its resources are released and the stream closed.
   */
  protected void doGet(HttpServletRequest request,
      HttpServletResponse response) throws ServletException, IOException {
    BufferedImage buffer = null;
    OutputStream os = null;
    ImageData data = null;
    data = new ImageData(request);
    if (data.getType().equals("h")) {
      buffer = new HorizontalBarChart(data).generateImage();
    } else if (data.getType().equals("v")) {
      buffer = new VerticalBarChart(data).generateImage();
    } else if (data.getType().equals("l")) {
      buffer = new Legend(data).generateImage();
    }
    response.setContentType("image/png");
    os = response.getOutputStream();
    ImageIO.write(buffer, "png", os);
    if (buffer != null) {
      buffer.flush();
    }
    os.close();
  }


}
