/*
 * Answers field-level security questions by calling the server. checkRestriction maps a name of
 * the form operation.field to the SID that guards that field. It loads the whole secured-field
 * table once, under the instance lock, and keeps it for the life of the object, so
 * AccessCheckFactory.reset is how the table gets read again. checkSid makes a fresh server call on
 * every use and caches nothing.
 */
package norvora.omega3.security;

import norvora.util.client.Trace;
import norvora.util.common.JDEException;
import norvora.util.interfaces.FieldLevelSecurityRuntimePkg.FieldLevelSecurityRuntime_getAllSecuredFields_TH;
import norvora.util.interfaces.FieldLevelSecurityRuntimePkg.FieldLevelSecurityRuntime_isSIDAuthorised_TH;

import java.util.HashMap;
import java.util.Map;

/**
 * The {@link AccessCheck} that asks the server's field-level security. The
 * secured fields are read from the server once, on first use.
 */
final class ClientAccessCheck implements AccessCheck {

  /** The SIDs that guard fields, by operation and field name. */
  private Map<String, String> securedFields;

  // ___________________________________________________________________________
  /**
   * @see AccessCheck#checkRestriction(String)
   */
  public synchronized String checkRestriction(final String propertyName)
    throws JDEException {

    // The lock makes concurrent first calls load the table only once. If the server call throws,
    // the field stays null and the next call tries again.
    if (securedFields == null) {
      final FieldLevelSecurityRuntime_getAllSecuredFields_TH fields =
        new FieldLevelSecurityRuntime_getAllSecuredFields_TH();
      fields.callServer();
      // The three arrays are parallel: entry i of each describes the same secured field.
      final String[] operations = fields.getUntranslatedProperties(
        FieldLevelSecurityRuntime_getAllSecuredFields_TH.result$dtls$operationName_idx);
      final String[] names = fields.getUntranslatedProperties(
        FieldLevelSecurityRuntime_getAllSecuredFields_TH.result$dtls$fieldName_idx);
      final String[] sids = fields.getUntranslatedProperties(
        FieldLevelSecurityRuntime_getAllSecuredFields_TH.result$dtls$sidName_idx);
      final Map<String, String> map = new HashMap<String, String>();
      for (int i = 0; i < sids.length; i++) {
        // An operation "PersonOp" with field "title" gives the key "PersonOp.title"; if a key
        // repeats, the later row replaces the earlier one.
        map.put(operations[i] + '.' + names[i], sids[i]);
      }
      // The field is assigned only after the map is complete, so a failure partway through never
      // leaves a half-filled table.
      securedFields = map;
    }
    // Returns null when no SID guards the name.
    return securedFields.get(propertyName);
  }

  // ___________________________________________________________________________
  /**
   * @see AccessCheck#checkSid(String)
   */
  public boolean checkSid(final String securityIdentifer)
    throws JDEException {

    final FieldLevelSecurityRuntime_isSIDAuthorised_TH check =
      new FieldLevelSecurityRuntime_isSIDAuthorised_TH();
    check.setFormattedProperty(
      FieldLevelSecurityRuntime_isSIDAuthorised_TH.sidName$sidName_idx,
      securityIdentifer);
    check.callServer();
    // A null or non-Boolean result counts as not authorised.
    final boolean authorised = Boolean.TRUE.equals(check.getRawProperty(
      FieldLevelSecurityRuntime_isSIDAuthorised_TH.result$value_idx));
    Trace.debug("norvora.omega3.security.ClientAccessCheck.checkSid",
      securityIdentifer, String.valueOf(authorised));
    return authorised;
  }
}
