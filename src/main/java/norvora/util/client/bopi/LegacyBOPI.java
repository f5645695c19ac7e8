package norvora.util.client.bopi;

import norvora.omega3.user.UserPreferences;
import norvora.util.client.ClientException;

/**
 * Legacy interface for BOPI objects. Clients should now use BOPI directly.
 */
public interface LegacyBOPI extends BOPIConstants {

  /**
   * Get instance name - returns the instance name of the underlying BOPI
   * 
   * @return instance name
   */
  public String getBeanInstanceName();

  /**
   * Sets the instance name - sets the instance name of the underlying BOPI
   * 
   * @param beanName
   *          name for bean being wrapped
   */
  public void setBeanInstanceName(String beanName);

  /**
   * Gets user preferences of this BOPI instance
   * 
   * @return user preferences
   */
  public UserPreferences getPrefs();

  /**
   * Sets user preferences of this BOPI instance
   * 
   * @param value
   *          user preferences
   */
  public void setPrefs(UserPreferences value);

  /**
   * Gets a named field by value - get field using ID.
   * 
   * @param id
   *          id of the field to get
   * @return field value as a string
   * @exception ClientException
   *              If field was not valid.
   */
  public String getFieldValue(int id) throws ClientException;

  /**
   * Sets a named field by value - set field using ID.
   * 
   * @param id
   *          id of the field to set
   * @param value
   *          new field value as a string
   * @exception ClientException
   *              If field was not valid or if valid was incompatible with the
   *              field type
   */
  public void setFieldValue(int id, String value) throws ClientException;

  /**
   * Gets a named field by value - get field using field name.
   * 
   * @param name
   *          name of field to get.
   * @return field value as a string
   * @exception ClientException
   *              If field does not exist.
   */
  public String getFieldValue(String name) throws ClientException;

  /**
   * Sets a named field by value - set field using field name.
   * 
   * @param name
   *          name of field to set.
   * @param value
   *          new field value as a string
   * @exception ClientException
   *              If field does not exist or valid was incompatible with the
   *              field type
   */
  public void setFieldValue(String name, String value) throws ClientException;

  /**
   * Gets a named field by value at a specific index. Field must be of
   * cardinality list
   * 
   * @param id
   *          ID of field to get
   * @param index
   *          index into the field.
   * @return field value at required index as a string
   * @exception ClientException
   *              If field is not of list type
   */
  public String getListFieldValue(int id, int index) throws ClientException;

  /**
   * Sets a named field at a specific index. Field must be of cardinality list
   * 
   * @param id
   *          ID of field to set
   * @param value
   *          new value as string
   * @param index
   *          index into the field.
   * @exception ClientException
   *              If index is out of range or field is not of list type or value
   *              is invalid
   */
  public void setListFieldValue(int id, String value, int index)
    throws ClientException;

  /**
   * Gets an entire named field of cardinality list.
   * 
   * @param id
   *          ID of field to get.
   * @return array of field values
   * @exception ClientException
   *              If field name not valid or field is not of list type
   */
  public String[] getListField(int id) throws ClientException;

  /**
   * Gets an entire named list
   * 
   * @param name
   *          name of field to get.
   * @return field value as an array of strings
   * @exception ClientException
   *              If field does not exist or field is not of list type
   */
  public String[] getListField(String name) throws ClientException;

  /**
   * Sets an entire named field of cardinality list.
   * 
   * @param id
   *          ID of field to set
   * @param value
   *          new field value as an array of strings
   * @exception ClientException
   *              If field does not exist or field is not of list type
   */
  public void setListField(int id, String[] value) throws ClientException;

  /**
   * Gets a named field by value at a specific index. Field must be list type
   * 
   * @param name
   *          name of the field to get
   * @param index
   *          required index into field
   * @return field value as a string
   * @exception ClientException
   *              If field does not exist or field is not of list type
   */
  public String getListFieldValue(String name, int index)
    throws ClientException;

  /**
   * Sets a named field at a specific index. Field must be of list type
   * 
   * @param name
   *          name of the field to set
   * @param value
   *          new value of the field being set
   * @param index
   *          required index into field
   * @exception ClientException
   *              If field does not exist or field is not of list type
   */
  public void setListFieldValue(String name, String value, int index)
    throws ClientException;

  /**
   * Gets field label - label may be substituted into error messages during
   * invariant rule processing
   * 
   * @param name
   *          name of the field we need label for
   * @exception ClientException
   *              If field name does not exist
   * @return field label
   */
  public String getFieldLabel(String name) throws ClientException;

  /**
   * Sets field label - label may be substituted into error messages during
   * invariant rule processing
   * 
   * @param name
   *          name of the field we need label for
   * @param label
   *          string for use in substitution into an error message
   * @exception ClientException
   *              If field name does not exist
   */
  public void setFieldLabel(String name, String label)
    throws ClientException;

  /**
   * Get field index in class.
   * 
   * @param fieldName
   *          field name to test
   * @exception ClientException
   *              If field name does not exist
   * @return field index in class
   */
  public int getFieldIndex(String fieldName) throws ClientException;

  /**
   * Given a field ID, get the field label to be use in an error message
   * 
   * @param fieldID
   *          id of the field required for merging into validation error message
   * @return field label
   */
  public String getFieldLabel(int fieldID);

  /**
   * Given a field ID, sets the field label to be use in an error message
   * 
   * @param fieldID
   *          ID of the field required for merging into validation error message
   * @param label
   *          label for the field
   */
  public void setFieldLabel(int fieldID, String label);

}
