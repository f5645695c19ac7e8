package norvora.omega3.config.appconfig;

/**
 * Holds one LOCALE_MAPPING entry of the address configuration. The LOCALE attribute fills
 * localeCode and ADDRESS_FORMAT_NAME fills addressFormatName, so en_US maps to US_ADDRESS. Either
 * field stays null when its attribute is absent.
 */
public class LocaleMapping {

  private String localeCode;

  private String addressFormatName;

  /**
   * Method to access the addressFormatName.
   * 
   * @return the addressFormatName.
   */
  public String getAddressFormatName() {

    return addressFormatName;

  }

  /**
   * Method to access the localeCode.
   * 
   * @return the localeCode.
   */
  public String getLocaleCode() {

    return localeCode;

  }

  /**
   * Method to set the addressFormatName.
   * 
   * @param addressFormatName
   *          - the address format name.
   */
  public void setAddressFormatName(String addressFormatName) {
    this.addressFormatName = addressFormatName;
  }

  /**
   * Method to set the localeCode.
   * 
   * @param localeCode
   *          the locale code
   */
  public void setLocaleCode(String localeCode) {
    this.localeCode = localeCode;
  }
}
