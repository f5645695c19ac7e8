package norvora.util.client.bopi;

import norvora.omega3.request.CompositeRequestException;
import norvora.util.client.ClientException;

/**
 * Adds Object-valued accessors alongside BOPI's String-valued formatted and untranslated ones.
 * They use the same property ids, resolved against the impl class name set through
 * setInstanceName. The indexed and array forms apply only to properties of list cardinality. The
 * signatures take no locale or converter, so callers pass and receive values in whatever type the
 * property holds rather than as user-level Strings. addCompositeRequestException attaches a
 * CompositeRequestException to a property by id and, unlike the other methods here, declares no
 * checked exception.
 */
public interface InternalBOPI extends BOPI {

  /**
   * Gets a named property by value
   * 
   * @param ID
   *          id of the property to be got. Property ids are class-specific so
   *          will be properly resolved according to the impl class name (see
   *          setInstanceName(String))
   * @return the named property's value as an Object
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public Object getRawProperty(int ID) throws ClientException;

  /**
   * Sets a named property by value
   * 
   * @param ID
   *          id of the property to be set. Property ids are class-specific so
   *          will be properly resolved according to the impl class name (see
   *          setInstanceName(String))
   * @param val
   *          new value of the property being set, expected in Object format
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public void setRawProperty(int ID, Object val) throws ClientException;

  /**
   * Gets a named property by value at a specific index. Property should be of
   * list cardinality.
   * 
   * @param ID
   *          property id to be got. Property ids are class-specific so will be
   *          properly resolved according to the impl class name (see
   *          setInstanceName(String))
   * @param index
   *          index into the property
   * @return the property's value at index, expressed in an Object
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public Object getRawProperty(int ID, int index) throws ClientException;

  /**
   * Sets a named property at a specific index Property should be of list
   * cardinality.
   * 
   * @param ID
   *          property id to be set. Property ids are class-specific so will be
   *          properly resolved according to the impl class name (see
   *          setInstanceName(String))
   * @param index
   *          index into the property
   * @param val
   *          Value of the property, expressed as an Object
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public void setRawProperty(int ID, int index, Object val)
    throws ClientException;

  /**
   * Gets an entire named property of list cardinality.
   * 
   * @param ID
   *          property id to be get. Names are class-specific so will be
   *          resolved according to the impl class name (see
   *          setInstanceName(String))
   * @return an array of Objects representing the property values
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public Object[] getRawProperties(int ID) throws ClientException;

  /**
   * Sets an entire named property of list cardinality.
   * 
   * @param ID
   *          property id to be set. Names are class-specific so will be
   *          resolved according to the impl class name (see
   *          setInstanceName(String))
   * @param vals
   *          array of Objects representing the property values
   * @throws ClientException
   *           if errors occur while performing this operation.
   */
  public void setRawProperties(int ID, Object[] vals) throws ClientException;

  /**
   * Adds a composite exception to a property
   * 
   * @param ID
   *          id of the property
   * @param ce
   *          composite exception to add
   */
  public void addCompositeRequestException(int ID, CompositeRequestException ce);
}
