package norvora.omega3.config.appconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * An AddressFormat is an individual configurable set of address elements
 * (components) that can be used whenever the format of an address is to be
 * rendered to the client. Elements are defined within the set in the order
 * in which they are to be output.
 */
public class AddressFormat implements Iterable<AddressElement> {

  /**
   * Both collections are created together on the first add. The list keeps output order and the
   * map gives lookup by name.
   */
  private List<AddressElement> elements;
  private Map<String, AddressElement> elementsByName;
  private String name;
  private String countryCode;
  private String description;

  /**
   * Parameterless Constructor
   */
  public AddressFormat() {
    // Empty Constructor
  }

  /**
   * @return the countryCode
   */
  public String getCountryCode() {

    // Default the country code from the format name when none is set.
    if (countryCode == null) {
      // The derived default is stored in the field, so a later setName no longer changes the
      // country code; only setCountryCode does.
      if (getName() != null && getName().equals("UK")) {
        countryCode = "GBR";
      } else {
        countryCode = "US";
      }
    }

    return countryCode;
  }

  /**
   * Add an address element to the address format.
   */
  public void addAddressElement(AddressElement element) {

    if (elements == null) {
      elements = new ArrayList<AddressElement>();
      elementsByName = new HashMap<String, AddressElement>();
    }

    elements.add(element);
    // With a duplicate name, the list keeps both elements in order but name lookup returns the one
    // added last.
    elementsByName.put(element.getName(), element);

  }

  /**
   * The type Iterator instance that can be used to iterate over the address
   * elements in their output order.
   */
  @Override
  public Iterator<AddressElement> iterator() {

    /*
     * Return an empty iterator when no elements have been added yet, so that
     * callers never receive null.
     */
    if (elements != null) {
      return elements.iterator();
    }

    // The empty iterator has no next element and rejects remove.
    return new Iterator<AddressElement>() {

      @Override
      public boolean hasNext() {
        return false;
      }

      @Override
      public AddressElement next() {

        throw new NoSuchElementException(this.getClass().getName());
      }

      @Override
      public void remove() {

        throw new UnsupportedOperationException(this.getClass().getName());
      }
    };

  }

  /**
   * Size of the address format; 0 when no elements have been added.
   */
  public int size() {
    if (elements != null){
      return elements.size();
    }
    return 0;
  }

  /**
   * Get an element of the address format that matches the supplied name.
   */
  public AddressElement getAddressElement(String name) {

    if (elementsByName != null) {
      return elementsByName.get(name);
    }

    return null;
  }

  /**
   * Get an element that can be accessed by index; this is provided for
   * iterating over the address elements in the order that they were provided.
   */
  public AddressElement getAddressElement(int index) {

    if (elements != null) {
      // Once elements exist, an out-of-range index throws IndexOutOfBoundsException; before any
      // add, every index gives null.
      return elements.get(index);
    }

    return null;
  }

  /**
   * Get the descriptive part of the address format object.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Set the descriptive part of the address format object.
   */
  public void setDescription(String value) {
    description = value;
  }

  /**
   * Get the name associated to the address format.
   */
  public String getName() {
    return name;
  }

  /**
   * Set the country code for this address type
   */
  public void setCountryCode(String value) {
    countryCode = value;
  }

  /**
   * Set the name associated to the address format.
   */
  public void setName(String value) {
    name = value;
  }
}
