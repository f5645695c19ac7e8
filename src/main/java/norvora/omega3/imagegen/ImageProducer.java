package norvora.omega3.imagegen;

import java.awt.image.BufferedImage;

/**
 * Something that produces an image.
 */
interface ImageProducer {
  /**
   * Returns the finished image, which the servlet writes out as PNG.
   */
  public BufferedImage generateImage();
}
