package norvora.util.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the passwords that are given encrypted to the web client (the
 * DBtoJMS credentials in the static configuration and in requests).
 * <p>
 * Scheme: AES-128 in CBC mode with PKCS#5 padding, under the fixed key below;
 * the encrypted text is the Base64 encoding of the 16-byte IV followed by the
 * cipher text of the UTF-8 password. As the key is in this class, the scheme
 * keeps passwords out of plain sight in files and URLs; it does not protect
 * them from anyone who can read the application. A password is encrypted
 * with:
 * </p>
 * <pre>
 * iv=$(openssl rand -hex 16)
 * { echo -n $iv | xxd -r -p; printf '%s' 'the password' |
 *   openssl enc -aes-128-cbc -K c4cba6bd6f6e7a3c629fad01ddaa0e75 -iv $iv; } |
 *   base64 -w0
 * </pre>
 */
public final class EncryptionUtil {

  /** The key. */
  private static final SecretKeySpec KEY = new SecretKeySpec(
    HexFormat.of().parseHex("c4cba6bd6f6e7a3c629fad01ddaa0e75"), "AES");

  /** The length of the IV in bytes. */
  private static final int IV_LENGTH = 16;

  // ___________________________________________________________________________
  /**
   * Not instantiable.
   */
  private EncryptionUtil() {
  }

  // ___________________________________________________________________________
  /**
   * Decrypts a password.
   *
   * @param encrypted the encrypted password, as described above.
   * @return the password, empty for an empty text.
   * @throws GeneralSecurityException if the text is not an encrypted
   * password (wrong length or padding).
   * @throws IllegalArgumentException if the text is not Base64.
   */
  public static String decryptPassword(String encrypted)
    throws GeneralSecurityException {

    if (encrypted.isEmpty()) {
      return encrypted;
    }
    byte[] data = Base64.getDecoder().decode(encrypted.trim());
    if (data.length <= IV_LENGTH) {
      throw new GeneralSecurityException("encrypted password too short");
    }
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, KEY,
      new IvParameterSpec(data, 0, IV_LENGTH));
    return new String(cipher.doFinal(Arrays.copyOfRange(data, IV_LENGTH,
      data.length)), StandardCharsets.UTF_8);
  }
}
