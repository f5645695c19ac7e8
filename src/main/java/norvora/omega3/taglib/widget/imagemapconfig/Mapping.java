package norvora.omega3.taglib.widget.imagemapconfig;

/**
 * The image of one value of a domain in a locale, read from the image map
 * configuration: the value, the image's path below the static content
 * server and the alternative text of the image.
 */
public class Mapping {

  private String value;

  private String image;

  private String alt;

  /**
   * @return the domain value.
   */
  public String getValue() {
    return value;
  }

  /**
   * @param value the domain value.
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * @return the image path.
   */
  public String getImage() {
    return image;
  }

  /**
   * @param image the image path.
   */
  public void setImage(String image) {
    this.image = image;
  }

  /**
   * @return the alternative text of the image.
   */
  public String getAlt() {
    return alt;
  }

  /**
   * @param alt the alternative text of the image.
   */
  public void setAlt(String alt) {
    this.alt = alt;
  }
}
