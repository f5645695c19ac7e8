package norvora.util.client.domain.convert;

import norvora.omega3.codetable.CodeTableRepository;
import norvora.util.common.JDEException;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainOptions;
import norvora.util.common.util.CodeItem;

/**
 * The converter of code table domains (<tt>CODETABLE_CODE</tt> and its
 * descendants): a code is parsed into the {@link CodeItem} of the code table
 * named by the domain option <tt>code-table-name</tt>, in the converter's
 * locale, and formatted as its description (generically, as its code).
 */
public class CodeTableCodeConverter extends AbstractConverter {

  /** {@inheritDoc} */
  @Override
  public Class<?> getDomainClass() {
    return CodeItem.class;
  }

  // __________________________________________________________________________

  /**
   * Returns an item with an empty code and description.
   *
   * @return the blank item.
   */
  @Override
  public Object getBlankValue() {
    return new CodeItem("", "", getLocale(), 0, true);
  }

  // __________________________________________________________________________

  /**
   * Gets the item of a code from the domain's code table.
   *
   * @param unparsedValue the code.
   * @return the item.
   * @throws ConversionException if the code table has no such code or cannot
   *         be loaded.
   */
  @Override
  public Object parse(final String unparsedValue) throws ConversionException {

    final String tableName;
    try {
      // the option as written: the parsed options parse their default with this
      tableName = ((DomainOptions) getDomain().getHeritablePlugIn(
        DomainOptions.PLUG_IN_NAME)).getOption("code-table-name");
    } catch (final DomainException e) {
      throw new ConversionException(-121722, getDomain().getName(), e);
    }

    try {
      return CodeTableRepository.getInstance().getCodeTable(tableName,
        getLocale()).getCodeTableItem(unparsedValue);
    } catch (final JDEException e) {
      throw new ConversionException(-121808,
        new String[] {unparsedValue, tableName}, e);
    }
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Object parseGeneric(final String unparsedValue)
    throws ConversionException {
    return parse(unparsedValue);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String format(final Object value) {
    return ((CodeItem) value).getDescription();
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String formatGeneric(final Object value) {
    return ((CodeItem) value).getCode();
  }

}
