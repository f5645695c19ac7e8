package norvora.omega3.taglib;

/**
 * This interface is implemented by classes that can generate an HTML string.
 */
public interface HTMLComponent {

  /**
   * Method to get the HTML string.
   * 
   * @return A HTML string
   * @throws ClientTagException
   *           exception getting HTML
   */
  public String getHTMLString()
      throws ClientTagException;

}
