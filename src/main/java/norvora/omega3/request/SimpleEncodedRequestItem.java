/*
 * Splits a dotted parameter name into fields and checks the field count against bounds that
 * subclasses supply. It shortens the stored name to the leading significant fields, so parameters
 * that differ only in later fields share one name. Each default of -1 turns its bound off.
 */
package norvora.omega3.request;

// ___________________________________________________________________________
/**
 * A class that overrides SimpleRequestItem and implements the EncodedRequestItem interface.
 * 
 * 
 */
public class SimpleEncodedRequestItem extends SimpleRequestItem
  implements EncodedRequestItem {
  //  ___________________________________________________________________________
  private String nameFields[];

  //  ___________________________________________________________________________
  public int getSize() {

    return this.nameFields.length;
  }

  //  ___________________________________________________________________________
  public int getMinimumSize() {

    return -1;
  }

  //  ___________________________________________________________________________
  public int getMaximumSize() {

    return -1;
  }

  //  ___________________________________________________________________________
  public int getSignificantSize() {

    return -1;
  }

  //  ___________________________________________________________________________
  public String getNameField(final int idx) {

    // An index past the end, or a name not yet parsed, gives null rather than an exception.
    if (this.nameFields == null || !(idx < this.nameFields.length)) {
      return null;
    }

    return this.nameFields[idx];
  }

  //  ___________________________________________________________________________
  public void parse(final String name, final String value)
    throws RequestException {

    // Get nameFields first, then modify to get lookup name
    this.nameFields = RequestUtils.split(name, '.');

    // Check size
    if ((getMinimumSize() > 0 && getMinimumSize() > getSize())
      || (getMaximumSize() > 0 && getMaximumSize() < getSize())) {
      // With minimum 3 and maximum 7, a name such as "a.b" or one with eight fields fails with
      // -117505.
      throw new RequestException(
        -117505, name);
    }

    // Set name, using names up to significant item only
    if (getSignificantSize() > 0) {
      // Example: with significant size 3, name "p.b.f.s.R" is stored as "p.b.f".
      StringBuffer newName = new StringBuffer(name.length());

      for (int i = 0; i < getSignificantSize(); i++) {

        if (i > 0)
          newName.append(".");
        if (getNameField(i) != null)
          newName.append(getNameField(i));
      }

      setName(newName.toString());
    } else {
      setName(name);
    }

    // Set value with return characters removed
    setValue(RequestUtils.removeCharacters(value, '\r'));
  }

  //  ___________________________________________________________________________
  public String toString() {

    StringBuffer buffer = null;

    buffer = new StringBuffer(super.toString());
    buffer.append(" [");

    // The fields are listed after the superclass text, for example "[p, b, f]".
    for (int i = 0; i < getSize(); i++) {

      if (i != 0)
        buffer.append(", ");
      buffer.append(getNameField(i));
    }
    buffer.append("]");

    return buffer.toString();
  }

}
