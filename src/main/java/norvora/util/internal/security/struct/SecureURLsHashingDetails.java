package norvora.util.internal.security.struct;

import norvora.util.type.struct.Struct;

/** How secure URLs are hashed. */
public final class SecureURLsHashingDetails
  extends Struct<SecureURLsHashingDetails> {

  private static final long serialVersionUID = 1L;

  /** The message digest algorithm. */
  public String messageDigestAlgorithm = "";

  /** The salt of the digest. */
  public String messageDigestSalt = "";

  /** How many times the digest is applied. */
  public int messageDigestIterationCount;
}
