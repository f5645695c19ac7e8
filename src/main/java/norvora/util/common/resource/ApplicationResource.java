package norvora.util.common.resource;

/**
 * A resource of the application (e.g. an XML document of dynamic domains),
 * as its content.
 */
public class ApplicationResource {

  /** The content, or <code>null</code> if the resource was not found. */
  private final Object content;

  // __________________________________________________________________________

  /**
   * Creates a resource.
   *
   * @param content the content, or <code>null</code> if the resource was not
   *        found.
   */
  public ApplicationResource(final Object content) {
    this.content = content;
  }

  // __________________________________________________________________________

  /**
   * Gets the content.
   *
   * @return the content, or <code>null</code> if the resource was not found.
   */
  public Object getContent() {
    return content;
  }

  // __________________________________________________________________________

  /**
   * Checks whether the content is an array of bytes.
   *
   * @return <code>true</code> if the content is a <code>byte[]</code>.
   */
  public boolean contentIsByteArray() {
    return content instanceof byte[];
  }

}
