package norvora.omega3.request;

import norvora.omega3.config.appconfig.AddressElement;
import norvora.omega3.config.appconfig.AddressFormat;
import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.taglib.formwidget.NorvoraAddress;
import norvora.util.client.domain.convert.ConversionException;

/**
 * The AddressElementRequestItem class encapsulates an individual address
 * element. When the merge method is first called a NorvoraAddress object is
 * created and the values are added to it as address elements.
 * 
 * Use of the setValue and getValue methods in isolation on this object will
 * cause unpredictable results. Use all three methods when handling
 * AddressElementRequestItem objects.
 * 
 */
public class AddressElementRequestItem extends SimpleCompositeRequestItem {

  /**
   * @see norvora.omega3.request.Mergeable#merge(RequestItem)
   */
  @Override
  public void merge(final RequestItem item) throws RequestException {
    // On the first merge this item's own element is added before the merged one, so it is not
    // lost. super.getValue() is needed because once norvoraAddress exists, getValue() returns the
    // marshalled address instead.
    if (norvoraAddress == null) {
      norvoraAddress = new NorvoraAddress();
      addAddressElement(getElementName(), super.getValue());
    }

    // The merged item must be an AddressElementRequestItem, or the cast fails.
    addAddressElement(((AddressElementRequestItem) item).getElementName(),
      item.getValue());
  }

  /**
   * Return all the address elements as a marshalled string. Returns the value
   * of this single element if the NorvoraAddress does not exist.
   * 
   * @return a marshalled NorvoraAddress object if it exists or the element value
   *         if not.
   */
  @Override
  public String getValue() {

    if (norvoraAddress != null) {
      return norvoraAddress.toString();
    }

    return super.getValue();

  }

  /**
   * Add an individual address element.
   * 
   * @param elementName The type of address element, such as "HDR" or "HOUSENO".
   * This should match the element name defined in the Address Format
   * configuration.
   * @param elementValue The value of the address element.
   */
  private void addAddressElement(final String elementName,
    final String elementValue) {

    // Carriage returns are stripped from the header only. Other elements are stored as given.
    if (elementName.equals("HDR")) {
      norvoraAddress.setAddressHeader(RequestUtils.removeCharacters(elementValue,
        '\r'));
    } else {
      norvoraAddress.setAddressElement(elementName, elementValue);
    }
  }

  /**
   * Get the element name.
   * 
   * @return the address element name such as "HDR" or "HOUSENO". This should
   * match the element name defined in the Address Format configuration.
   */
  public String getElementName() {
    return getNameField(IDX_ADDRESS_ELEMENT);
  }

  /**
   * @see norvora.omega3.request.SimpleRequestItem#getMinimumSize()
   */
  @Override
  public int getMinimumSize() {

    // The minimum and maximum are both 6, so the name must have exactly six parts. The element
    // name is part 5.
    return 6;
  }

  /**
   * @see norvora.omega3.request.SimpleRequestItem#getMaximumSize()
   */
  @Override
  public int getMaximumSize() {

    return 6;
  }

  /**
   * Overridden to return the name of the address element in the label id for
   * error messages.
   * 
   * @return The element name e.g HDR, HOUSE_NO...
   */
  @Override
  public String getLabelID() {

    return getElementName();

  }

  /**
   * @see norvora.omega3.request.SimpleCompositeRequestItem#validate()
   */
  @Override
  public CompositeRequestException validate() {

    // After a merge, getValue() is the whole marshalled address rather than this single element.
    // An empty value fails only when the locale's format defines this element as mandatory. A
    // missing format or element passes.
    if (getValue().length() == 0) {
      final AddressFormat addressFormat = NorvoraConfig.getInstance().getAddressConfig().
        getAddressFormat(getLocale());

      if (addressFormat != null) {
        final AddressElement addressElement = addressFormat.
          getAddressElement(getElementName());

        if (addressElement != null && addressElement.isMandatory()) {
          return new CompositeRequestException(
            -110008,
            new ConversionException(
              -110008), getLabelID());
        }
      }
    }

    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void updateBlankInfo(final CompositeRequestItem item) {

    // HDR elements and elements backed by a code table never update the blank status. Only other
    // elements known to the locale's format are passed on.
    if (!((AddressElementRequestItem) item).getElementName().equals("HDR")) {
      final AddressFormat addressFormat = NorvoraConfig.getInstance().getAddressConfig().
        getAddressFormat(getLocale());
      if (addressFormat != null) {
        final AddressElement addressElement = addressFormat.
          getAddressElement(((AddressElementRequestItem) item).getElementName());

        if (addressElement != null && addressElement.getCodeTable() == null) {
          super.updateBlankInfo(item);

        }
      }
    }

  }

  protected static final int IDX_ADDRESS_ELEMENT = 5;

  private NorvoraAddress norvoraAddress;
}
