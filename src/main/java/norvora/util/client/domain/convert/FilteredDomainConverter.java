package norvora.util.client.domain.convert;

/**
 * A service provider interface that adds functionality to validate a
 * filtered value.
 * <p>
 * A new validation method is added to validate that a value can be entered for
 * a given filter value.
 */
public interface FilteredDomainConverter {

  /**
   * Checks whether the given domain value is valid, according to domain
   * options and the given filter.
   * @param value the value to validate.
   *
   * @param filter the value to filter usages of the value.
   *
   * @throws ConversionException if the given value is not valid.
   */
  public void preValidateFiltered(Object value, String filter)
    throws ConversionException;

}
