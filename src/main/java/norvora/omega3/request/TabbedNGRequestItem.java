package norvora.omega3.request;

// ___________________________________________________________________________
/**
 * A class that overrides TabbedMappableRequestItem for the request items of
 * the NG widgets. Their first name part is the NG prefix followed by an ID
 * that keeps each element unique,
 * <code>__o3id&lt;id&gt;.&lt;bean&gt;.&lt;field&gt;</code>. The ID is dropped
 * from the item's name, so that all elements of one bean field are merged
 * into one TAB separated value.
 */
public class TabbedNGRequestItem extends TabbedMappableRequestItem {
  // ___________________________________________________________________________
  /**
   * Parse the name and value, then name the item by the NG prefix without
   * its ID, the bean and the field.
   *
   * @see norvora.omega3.request.SimpleRequestItem#parse(String, String)
   */
  public void parse(final String name, final String value)
    throws RequestException {

    super.parse(name, value);
    setName(ParameterTypeRegistry.PREFIX_NG_ITEM + "."
      + getTextHelperInstanceName() + "." + getTextHelperFieldName());
  }
}
