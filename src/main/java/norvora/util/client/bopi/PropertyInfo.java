package norvora.util.client.bopi;

import norvora.util.client.domain.ClientDomain;
import norvora.util.common.domain.DomainException;

/**
 * The metadata associated with a property
 */
public interface PropertyInfo extends BOPIConstants {

  /**
   * Gets the value of the name property
   * 
   * @return the value of the name property
   */
  public String getName();

  /**
   * Gets the value of the listID property
   * 
   * @return the value of the listID property
   */
  public int getListID();

  /**
   * Gets the value of the direction property
   * 
   * @return the value of the direction property
   */
  public int getDirection();

  /**
   * Gets the value of the domain property
   * 
   * @return the value of the domain property
   */
  public ClientDomain getDomain() throws DomainException;

  /**
   * Is the property mandatory?
   * 
   * @return true if the property is mandatory
   */
  public boolean isMandatory();

}
