package norvora.omega3.imagegen;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Abstract class providing general services for producing images. This class
 * is not responsible for writing the image to the output stream.
 */
public abstract class AbstractImage implements ImageProducer {
  
  /*
   * Data for image generation
   */
  private final ImageData data;
  
  /*
   * Image graphical container
   */
  private BufferedImage image;
  
  /*
   * Graphics context
   */
  private Graphics2D graphics;

  /**
   * Construct an instance of <code>AbstractImage</code>.
   * 
   * @param data the data for generating the image
   */
  public AbstractImage(final ImageData data) {
    super(); 
    this.data = data;
    // Called from the constructor, so a subclass override runs before that subclass's own fields
    // are initialised and must not rely on them.
    prepareImage();
  }
  
  /**
   * Prepare the images <code>ImageBackground</code>, default image data and 
   * <code>Graphics2D</code> instances
   */
  protected void prepareImage() {
    
    // Width and height must be positive, or BufferedImage throws IllegalArgumentException.
    this.image = new BufferedImage(getImageData().getWidth(), 
       getImageData().getHeight(), BufferedImage.TYPE_INT_RGB);
    this.graphics = image.createGraphics();
    this.graphics.setColor(getImageData().getBorder());
    // The whole image is first filled with the border colour. Subclasses paint the inner area over
    // it, which leaves the border as the margin.
    this.graphics.fillRect(0, 0, getImageData().getWidth(), 
        getImageData().getHeight());
    // The foreground colour and a bold 12 pt font are left set for subclasses to draw with.
    this.graphics.setColor(getImageData().getForeground());
    this.graphics.setFont(new Font(ImageData.getFontName(), Font.BOLD, 12));
  }
  
  /**
   * This method is responsible for building the image based on information in
   * the <code>ImageData</code>
   */
  @Override
  public abstract BufferedImage generateImage();
  
  /**
   * Returns the <code>ImageData</code> instance for this builder
   * 
   * @return The <code>ImageData</code> instance
   */
  protected ImageData getImageData() {
    return this.data;
  }
  
  /**
   * Returns the <code>Graphics2D</code> instance for this builder
   * 
   * @return The <code>Graphics2D</code> instance
   */
  protected Graphics2D getGraphics() {
    return this.graphics;
  }
  
  /**
   * Returns the <code>BufferedImage</code> instance for this builder
   * 
   * @return The <code>BufferedImage</code> instance
   */
  protected BufferedImage getImage() {
    return this.image;
  }
}
