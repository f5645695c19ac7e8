package norvora.omega3.mockobjects;

import norvora.omega3.security.AccessCheck;
import norvora.util.client.ClientException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
  * Provides the ability to perform an access check and restrict access to 
  * properties.
  */ 
public class MockClientAccessCheck implements AccessCheck {
  
  private final Set<String> disallowedSids = new HashSet<String>();

  private final Map<String, String> keyToSid = new HashMap<String, String>();
 
  /**
   * Starts with these SIDs disallowed and maps one property to a disallowed SID, so checks on that
   * property fail by default.
   */
  public MockClientAccessCheck() {
    addDisallowedSid("Rodzilla.LetMeIn");
    addDisallowedSid("MockTextHelper.failSecurity.homerID"); // For unit test
    addDisallowedSid("PersonAdmin.unauthorised"); // For unit test
    keyToSid.put("MockTextHelper_failSecurity.dtls.homerID",
      "MockTextHelper.failSecurity.homerID");
  }
  
  /**
   * @see AccessCheck#checkRestriction(String)
   */
  public String checkRestriction(String propertyName) {
    // Returns the SID guarding the property, or null when the property has no restriction.
    return keyToSid.get(propertyName);
  }
  
  /**
   * @see AccessCheck#checkSid(java.lang.String)
   */
  public boolean checkSid(String securityIdentifer)
      throws ClientException {
    // A null SID is always refused. Any other SID passes unless it was added to the disallowed
    // set.
    return securityIdentifer != null && !disallowedSids.contains(securityIdentifer);
  }

  /**
   * Adds a security id to the hashset of disallowed sids.
   * 
   * @param securityID The id to add to the set.
   */
  public void addDisallowedSid(String securityID) {
    disallowedSids.add(securityID);
  }
  
  /**
   * Adds a property to SID mapping.
   * 
   * @param propertyName The name of the property.
   * @param securityID The SID
   */
  public void addPropertyToSidMapping(String propertyName, String securityID) {
    keyToSid.put(propertyName, securityID);
  }

  /**
   * Clears the set of disallowed SIDS.
   * 
   */
  public void resetDisallowedSids() {
    // Only the disallowed set is cleared, and property-to-SID mappings remain.
    disallowedSids.clear();
  }
}
