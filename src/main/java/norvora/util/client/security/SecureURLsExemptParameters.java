package norvora.util.client.security;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The class that manages the mappings between parameters and exempt values.
 * Whenever we need to ignore certain parameter value when a URL is generated,
 * it can be done by adding an entry into this map.
 *
 * By default, if a parameter value for the given parameter is not present in the
 * map, then it will be included when the URL is generated.
 */
public final class SecureURLsExemptParameters {

  // Singleton.
  private static SecureURLsExemptParameters singleton;

  // Used to store the parameter id to exempt value mapping.
  // Only the first value put for a parameter id is kept.
  private final Map<String, String> exemptParamsMap = Collections
    .synchronizedMap(new HashMap<String, String>());

  private SecureURLsExemptParameters() {
    // Enforcing the singleton design pattern.
  }

  /**
   * The instance object is used if and when to maintain the singleton nature
   * of this class.
   *
   * @return Instance of SecureURLsExemptParameters
   */
  public static SecureURLsExemptParameters getInstance() {

    // The instance is created on the first call and the same one is returned afterwards.
    if (singleton == null) {
      singleton = new SecureURLsExemptParameters();
    }

    return singleton;
  }

  /**
   * Returns if the exempt parameters map contain the given id.
   *
   * @param id
   *          of the exempt parameter
   *
   * @return true or false depending if the id is present the map or not.
   */
  public boolean contains(final String id) {

    // This is true for an id stored with a null value, even though get returns null for it.
    return exemptParamsMap.containsKey(id);

  }

  /**
   * Get the exempt value of the given parameter.
   *
   * @param key
   *          The parameter name
   *
   * @return the exempt parameter value
   */
  public String get(final String key) {

    // Returns null when the parameter has no exempt value, in which case the parameter is kept in
    // the URL.
    return exemptParamsMap.get(key);
  }

  /**
   * Add the exempt parameter to the map if there is no value for that
   * parameter. The parameter will be considered as exempt if a value for it
   * has been added to the map.
   *
   * @param id
   *          The parameter name,
   * @param exemptValue
   *          The exempt value used to avoid inclusion of the parameter in
   *          the URL.
   */
  public void put(final String id, final String exemptValue) {

    // The first non-null value wins and later puts for the same id are ignored. An id stored with
    // a null value can still be given a value later.
    if (exemptParamsMap.get(id) == null) {
      exemptParamsMap.put(id, exemptValue);
    }
  }

  /**
   * Delete all exempt parameter entries.
   */
  public void clearAllExemptParams() {

    // After clearing, put can store new values for ids that were set before.
    exemptParamsMap.clear();
  }

  /**
   * Check if the exempt parameter map is empty.
   *
   * @return true if it is empty, false otherwise.
   */
  public boolean isEmpty() {

    return exemptParamsMap.isEmpty();
  }

}
