package norvora.omega3.request;

import norvora.omega3.texthelper.TextHelper;

/**
 * The MappableRequestItem interface should be implemented by RequestItem
 * objects that can be mapped to a TextHelper field.
 * 
 */
public interface MappableRequestItem extends EncodedRequestItem {
  /**
   * Sets this RequestItem into the specified TextHelper. The RequestItem should
   * determine which TextHelper field it should be set into. If the values are
   * incompatible an exception should be raised.
   * 
   * @param th the TextHelper to set this RequestItems values into.
   * @throws RequestException if an error occurred.
   */
  public void setTextHelperField(TextHelper th) throws RequestException;

  /**
   * Gets the name of the instance that this sub-part of the request name refers
   * to. This could be the name of the instance in the TextHelper that this
   * RequestItem refers to or the whole container such as "user" or "frm".
   * 
   * @throws RequestException if there is an error getting the instance name.
   */
  public String getTextHelperInstanceName() throws RequestException;

  /**
   * Gets the name of field that this sub-part of the request name refers to. If
   * an atlas type is being used to determine what field in TextHelper this
   * parsing corresponds to then "text" should be returned.
   * 
   * @return the name of the instance field name.
   * @throws RequestException if there is an error getting the field name.
   */
  public String getTextHelperFieldName() throws RequestException;
}
