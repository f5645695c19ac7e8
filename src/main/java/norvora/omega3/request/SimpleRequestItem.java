/*
 * Holds one raw name and value pair. parse(FileItem) lets multipart form fields take the same path
 * as ordinary parameters. Because it calls parse(name, value) on this, a subclass's override of
 * that method does the work.
 */
package norvora.omega3.request;

import java.io.UnsupportedEncodingException;

import org.apache.commons.fileupload.FileItem;

// ___________________________________________________________________________
/**
 * A simple class that implements the RequestItem interface.  The parse method configures this RequestItem with a single name/pair.
 * 
 * 
 */
public class SimpleRequestItem implements RequestItem {
  // ___________________________________________________________________________
  protected static final int IDX_PREFIX = 0;

  private String name;

  private String value;

  // ___________________________________________________________________________
  public String getName() {

    return this.name;
  }

  // ___________________________________________________________________________
  public String getValue() {

    return this.value;
  }

  // ___________________________________________________________________________
  public void parse(final String name, final String value)
    throws RequestException {

    this.setName(name);
    this.setValue(value);
  }

  // ___________________________________________________________________________
  public void parse(final FileItem fileItem)
    throws RequestException {

    if (fileItem.isFormField()) {
      try {
        // Form fields are decoded as UTF-8, and an unsupported encoding gives -117519.
        this.parse(fileItem.getFieldName(), fileItem.getString("UTF-8"));
      } catch (final UnsupportedEncodingException e) {
        throw new RequestException(-117519);
      }
    } else {

      // File parts, as opposed to form fields, are rejected with -117504 naming the item's class.
      throw new RequestException(-117504,
        getClass().getName());
    }
  }

  // ___________________________________________________________________________
  public void setName(final String name) {

    this.name = name;
  }

  // ___________________________________________________________________________
  public void setValue(final String value) {

    this.value = value;
  }

  // ___________________________________________________________________________
  /**
   * Return a string representation of this class
   * @return a string representation of this class.
   */
  public String toString() {

    // The result reads as the full class name, a colon, then name=value, for example
    // "...SimpleRequestItem: a=1".
    return getClass().getName() + ": " + getName() + "=" + getValue();
  }
}
