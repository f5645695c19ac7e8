/*
 * Represents a pressed submit button whose dotted name carries the button name in field 1 and an
 * optional third field. Only field 0 is significant, so every such item shares one map key. merge
 * ignores later items, so the first button stored decides the value.
 */
package norvora.omega3.request;

// ___________________________________________________________________________
/**
 * A class that overrides SimpleEncodedRequestItem and implements the Mergeable interface.
 * 
 * 
 */
public class SubmitButtonRequestItem extends SimpleEncodedRequestItem
  implements Mergeable {
  // ___________________________________________________________________________
  protected static final int IDX_BUTTON_NAME = 1;

  protected static final int IDX_BUTTON_COORD_NAME = 2;

  // ___________________________________________________________________________
  public void merge(final RequestItem item) throws RequestException {

    // nothing to do
  }

  // ___________________________________________________________________________
  public void parse(final String name, final String value)
    throws RequestException {

    super.parse(name, value);
    // Example: "p.save.x" is stored under name "p" with value "save", and the submitted value is
    // discarded.
    setValue(getNameField(IDX_BUTTON_NAME));
  }

  // ___________________________________________________________________________
  public int getMinimumSize() {

    return 2;
  }

  // ___________________________________________________________________________
  public int getMaximumSize() {

    return 3;
  }

  // ___________________________________________________________________________
  public int getSignificantSize() {

    return 1;
  }
}
