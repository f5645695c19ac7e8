package norvora.omega3.request;

// ___________________________________________________________________________
/**
 * A class that overrides SimpleMappableRequestItem and implements the Mergeable interface.
 */
public class TabbedMappableRequestItem extends SimpleMappableRequestItem
  implements
    Mergeable {
   //__________________________________________________________________________
  public void merge(final RequestItem item) throws RequestException {

    // Repeated values are joined by tabs in arrival order: "a" then "b" gives "a\tb". A null value
    // becomes the text "null".
    setValue(getValue() + "\t" + item.getValue());
  }
}
