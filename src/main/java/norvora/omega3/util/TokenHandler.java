package norvora.omega3.util;

import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This is a utility class to generate unique synchronizer tokens for a session,
 * or validate tokens submitted upon request. A set of tokens is maintained in
 * the session; tokens older than the configured timeout are discarded when a
 * request is validated. A token is validated against this set of tokens. By
 * maintaining a set of tokens, the problem whereby users open multiple windows
 * and click buttons within them each time they complete a task (having already
 * completed another task in a different window in the meantime) does not cause
 * an error.
 *
 */
public final class TokenHandler {

  /**
   * The name of the request attribute used to store the message to be displayed
   * if the original synchronizer token does not match the synchronizer token
   * provided in the latest request from the client i.e. the transaction is
   * considered stale.
   */
  public static final String REQUEST_ATTRIBUTE_SYNCH_ERROR = "norvora.synch.error";

  /** The name of the session attribute used to store the tokens. */
  private final static String SESSION_ATTRIBUTE_SYNCH = "norvora.synch";

  /**
   * The value is in seconds; isTokenValid multiplies it by 1000 to compare it with token ages in
   * milliseconds.
   */
  private final static String PROP_SYNCH_TIMEOUT = "synchronizer.token.timeout";

  private TokenHandler() {
  }

  /**
   * Adds a newly generated token to the list of tokens being maintained in the
   * session.
   *
   * @param session
   * the session to which the token will be added
   * @param request
   * the current request
   * @return the token that was generated
   */
  public static String addToken(final HttpSession session,
    final HttpServletRequest request) {

    final SynchToken token = new SynchToken(request);
    // The queue is created on first use. Its weakly consistent iterator lets isTokenValid remove
    // entries while another request of the same session adds one, without
    // ConcurrentModificationException.
    Collection<SynchToken> tokens = (Collection) session
      .getAttribute(SESSION_ATTRIBUTE_SYNCH);
    if (tokens == null) {
      tokens = new ConcurrentLinkedQueue<SynchToken>();
    }
    tokens.add(token);
    session.setAttribute(SESSION_ATTRIBUTE_SYNCH, tokens);

    return token.getToken();
  }

  /**
   * Identifies if a token in the request matches one of the tokens stored in
   * the session. The matched token and any expired tokens are removed. This
   * helps ensure that there are only valid (or recently valid) tokens in the
   * set.
   *
   * @param request
   *          the request to have its token checked
   *
   * @return whether the synchronizer token in the request has a match in the
   *         list of maintained tokens.
   *
   * @throws RequestException if the request is invalid.
   */
  public static boolean isTokenValid(final HttpServletRequest request)
    throws RequestException {

    // Boolean.valueOf is true only for "true" in any case. A missing property disables checking,
    // and every request passes.
    final boolean enableSyncToken = Boolean.valueOf(CDEJResources
      .getConfigProperty("norvora.omega3.ApplicationConfiguration",
        "use.synchronizer.token"));

    if (enableSyncToken) {
      final Collection<SynchToken> tokens = (Collection) request.getSession()
        .getAttribute(SESSION_ATTRIBUTE_SYNCH);

      final RequestItem ri = RequestHandlerFactory.getRequestHandler(request)
        .getRequestItem("__o3synch");

      if (ri != null) {
        final String requestToken = ri.getValue();
        boolean tokenValid = false;

        // If no token has been issued in this session yet, there is no match.
        if (tokens != null) {
          final long currentTime = System.currentTimeMillis();
          // This is parsed only when both a request token and a token set exist. A missing or
          // non-numeric value throws NumberFormatException.
          final int timeout = Integer.parseInt(CDEJResources.getConfigProperty(
            "norvora.omega3.ApplicationConfiguration", PROP_SYNCH_TIMEOUT));
          final Iterator<SynchToken> i = tokens.iterator();

          while (i.hasNext()) {

            final SynchToken token = i.next();

            // The match test comes before the age test, so a matching token is accepted whatever
            // its age and then removed, which makes each token usable once. The loop does not stop
            // at a match, so expired tokens are pruned in the same pass.
            if (requestToken.equals(token.getToken())) {
              tokenValid = true;
              i.remove();
            } else {

              // timeout * 1000 is int arithmetic and overflows above 2,147,483 seconds.
              if (currentTime - token.getTime() >= timeout * 1000) {
                i.remove();
              }
            }
          }
        }
        return tokenValid;
      }

      // No token in the request
      final boolean syncTokenMandatory = Boolean.valueOf(CDEJResources
        .getConfigProperty("norvora.omega3.ApplicationConfiguration",
          "synchronizer.token.mandatory"));

      // A request without a token passes unless the mandatory property is "true".
      return !syncTokenMandatory;
    } else {
      return true;
    }
  }
}
