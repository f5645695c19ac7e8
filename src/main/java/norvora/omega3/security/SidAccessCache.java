package norvora.omega3.security;

import norvora.util.common.JDEException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * The logged-in user's access to security identifiers (SIDs), asked of the
 * {@link AccessCheck} once per SID and session and kept in the session (the
 * same map that field-level security checks of the tags use).
 */
public class SidAccessCache {

  /** The session attribute that holds the access by SID. */
  private static final String kAccessRightsCache = "__o3rpu__AccessRightsCache";

  /** The session attribute that holds the reload the access was asked after. */
  private static final String kAccessRightsReload = "__o3rpu__AccessRightsReload";

  /** The reloads of the client security caches so far. */
  private static volatile int reloads;

  /** The access by SID of the session. */
  private final Map<String, Boolean> access;

  // ___________________________________________________________________________
  /**
   * Creates the cache of a session.
   *
   * @param session
   *          the user's session.
   */
  @SuppressWarnings("unchecked")
  public SidAccessCache(final HttpSession session) {

    synchronized (session) {
      Map<String, Boolean> map =
        (Map<String, Boolean>) session.getAttribute(kAccessRightsCache);
      final Integer reload = Integer.valueOf(reloads);
      if (map == null
        || !reload.equals(session.getAttribute(kAccessRightsReload))) {
        map = new HashMap<String, Boolean>(100);
        session.setAttribute(kAccessRightsCache, map);
        session.setAttribute(kAccessRightsReload, reload);
      }
      access = map;
    }
  }

  // ___________________________________________________________________________
  /**
   * Checks whether the user holds a SID.
   *
   * @param sid
   *          the SID, e.g. a class name guarded by the SID of that name.
   * @return true if the user holds the SID.
   * @throws JDEException
   *           if the server cannot be asked.
   */
  public boolean checkAccess(final String sid) throws JDEException {

    Boolean hasAccess = access.get(sid);
    if (hasAccess == null) {
      hasAccess = Boolean.valueOf(AccessCheckFactory.getInstance().checkSid(sid));
      access.put(sid, hasAccess);
    }
    return hasAccess.booleanValue();
  }

  // ___________________________________________________________________________
  /**
   * Clears the access by SID of every session: each asks the server again.
   */
  public static synchronized void clearAll() {
    reloads++;
  }
}
