package norvora.util.client.domain.convert;

/**
 * A converter for data values belonging to a client domain.
 * <p>
 * The client-side domain converter performs additional checks of data values
 * before parsing and validating them.
 */
public interface ClientDomainConverter extends DomainConverter {

  /**
   * Checks whether the given unparsed value is valid before it is parsed.
   *
   * @param unparsedValue the unparsed value to check.
   * @return the value to parse.
   * @throws ConversionException if the given value is not valid.
   */
  public String preParse(String unparsedValue) throws ConversionException;

  /**
   * Checks whether the given domain value is valid before it is validated
   * against the domain.
   *
   * @param value the value to check.
   * @throws ConversionException if the given value is not valid.
   */
  public void preValidate(Object value) throws ConversionException;

}
