package norvora.omega3.request;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.common.JDEException;
import norvora.util.common.domain.Domain;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.fileupload.FileItem;

/**
 * The FileUploadRequestItem class extends the SimpleMappableRequestItem class
 * for File Upload widgets.
 * 
 */
public class FileUploadRequestItem
    extends SimpleMappableRequestItem implements Separable {

  /**
   * @see norvora.omega3.request.RequestItem#parse(FileItem)
   */
  @Override
  public void parse(final FileItem fi) throws RequestException {

    // Only uploaded file parts are accepted. A plain form field is rejected.
    if (fi.isFormField()) {
      throw new RequestException(
        -117504,
        getClass().getName());
    }

    // Call default parse method with uploaded file's field name.
    parse(fi.getFieldName(), null);

    // The name is parsed with a null value because the content is read later from this stored
    // item. setTextHelperField and separate both depend on it being set.
    uploadedFileItem = fi;
  }

  /*
   * (non-Javadoc)
   * 
   * @see norvora.omega3.request.SimpleRequestItem#getMinimumSize()
   */
  @Override
  public int getMinimumSize() {

    // Exactly seven name parts are required, matching the layout below.
    return 7;
  }

  /*
   * (non-Javadoc)
   * 
   * @see norvora.omega3.request.SimpleRequestItem#getMaximumSize()
   */
  @Override
  public int getMaximumSize() {

    return 7;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * norvora.omega3.request.SimpleMappableRequestItem#setTextHelperField(norvora
   * .omega3.texthelper.TextHelper)
   */
  @Override
  public void setTextHelperField(final TextHelper th) throws RequestException {

    try {
      // Set the uploaded file content, Base64 encoded for BLOB domains.
      final int fieldIndex = th.getPropertyIndex(getTextHelperFieldName());

      final Domain domain = th.getPropertyInfo(fieldIndex).getDomain();

      final String fileAsStr;

      // BLOB domains receive Base64 text. Other domains receive the raw bytes decoded with the
      // JVM's default charset, so the result depends on that charset.
      if (domain.isDescendant("SVR_BLOB")) {
        fileAsStr = new String(Base64.encodeBase64(uploadedFileItem.get()),
          Charset.defaultCharset());
      } else {
        fileAsStr = new String(uploadedFileItem.get(), Charset.defaultCharset());
      }

      th.setFormattedProperty(fieldIndex, fileAsStr);
    } catch (final JDEException e) {
      throw new RequestException(
        -117500, e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see norvora.omega3.request.Separable#separate()
   */
  @Override
  public List<RequestItem> separate() throws RequestException {

    // This yields three items: this one for the content, one for the content type built from parts
    // 3 and 4, and one for the file name built from parts 5 and 6. For example, name
    // "p.b1.f1.b2.f2.b3.f3" yields "__o3fwp.b2.f2" and "__o3fwp.b3.f3".
    final List<RequestItem> items = new ArrayList<RequestItem>(3);

    // Value is uploaded file content.
    items.add(this);

    SimpleMappableRequestItem item = new SimpleMappableRequestItem();

    // Add a request item for the type...
    item.parse(
      "__o3fwp." + getNameField(IDX_FU_CONTENT_TYPE_BEAN) + "."
        + getNameField(IDX_FU_CONTENT_TYPE_FIELD),
      uploadedFileItem.getContentType());

    items.add(item);

    item = new SimpleMappableRequestItem();

    // Add a request item for the name.
    item.parse(
      "__o3fwp." + getNameField(IDX_FU_FILE_NAME_BEAN) + "."
        + getNameField(IDX_FU_FILE_NAME_FIELD),
      uploadedFileItem.getName());

    items.add(item);

    return items;
  }

  // Indexes of the name fields in the encoded request name
  // <prefix>.<contentBean>.<contentField>.<mimeTypeBean>.<mimeTypeField>.<fileNameBean>.<fileNameField>
  protected static final int IDX_FU_CONTENT_BEAN = 1;

  protected static final int IDX_FU_CONTENT_FIELD = 2;

  protected static final int IDX_FU_CONTENT_TYPE_BEAN = 3;

  protected static final int IDX_FU_CONTENT_TYPE_FIELD = 4;

  protected static final int IDX_FU_FILE_NAME_BEAN = 5;

  protected static final int IDX_FU_FILE_NAME_FIELD = 6;

  private FileItem uploadedFileItem;

}
