package norvora.omega3.request;

/**
 * 
 * Simple class to handle document requests, and ignore 
 * details requests.
 * 
 */
public class FileEditRequestItem
  extends SimpleMappableRequestItem implements norvora.omega3.request.Mergeable  {

  /**
   * Field 3 holds the type, either doc or dtls, and field 4 holds the attachment id.
   */
  protected static final int IDX_TYPE        = 3;
  protected static final int IDX_ID        = 4;
  
  /** The document type */
  public static final String DOCUMENT_TYPE = "doc";
  
  /** The details type */
  public static final String DETAILS_TYPE  = "dtls";
  
  /**
   * Merge the current item with the given item, taking the value
   * if its type is a document.
   * 
   * @param item the item object to merge with
   */
  public void merge(RequestItem item) throws RequestException {
    // The item must be a FileEditRequestItem. Only a document-type item replaces the value; a
    // details item leaves the current value unchanged.
    FileEditRequestItem fItem = (FileEditRequestItem) item;
    
    if(DOCUMENT_TYPE.equals(fItem.getNameField(IDX_TYPE))) {
      setValue(fItem.getValue());
    }
  }
  
  /**
   * Get the file edit attachment ID.
   * 
   * @return ID for the file edit attachment
   */
	public String getID() {
		return getNameField(IDX_ID);
	}
}
