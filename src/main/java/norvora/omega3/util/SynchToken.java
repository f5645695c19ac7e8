package norvora.omega3.util;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

/**
 * A synchronizer token kept in the session by {@link TokenHandler}: an
 * unguessable value placed on a form and the time it was generated, so that a
 * repeated or stale submission of the form can be recognised.
 */
public final class SynchToken implements Serializable {

  private static final long serialVersionUID = 1L;

  private static final SecureRandom RANDOM = new SecureRandom();

  /** The token value. */
  private final String token;

  /** The time the token was generated, in milliseconds. */
  private final long time;

  // ___________________________________________________________________________
  /**
   * Generates a new token for a request.
   *
   * @param request the request whose response will carry the token.
   */
  public SynchToken(final HttpServletRequest request) {

    final byte[] bytes = new byte[16];
    RANDOM.nextBytes(bytes);
    token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    time = System.currentTimeMillis();
  }

  // ___________________________________________________________________________
  /**
   * Returns the token value.
   *
   * @return the token value.
   */
  public String getToken() {

    return token;
  }

  // ___________________________________________________________________________
  /**
   * Returns the time the token was generated.
   *
   * @return the time in milliseconds.
   */
  public long getTime() {

    return time;
  }
}
