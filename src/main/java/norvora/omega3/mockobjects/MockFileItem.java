package norvora.omega3.mockobjects;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemHeaders;

/**
 * <p>
 * A web package mock implementation for the {@link org.apache.commons.fileupload.FileItem
 * Apache Commons file item}. This reads the contents of the given file into
 * memory. Most of the methods in this class are unsupported.
 */
public class MockFileItem implements FileItem {

  /**
   * UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Contents of the file attached to this field.
   */
  private final byte[] contents;

  /**
   * Name of the file.
   */
  private final String name;

  /**
   * MIME of the type of this file.
   */
  private final String contentType;
  
  /**
   * The name of the file field.
   */
  private String fieldName;

  /**
   * Constructor for this class - needs the file to use and mime.
   * 
   * @param fileName Filename of the file on disc to use.
   * @param fieldName the name of the field.
   * @param contentType Content type for the file.
   */
  public MockFileItem(final String fileName, final String fieldName,
    final String contentType) throws MockException {

    // The name is the path exactly as given, so getName() returns it unchanged rather than a bare
    // file name.
    this.name = fileName;
    this.fieldName = fieldName;
    this.contentType = contentType;
    // The whole file is read into memory here. A read failure surfaces as MockException from the
    // constructor, so no item is created.
    contents = MockUtilities.getBinaryFileContentsAsBytes(fileName);
  }

  /**
   * 
   * @see org.apache.commons.fileupload.FileItem#get()
   */
  public byte[] get() {

    // Returns the stored array itself, so changes made by a caller are seen by later calls.
    return contents;
  }

  /**
   * 
   * @see org.apache.commons.fileupload.FileItem#getContentType()
   */
  public String getContentType() {

    return contentType;
  }

  /**
   * 
   * @see org.apache.commons.fileupload.FileItem#getName()
   */
  public String getName() {

    return name;
  }

  /**
   * 
   * @see org.apache.commons.fileupload.FileItem#getFieldName()
   */
  public String getFieldName() {

    return fieldName;
  }
  
  /**
   * 
   * @param fieldName the name of the file field
   */
  public void setFieldName(final String fieldName) {

    // The field name is the only mutable state, so one item can be reused under different field
    // names.
    this.fieldName = fieldName;
  }

  /**
   * 
   * @see org.apache.commons.fileupload.FileItem#isFormField()
   */
  public boolean isFormField() {

    // Always reported as an uploaded file and never as a plain form field, since setFormField
    // cannot change it.
    return false;
  }

  /**
   * UnsupportedOperationException.
   */
  public void setFormField(final boolean formField) {

    // Every unsupported method throws UnsupportedOperationException naming the runtime class, so a
    // subclass name appears in the message. Code under test that calls these methods fails with
    // this exception.
    throw new UnsupportedOperationException("Method not implemented in "
      + getClass().getName());
  }

  /**
   * UnsupportedOperationException.
   */
  public InputStream getInputStream() throws IOException {

    throw new UnsupportedOperationException("Method not implemented in "
      + getClass().getName());
  }

  /**
   * UnsupportedOperationException.
   */
  public OutputStream getOutputStream() throws IOException {

    throw new UnsupportedOperationException("Method not implemented in "
      + getClass().getName());
  }

  /**
   * UnsupportedOperationException.
   */
  public boolean isInMemory() {

    throw new UnsupportedOperationException("Method not implemented in "
      + getClass().getName());
  }

  /**
   * UnsupportedOperationException.
   */
  public long getSize() {

    // Callers needing the size must use get().length, since this method throws.
    throw new UnsupportedOperationException("Method not implemented in "
      + getClass().getName());
  }

  /**
   * UnsupportedOperationException.
   */
  public String getString(final String encoding)
    throws UnsupportedEncodingException {

    throw new UnsupportedOperationException("Method not implemented in "
      + getClass().getName());
  }

  /**
   * UnsupportedOperationException.
   */
  public String getString() {

    throw new UnsupportedOperationException("Method not implemented in "
      + getClass().getName());
  }

  /**
   * UnsupportedOperationException.
   */
  public void write(final File file) throws Exception {

    throw new UnsupportedOperationException("Method not implemented in "
      + getClass().getName());
  }

  /**
   * UnsupportedOperationException.
   */
  public void delete() {

    throw new UnsupportedOperationException("Method not implemented in "
      + getClass().getName());
  }

  /**
   * UnsupportedOperationException.
   */
  public FileItemHeaders getHeaders() {

    throw new UnsupportedOperationException("Method not implemented in "
      + getClass().getName());
  }

  /**
   * UnsupportedOperationException.
   */
  public void setHeaders(final FileItemHeaders headers) {

    throw new UnsupportedOperationException("Method not implemented in "
      + getClass().getName());
  }
}
