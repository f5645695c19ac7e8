package norvora.omega3.config.appconfig;

/**
 * Holds the STATIC_CONTENT_SERVER configuration: the URL from which the
 * static content (scripts, images, style sheets) of pages is served.
 */
public class StaticContentServer {

  /** The URL of the static content server. */
  private String url;

  /**
   * @param url
   *          the URL of the static content server
   */
  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * @return the URL of the static content server
   */
  public String getUrl() {
    return url;
  }
}
