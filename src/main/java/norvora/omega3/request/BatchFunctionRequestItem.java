package norvora.omega3.request;

/**
 * The BatchFunctionRequestItem object is a SimpleMappableRequestItem whose
 * value holds the details of a batch function parameter. When the
 * Mergeable.merge method is called the merged item's value is appended to this
 * object's value on a new line.
 * 
 */
public class BatchFunctionRequestItem extends SimpleMappableRequestItem implements Mergeable {

  /**
   * Implements {@link norvora.omega3.request.Mergeable#merge Mergeable.merge}
   * so a value containing a TAB separated list of Parameter
   * name|value|Optional|type|description followed by '\n' is expected.
   * 
   * @see norvora.omega3.request.Mergeable#merge(RequestItem)
   */
  @Override
  public void merge(final RequestItem item) throws RequestException {

    // Each merged value goes on its own line, so the value holds one tab-separated parameter
    // record per line.
    setValue(getValue() + "\n" + item.getValue());
  }

  /**
   * Over-ridden so that the value is built as a TAB separated list from the
   * value and the encoded name parts.
   * 
   * @see norvora.omega3.request.SimpleRequestItem#parse(String, String)
   */
  @Override
  public void parse(final String name, final String value)
    throws RequestException {

    // Extract value from the name.
    super.parse(name, value);

    // Parse each of the others (except value) in the tab separated list.
    final StringBuilder fullValue = new StringBuilder(100);

    // Name of the parameter.
    fullValue.append(getNameField(IDX_BF_PARAM_NAME)).append('\t');
    // Parameter value.
    fullValue.append(value).append('\t');
    // Optional param setting.
    fullValue.append(getNameField(IDX_BF_PARAM_OPTIONAL)).append('\t');
    // Type value.
    fullValue.append(getNameField(IDX_BF_PARAM_TYPE)).append('\t');
    // Description.
    String description = RequestUtils.unescapeURL(
      getNameField(IDX_BF_PARAM_DESCRIPTION));

    // The description travels inside the dot-separated request name, so it is URL-unescaped and
    // then has its dots decoded.
    description = RequestUtils.decodeDots(description);

    fullValue.append(description);

    // For example, name "P1", value "5", optional "Y" and type "INT" give "P1\t5\tY\tINT\t"
    // followed by the description.
    setValue(fullValue.toString());
  }

  /**
   * @see norvora.omega3.request.SimpleRequestItem#getMinimumSize()
   */
  @Override
  public int getMinimumSize() {

    // Exactly seven name parts are required. The parameter details are parts 3 to 6.
    return 7;
  }

  /**
   * @see norvora.omega3.request.SimpleRequestItem#getMaximumSize()
   */
  @Override
  public int getMaximumSize() {

    return 7;
  }

  // Indexes of the parameter details in the encoded request name
  // <prefix>.<functionName>.<paramName>.<optional>.<type>.<description>
  protected static final int IDX_BF_PARAM_NAME = 3;

  protected static final int IDX_BF_PARAM_OPTIONAL = 4;

  protected static final int IDX_BF_PARAM_TYPE = 5;

  protected static final int IDX_BF_PARAM_DESCRIPTION = 6;

}
