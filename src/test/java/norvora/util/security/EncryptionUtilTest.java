package norvora.util.security;

import static org.junit.Assert.assertEquals;

import java.security.GeneralSecurityException;
import java.util.Base64;

import org.junit.Test;

/**
 * Tests the decryption of DBtoJMS passwords.
 */
public class EncryptionUtilTest {

  /**
   * A password encrypted with the openssl command of the class comment is
   * decrypted.
   */
  @Test
  public void decryptsOpensslEncryptedPassword() throws Exception {

    // The expected text holds a non-ASCII character, which the decrypted text must keep.
    assertEquals("dbtojms-Pässw0rd", EncryptionUtil.decryptPassword(
      "n5N03Q1zJ7tlUd9IMJjlAMNz6KNgup3bxZeR+dFKWB/kZouJW3cs6w/r4MUBseaa"));
  }

  /**
   * Text that is not an encrypted password is rejected.
   */
  @Test(expected = GeneralSecurityException.class)
  public void rejectsPlainPassword() throws Exception {
    // The input is valid Base64, so the expected exception comes from the decryption, not from the
    // decoding.
    EncryptionUtil.decryptPassword(
      Base64.getEncoder().encodeToString("a plain password!".getBytes()));
  }
}
