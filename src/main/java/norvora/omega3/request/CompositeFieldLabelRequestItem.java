package norvora.omega3.request;

import norvora.omega3.texthelper.TextHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * This class extends upon the SimpleMappableRequestItem class so that widgets
 * that allow the developer to augment the labels associated with the composite
 * widget components can place their label details correctly.
 * 
 */
public class CompositeFieldLabelRequestItem extends SimpleMappableRequestItem
    implements Mergeable {

  /**
   * Gets and sets are not allowed on this object. No TextHelper fields are
   * really required by this item although extending objects could implement
   * them.
   * 
   * @see norvora.omega3.request.MappableRequestItem#setTextHelperField(TextHelper)
   */
  @Override
  public void setTextHelperField(final TextHelper th) throws RequestException {

  }

  /**
   * Merge another label details for another FieldLabelRequestItem with this
   * item.
   * 
   * @see norvora.omega3.request.Mergeable#merge(RequestItem)
   */
  @Override
  public void merge(final RequestItem item) throws RequestException {

    // The map is seeded with this item's own label on the first merge, so the label is not lost
    // once lookups switch to the map.
    if (labels == null) {
      labels = new HashMap<String, String>();
      labels.put(getLabelID(), getValue());

    }

    // The merged item must be a CompositeFieldLabelRequestItem. A later label with the same ID
    // overwrites the earlier one.
    labels.put(((CompositeFieldLabelRequestItem) item).getLabelID(),
      item.getValue());
  }

  /**
   * Allows an extending Object to pull back the label value associated with the
   * input id.
   * 
   * @param id The ID of the required label.
   * @return String The required label value.
   */
  public String getLabel(final String id) {
    String label = null;

    // Before any merge only this item's own label can be found. Any other id gives null.
    if (labels == null) {
      if (getLabelID().equals(id)) {
        label = getValue();
      }
    } else {
      label = labels.get(id);
    }

    return label;
  }

  /**
   * @see norvora.omega3.request.SimpleRequestItem#getMinimumSize()
   */
  @Override
  public int getMinimumSize() {

    return 4;
  }

  /**
   * Determines an ID for the current FieldLabelRequestItem object by joining
   * with dots all of the name fields from the significant size onwards.
   * 
   * @return String The ID value associated with this FieldLabelRequestItem
   * instance.
   */
  private String getLabelID() {
    final StringBuilder labelID = new StringBuilder();

    // Joins the fields from the significant size up to the first null field. For example,
    // remaining fields "a" and "b" give "a.b", and no remaining fields give "".
    for (int i = getSignificantSize(); getNameField(i) != null; i++) {
      if (i > getSignificantSize()) {
        labelID.append(".");
      }

      labelID.append(getNameField(i));
    }

    return labelID.toString();
  }

  private Map<String, String> labels;

}
