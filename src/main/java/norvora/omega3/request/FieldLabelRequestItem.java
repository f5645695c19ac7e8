package norvora.omega3.request;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;

/**
 * The FieldLabelRequestItem class provides the capability for a widget to
 * specify a label value for another field. The value of this item becomes the
 * label of the TextHelper property that the request name maps to.
 * 
 */
public class FieldLabelRequestItem extends SimpleMappableRequestItem {

  /**
   * Sets the value of this item as the label of the mapped TextHelper
   * property.
   * 
   * @see norvora.omega3.request.MappableRequestItem#setTextHelperField(TextHelper)
   */
  @Override
  public void setTextHelperField(final TextHelper th) throws RequestException {
    try {
      // The label is set on the property named by this item's field name. A ClientException from
      // the lookup or from setLabel is wrapped as -117500.
      th.setLabel(th.getPropertyIndex(getTextHelperFieldName()), getValue());
    } catch (final ClientException e) {
      throw new RequestException(
        -117500, e);
    }
  }

}
