/*
 * Copies a request value into a text helper property, taking the bean name from name field 1 and
 * the field name from field 2. The field name is read as a path step. A numeric predicate on that
 * step selects one 1-based slot in the property's formatted array instead of the whole property.
 */
package norvora.omega3.request;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Step;

// ___________________________________________________________________________
/**
 * A class that overrides SimpleEncodedRequestItem and implements the MappableRequestItem interface.
 * 
 * 
 */
public class SimpleMappableRequestItem extends SimpleEncodedRequestItem
  implements MappableRequestItem {
  // ___________________________________________________________________________
  protected static final int IDX_TH_BEAN_NAME = 1;

  protected static final int IDX_TH_FIELD_NAME = 2;

  // ___________________________________________________________________________
  public void setTextHelperField(final TextHelper textHelper)
    throws RequestException {

    Step step = new DefaultPath(new String[] { getTextHelperFieldName() })
      .getStep(0);
    int item = 0;
    int idx = 0;

    try {
      // With no predicate, IndexOutOfBoundsException is thrown and the whole property is used; a
      // non-numeric predicate is error -117505.
      idx = Integer.valueOf(step.getPredicate(0)).intValue();
    } catch (IndexOutOfBoundsException e) {
      idx = -1;
    } catch (NumberFormatException nfe) {
      throw new RequestException(-117505,
        getName());
    }

    if (idx != -1) {
      try {
        item = textHelper.getPropertyIndex(step.getSelector());
        // Predicate 2 writes slot 1. Predicate 0, or one past the array length, raises
        // ArrayIndexOutOfBoundsException and becomes -117505.
        textHelper.getFormattedProperties(item)[idx - 1] = getValue();
      } catch (ClientException e) {
        throw new RequestException(-117500, e);
      } catch (ArrayIndexOutOfBoundsException e) {
        throw new RequestException(-117505,
          getName());
      }
    } else {
      try {
        // Without a predicate, the property is looked up by the full field name rather than by the
        // step selector.
        item = textHelper.getPropertyIndex(getTextHelperFieldName());
        textHelper.setFormattedProperty(item, getValue());
      } catch (ClientException e) {
        throw new RequestException(-117500, e);
      }
    }
  }

  // ___________________________________________________________________________
  public String getTextHelperFieldName() throws RequestException {

    return getNameField(IDX_TH_FIELD_NAME);
  }

  // ___________________________________________________________________________
  public String getTextHelperInstanceName() throws RequestException {

    return getNameField(IDX_TH_BEAN_NAME);
  }

  // ___________________________________________________________________________
  public int getMinimumSize() {

    return 3;
  }

  // ___________________________________________________________________________
  public int getSignificantSize() {

    // Prefix, bean and field form the stored name, so later fields never split one item into
    // separate map entries.
    return 3;
  }
}
