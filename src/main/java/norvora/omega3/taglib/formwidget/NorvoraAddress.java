package norvora.omega3.taglib.formwidget;

import norvora.omega3.config.appconfig.AddressFormat;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds the six address header fields and the name=value elements. The header is written in two
 * forms: a single line split by '|', and a newline-separated form for the server.
 */
public class NorvoraAddress {

  /**
   * Matches the six header fields read by parseAddressData and setAddressHeader.
   */
  public static final int NUM_HEADER_TOKENS = 6;

  // values for address elements
  private final Map<String, String> elementValues = new HashMap<String, String>();

  // The different parts of an address
  private String addressID;
  private String countryCode;
  private String formatName;
  private boolean modifiableInd;
  private String versionNo;
  private String widgetVersion;

  public NorvoraAddress() {
    // formatName and countryCode stay null, so the header shows them as "null", giving
    // "1|0|null|null|1|0|".
    setDefaults(null);
  }

  public NorvoraAddress(AddressFormat format) {
    setDefaults(format);
  }

  public NorvoraAddress(String addressData) {
    parseAddressData(addressData);
  }

  /**
   * Returns the value of a named element.
   * @param name of the element.
   * @return null if the element is not found.
   */
  public String getAddressElement(String name) {
    return elementValues.get(name);
  }

  /**
   * Returns a | delimited first line of the address header
   * from information contained in this address.
   * @return The address header line (with trailing |)
   */
  public String getAddressHeader() {
    // The field order must match setAddressHeader.
    return widgetVersion + "|" + addressID + "|" + getAddressFormatName() + "|"
        + countryCode + "|" + (modifiableInd ? "1" : "0") + "|" + versionNo
        + "|";

  }

  /**
   * Returns a newline delimited first line of the address header
   * from information contained in this address. Used to send
   * address data to the server.
   * @return The address header line (with trailing newline)
   */
  public String getServerAddressHeader() {
    return widgetVersion + "\n" + addressID + "\n" + getAddressFormatName()
        + "\n" + countryCode + "\n" + (modifiableInd ? "1" : "0") + "\n"
        + versionNo + "\n";
  }

  /**
   * Returns the format/name for the address.
   * @return The address format name.
   */
  public String getAddressFormatName() {
    return formatName;
  }

  /**
   * Parses partial address data and extracts the header and information contained
   * within the body.
   * @param addressData contains the header and body.
   */
  public void parseAddressData(String addressData) {
    // Consecutive delimiters count as one, so CRLF and blank lines are skipped. Fewer than six
    // header lines throws NoSuchElementException.
    StringTokenizer aTokens = new StringTokenizer(addressData, "\n\r");
    String elName = null;
    String elValue = null;
    String addressElement = null;

    widgetVersion = aTokens.nextToken();
    addressID = aTokens.nextToken();
    formatName = aTokens.nextToken();
    countryCode = aTokens.nextToken();
    // Only "1" means modifiable. Any other token gives false.
    modifiableInd = aTokens.nextToken().equals("1");
    versionNo = aTokens.nextToken();

    // Process the data elements, each in the form name=value.
    while (aTokens.hasMoreTokens()) {
      addressElement = aTokens.nextToken();
      // Every element line must contain '='. The name ends at the first '=', so "a=b=c" gives name
      // "a" and value "b=c".
      int equalsPos = addressElement.indexOf('=');
      elName = addressElement.substring(0, equalsPos);
      elValue = addressElement.substring(equalsPos + 1);

      if (elValue == null) {
        elValue = "";
      }

      // Store the element value.
      elementValues.put(elName, elValue);
    }

  }

  /**
   * Sets the value of a named element to the supplied value.
   * @param name of the element.
   * @param value of the element.
   */
  public void setAddressElement(String name, String value) {
    elementValues.put(name, value);
  }

  /**
   * Splits the single line address data header into its components and sets the data
   * within this address object.
   * @param addressHeader - | delimited header
   */
  public void setAddressHeader(String addressHeader) {
    StringTokenizer aTokens = null;

    // Break the header into its data
    aTokens = new StringTokenizer(addressHeader, "|");

    // Empty fields between '|' are skipped, so "1||x" moves the later tokens one field forward.
    widgetVersion = aTokens.nextToken();
    addressID = aTokens.nextToken();
    formatName = aTokens.nextToken();
    countryCode = aTokens.nextToken();
    modifiableInd = aTokens.nextToken().equals("1");
    versionNo = aTokens.nextToken();
  }

  private void setDefaults(AddressFormat format) {
    widgetVersion = "1";
    addressID = "0";
    modifiableInd = true;
    versionNo = "0";
    if (format != null) {
      formatName = format.getName();
      countryCode = format.getCountryCode();
    }

  }

  @Override
  public String toString() {
    StringBuffer result = new StringBuffer(200);
    result.append(getServerAddressHeader());
    // The element lines come out in HashMap order, which is not defined. The result uses the
    // newline header form that parseAddressData reads.
    for (String name : elementValues.keySet()) {
      String value = elementValues.get(name);
      result.append(name);
      result.append('=');
      result.append(value);
      result.append('\n');
    }
    return result.toString();
  }

}
