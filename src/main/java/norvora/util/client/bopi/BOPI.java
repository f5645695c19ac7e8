package norvora.util.client.bopi;

import norvora.omega3.user.UserPreferences;
import norvora.util.client.ClientException;
import norvora.util.common.JDEException;

/**
 * The interface for generated BOPIs. Describes the methods that are
 * client-callable on these BOPIs.
 */
public interface BOPI extends BOPIConstants {

  /**
   * Call method on BOPI implementation
   * 
   * @return long to indicate status of processing
   * @throws JDEException
   *           generic exception thrown if error occurs while processing the
   *           request.
   */
  public long callServer() throws JDEException;

  /**
   * Gets the user preferences of this BOPI object instance
   */
  public UserPreferences getUserPreferences();

  /**
   * Sets the user preferences of this BOPI object instance
   */
  public void setUserPreferences(UserPreferences prefs);

  /**
   * Gets the impl instance name
   * 
   * @return the impl instance name
   */
  public String getInstanceName();

  /**
   * Sets the impl instance name
   * 
   * @param instanceName
   *          The impl instance name
   */
  public void setInstanceName(String instanceName);

  /**
   * Gets a named property by value
   * 
   * @param propertyID
   *          id of the property to be got. Property ids are class-specific so
   *          will be properly resolved according to the impl class name (see
   *          {@link BOPI#setInstanceName})
   * @return the named property's *localised user-level representation as a
   *         String*
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public String getFormattedProperty(int propertyID) throws ClientException;

  /**
   * Sets a named property by value
   * 
   * @param propertyID
   *          id of the property to be set. Property ids are class-specific so
   *          will be properly resolved according to the impl class name (see
   *          {@link BOPI#setInstanceName}(String))
   * @param val
   *          new Value of the property being set, expressed in *localised
   *          user-level with String representation*
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public void setFormattedProperty(int propertyID, String val)
    throws ClientException;

  /**
   * Gets a named property by value at a specific index. Property should be of
   * list cardinality.
   * 
   * @param propertyID
   *          property id to be got. Property ids are class-specific so will be
   *          properly resolved according to the impl class name (see
   *          {@link BOPI#setInstanceName}(String))
   * @param index
   *          index into the property
   * @return the property's value at index, expressed in user-level
   *         localised String representation
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public String getFormattedProperty(int propertyID, int index)
    throws ClientException;

  /**
   * Sets a named property at a specific index Property should be of list
   * cardinality.
   * 
   * @param propertyID
   *          property id to be set. Property ids are class-specific so will be
   *          properly resolved according to the impl class name (see
   *          {@link BOPI#setInstanceName}(String))
   * @param index
   *          index into the property
   * @param val
   *          Value of the property, expressed in localised String
   *          representation
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public void setFormattedProperty(int propertyID, int index, String val)
    throws ClientException;

  /**
   * Gets an entire named property of list cardinality.
   * 
   * @param propertyID
   *          property id to be get. Names are class-specific so will be
   *          resolved according to the impl class name (see
   *          {@link BOPI#setInstanceName(String)})
   * @return an array of localised String representations of the property values
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public String[] getFormattedProperties(int propertyID)
    throws ClientException;

  /**
   * Sets an entire named property of list cardinality.
   * 
   * @param propertyID
   *          property id to be set. Names are class-specific so will be
   *          resolved according to the impl class name (see
   *          {@link BOPI#setInstanceName(String)})
   * @param vals
   *          array of *localised String* representations of the property values
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public void setFormattedProperties(int propertyID, String[] vals)
    throws ClientException;

  /**
   * Gets the untranslated property value. Returns user-readable string for
   * property value which may not be a String type with no translation ( e.g.
   * for money a simple BigDecimal.toString() call)
   * 
   * @param id
   *          property id to be get Ids are class-specific and will be resolved
   *          according to the impl class name (see
   *          {@link BOPI#setInstanceName(String)})
   * @return Untranslated Property value as a string
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public String getUntranslatedProperty(int id) throws ClientException;

  /**
   * Gets the property value at the index specified. This method gets the
   * untranslated property value in String format. Returns user-readable string
   * for property value which may not be a String type with no translation ( e.g.
   * for money a simple BigDecimal.toString() call)
   * 
   * @param id
   *          property id Ids are class-specific and will be resolved according
   *          to the impl class name (see {@link BOPI#setInstanceName}(String))
   * @param index
   *          index into the property
   * @return The untranslated Property value as a string for a list property.
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public String getUntranslatedProperty(int id, int index)
    throws ClientException;

  /**
   * Gets the untranslated property value array as Strings. Returns
   * user-readable string for property value which may not be a String type with
   * no translation ( e.g. for money a simple BigDecimal.toString() call)
   * 
   * @param id
   *          property id Ids are class-specific and will be resolved according
   *          to the impl class name (see {@link BOPI#setInstanceName}(String))
   * @return An array of untranslated Property values as Strings
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public String[] getUntranslatedProperties(int id) throws ClientException;

  /**
   * Given a property name, find the ID of the property to be used for getting
   * and setting property values
   * 
   * @param propertyName
   *          name of the property
   * @return id of the property (which can be used in getXXXProperty and
   *         setXXXProperty methods
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public int getPropertyIndex(String propertyName) throws ClientException;

  /**
   * Given a property ID, get the property label to be use in an error message
   * 
   * @param propertyID
   *          id of the property required for merging into validation error
   *          message
   * @return property label
   */
  public String getLabel(int propertyID);

  /**
   * Given a property ID, sets the property label to be use in an error message
   * 
   * @param propertyID
   *          id of the property required for merging into validation error
   *          message
   * @param label
   *          property label
   */
  public void setLabel(int propertyID, String label);

  /**
   * Used to obtain <code>PropertyInfo</code> on a specified Property for the
   * current instance.
   * 
   * @param ID
   *          propertyID
   * @return PropertyInfo for the specified propertyID:
   */
  public PropertyInfo getPropertyInfo(int ID);

  /**
   * Gets the sort order of a list property value.
   * 
   * @param propertyID
   *          Identifies the list property to obtain the sort order for.
   * @param index
   *          The list index for the entry required.
   * @return The sort order of the list property entry specified by index.
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public int getSortOrder(int propertyID, int index) throws ClientException;

}
