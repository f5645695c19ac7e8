package norvora.omega3.request;

import norvora.util.client.domain.ClientDomain;

import java.util.Iterator;
import java.util.Locale;

/**
 * The CompositeRequestItem interface should be implemented by RequestItem
 * objects that can maintain a composite value.
 * 
 */
public interface CompositeRequestItem extends MappableRequestItem, Mergeable {

  /**
   * Validates the composite object.
   * 
   * @return CompositeRequestException object describing the failure if
   * validation fails
   * 
   * @throws RequestException thrown if error occurs.
   */
  public CompositeRequestException validate()
    throws RequestException;
  
  /**
   * Gets an Iterator to the collection of exceptions that this object may
   * contain.
   * 
   * @return Iterator to the collection of exceptions.
   */
  public Iterator<CompositeRequestException> getExceptions();

  /**
   * Merges the CompositeRequestException object into the collection of
   * exceptions thrown earlier so that the RequestException refers to all
   * exceptions.
   * 
   * @param cre A single composite exception object.
   */
  public void
    mergeException(norvora.omega3.request.CompositeRequestException cre);

  public ClientDomain getDomain();

  /**
   * Implementations use this locale to pick locale-specific configuration, such as the address
   * format.
   */
  public Locale getLocale();

  /**
   * This ID is passed with validation failures so the error message names the field. Address
   * elements return their element name.
   */
  public String getLabelID();

  public String getLabelItemName();

  /**
   * Merges a CompositeFieldLabelRequestItem object with this object.
   * 
   * @param cfli A composite field label request item object to be merged with
   * this object.
   */
  public void mergeLabels(CompositeFieldLabelRequestItem cfli);

  /**
   * Find if this composite requestItem is blank or not.
   * 
   * @return true if composite element is blank
   */
  public boolean isCompositeBlank();

  /**
   * Updates the current item's blank status with the status of the input item
   * 
   * @param item The item whose blank status is used.
   */
  public void updateBlankInfo(CompositeRequestItem item);
}
