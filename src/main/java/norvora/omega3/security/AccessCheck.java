package norvora.omega3.security;

import norvora.util.common.JDEException;

/**
 * Checks the logged-in user's access: which security identifier (SID) guards
 * a field of a server operation, and whether the user holds a SID.
 */
public interface AccessCheck {

  // ___________________________________________________________________________
  /**
   * Returns the SID that guards a field of a server operation.
   *
   * @param propertyName
   *          the operation and field, as
   *          <code>&lt;Interface_operation&gt;.&lt;field&gt;</code>, the field
   *          being <code>.</code>-separated (e.g.
   *          <code>CodeTable_getOneItem.result.description</code>).
   * @return the SID, or null if the field is not secured.
   * @throws JDEException
   *           if the secured fields cannot be read from the server.
   */
  String checkRestriction(String propertyName) throws JDEException;

  // ___________________________________________________________________________
  /**
   * Checks whether the logged-in user holds a SID.
   *
   * @param securityIdentifer
   *          the SID.
   * @return true if the user holds the SID.
   * @throws JDEException
   *           if the server cannot be asked.
   */
  boolean checkSid(String securityIdentifer) throws JDEException;
}
