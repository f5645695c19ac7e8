package norvora.util.client.security;

import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The class that manages the security details used to generate and verify Hashes in URL's in the application.
 *
 */
public final class SecureURLsSecurityDetails {

  /**
   * Created on the first getInstance call and shared afterwards.
   */
  private static SecureURLsSecurityDetails singleton;

  private final Map<String, String> securityDetailsMap = Collections
    .synchronizedMap(new HashMap<String, String>());

  private SecureURLsSecurityDetails() {
    // Enforce singleton pattern
  }

  /**
   * Get an instance of the SecureURLsSecurityDetails
   * @return Instance of SecureURLsSecurityDetails
   */
  public static SecureURLsSecurityDetails getInstance() {

    if (singleton == null) {
      singleton = new SecureURLsSecurityDetails();
    }

    return singleton;
  }

  /**
   * Check if map contains a specific secureURLs security details key
   * @param key The key or id of a security detail
   * @return Boolean value of if key is contained within map
   */
  public boolean contains(final String key) {

    // This is true even when the stored value is null.
    return securityDetailsMap.containsKey(key);
  }

  /**
   * Get the value of Message Digest Algorithm security detail
   * @return Value of messageDigestAlgorithm
   */
  public String getMessageDigestAlgorithm() {

    // An absent or null value yields an empty string, never null.
    String messageDigestAlgorithm = securityDetailsMap
      .get("messageDigestAlgorithm");

    if (messageDigestAlgorithm != null) {
      return messageDigestAlgorithm;
    }

    return "";
  }

  /**
   * Get the value of Message Digest Iteration Count security detail
   * @return Value of messageDigestIterationCount
   */
  public int getMessageDigestIterationCount() {

    String messageDigestIterationCount = securityDetailsMap
      .get("messageDigestIterationCount");

    if (messageDigestIterationCount != null) {
      // A stored value that is not a decimal integer throws NumberFormatException. An absent value
      // yields 0.
      return Integer.parseInt(messageDigestIterationCount);
    }

    return 0;
  }

  /**
   * Get the value of Message Digest Salt security detail, Base64-decoded into a byte[]
   * @return Value of messageDigestSalt
   */
  public byte[] getMessageDigestSalt() {

    String messageDigestSalt = securityDetailsMap.get("messageDigestSalt");

    // A missing or empty salt yields an empty array. A value that is not valid Base64 throws
    // IllegalArgumentException.
    if (messageDigestSalt != null && !messageDigestSalt.isEmpty()) {
      return Base64.getDecoder().decode(messageDigestSalt);
    }

    return new byte[0];
  }

  /**
   * Add/put a security detail into the map.
   * Security details will not be overwritten
   * @param key The id of key of security detail
   * @param value Value of the security detail
   */
  public void put(final String key, final String value) {

    // Existing non-null values are never replaced. Call clearSecurityDetails before storing a
    // different value for a key.
    if (securityDetailsMap.get(key) == null) {
      securityDetailsMap.put(key, value);
    }
  }

  /**
   * Clear/remove all security details from the map.
   */
  public void clearSecurityDetails() {

    securityDetailsMap.clear();
  }

  /**
   * Check if the security details map is empty.
   *
   * @return true if it is empty, false otherwise.
   */
  public boolean isEmpty() {

    return securityDetailsMap.isEmpty();
  }

}
