/*
 * Supplies a fixed user ID and a password decrypted from a static configuration property, for use
 * as DBtoJMS credentials.
 */
package norvora.omega3;

import norvora.util.resources.Configuration;
import norvora.util.security.EncryptionUtil;

/**
 * Default credentials provider, reading the encrypted password from the
 * static configuration.
 */

public class DBtoJMSDefaultCredentials implements DBtoJMSCredentialsIntf {

  @Override
  public String getPassword() {

    // Any failure reading or decrypting the property is printed to standard output, then rethrown
    // unchecked.
    try {
      return EncryptionUtil
          .decryptPassword(Configuration
              .getStaticProperty("dbtojms.credentials.encr.text"));

    } catch (Exception e) {
      e.printStackTrace(System.out);
      throw new RuntimeException(e);
      }

  }

  @Override
  public String getUserID() {

    return "DBTOJMS";

  }

}
