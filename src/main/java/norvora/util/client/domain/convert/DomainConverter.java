package norvora.util.client.domain.convert;

import norvora.util.common.domain.DomainPlugIn;

import java.util.Locale;
import java.util.TimeZone;

/**
 * A converter that parses domain values from externalized representations,
 * according to domain options, and formats domain values to equivalent
 * externalized representations.
 * <p>
 * Converters are configured via the domains configuration file.
 */
public interface DomainConverter extends DomainPlugIn {

  /**
   * The name of the plug-in type, as used in a <tt>plug-in</tt> element of
   * the plug-in configuration file.
   */
  public String PLUG_IN_NAME = "converter";

  /**
   * Formats the given domain value.
   * @param value the internal representation of the domain value to format.
   * @return the formatted value, ready for display or echo to the user.
   * @throws ConversionException if the value could not be formatted.
   */
  public String format(Object value) throws ConversionException;

  /**
   * Parses the given externalized domain value, generating the internal
   * representation of that value.
   * @param unparsedValue the unparsed value to parse.
   * @return the parsed value.
   * @throws ConversionException if the given value is not valid.
   */
  public Object parse(String unparsedValue) throws ConversionException;

  /**
   * Parses the given externalized domain value without applying arbitrary
   * patterns, according to domain options, generating the internal
   * representation of that value.
   * @param unparsedValue the unparsed value to be parsed.
   * @return the parsed value.
   * @throws ConversionException if the given value is not valid.
   */
  public Object parseGeneric(String unparsedValue) throws ConversionException;

  /**
   * Formats the given domain value without applying arbitrary patterns,
   * according to domain options.
   * @param value the internal representation of the domain value to format.
   * @return the formatted value.
   * @throws ConversionException if the value could not be formatted.
   */
  public String formatGeneric(Object value) throws ConversionException;

  /**
   * Checks whether the given domain value is valid, according to domain
   * options.
   * @param value the value to validate.
   * @throws ConversionException if the given value is not valid.
   */
  public void validate(Object value) throws ConversionException;

  /**
   * Gets the domain class supported by this converter.
   * @return most specific domain class supported by this converter.
   */
  public Class<?> getDomainClass();

  /**
   * Gets the locale to use to parse and format values without applying
   * arbitrary patterns.
   * @return the generic locale.
   */
  public Locale getGenericLocale();

  /**
   * Gets the time zone in which this converter parses and formats values.
   * @return the time zone.
   */
  public TimeZone getTimeZone();

}
