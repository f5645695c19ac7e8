package norvora.omega3.config.appconfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Address Configuration is the main container of details about address
 * configuration. It provides the top-level references to the different types and
 * formats of addresses and the global default address format.
 */
public class AddressConfig {

  /**
   * Both maps are created lazily on the first add and stay null until then; every lookup checks
   * for null first.
   */
  private Map<String, AddressFormat> formatsByName;
  private Map<String, String> formatNamesByLocale;
  private String defaultFormat;
  private String defaultCountryCode;

  /**
   * Get the default format to use when no format is specified on a per-instance
   * basis.
   */
  public String getDefaultFormat() {
    return defaultFormat;
  }

  /**
   * Set the value of the default address format.
   */
  public void setDefaultFormat(String value) {
    defaultFormat = value;
  }

  /**
   * Get the default country code.
   * @return the country code
   */
  public String getDefaultCountryCode() {
    return defaultCountryCode;
  }

  /**
   * @param value
   *          the default country code to set
   */
  public void setDefaultCountryCode(String value) {
    defaultCountryCode = value;
  }

  /**
   * Add an address format to the address configuration.
   */
  public void addAddressFormat(AddressFormat format) {

    if (formatsByName == null)
      formatsByName = new HashMap<String, AddressFormat>();

    // A format with a name already present replaces the earlier one.
    formatsByName.put(format.getName(), format);
  }

  /**
   * Add a locale mapping to the address configuration.
   */
  public void addLocaleMapping(LocaleMapping localeMapping) {

    if (formatNamesByLocale == null)
      formatNamesByLocale = new HashMap<String, String>();

    // Keys are matched against Locale.toString(), so a mapping for Locale.UK must use "en_GB". A
    // repeated locale code replaces the earlier mapping.
    formatNamesByLocale.put(localeMapping.getLocaleCode(),
        localeMapping.getAddressFormatName());
  }

  /**
   * Get the address format for the supplied locale.
   */
  public AddressFormat getAddressFormat(Locale locale) {

    // Default the format name to null so that we know whether we've found a
    // locale mapping for the given locale.
    String addressFormatName = null;
    String localeCode = null;

    // Only try and search for the locale if one is given. Passing null will
    // cause the default format to be returned.
    if (locale != null) {

      // Retrieve the locale code for this Locale instance. The value returned
      // from Locale.toString() is used to index the locale mappings.
      localeCode = locale.toString();

      // If the address config contains any locale mappings, attempt to resolve
      // the format name for the locale code.
      if (formatNamesByLocale != null) {
        addressFormatName = formatNamesByLocale.get(localeCode);
      }
    }

    // With no locale, no mappings or no match, the configured default format name is used.
    if (addressFormatName == null) {
      addressFormatName = defaultFormat;
    }

    // With neither a mapping nor a default, the built-in names "UK" (for en_GB only) or "US" are
    // looked up. A null locale gives "US". Either name must have been added with addAddressFormat,
    // or null is returned.
    if (addressFormatName == null) {

      if ("en_GB".equals(localeCode)) {
        // Without a mapping, en_GB falls back to the UK format.
        return getAddressFormat("UK");
      } else
        // Without a mapping, any other locale falls back to the US format.
        return getAddressFormat("US");
    } else {
      return getAddressFormat(addressFormatName);
    }
  }

  /**
   * Get the address format for the supplied name.
   */
  public AddressFormat getAddressFormat(String name) {

    if (formatsByName != null) {
      // An unknown name, or a lookup before any format has been added, returns null.
      return formatsByName.get(name);
    }

    return null;
  }

}
