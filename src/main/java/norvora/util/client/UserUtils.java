package norvora.util.client;

import norvora.util.common.JDEException;

import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class provides a number of utility methods that can be used to help
 * maintain a user's client session. Each method delegates to
 * norvora.omega3.util.UserUtils.
 */
public final class UserUtils {

  /**
   * This is a static facade. Every method passes its arguments unchanged to
   * norvora.omega3.util.UserUtils, so results, nulls and exceptions are whatever that class
   * produces.
   */
  private UserUtils() {
    // do nothing
  }

  /**
   * Sets the user's preferences from the user's session.
   *
   * @param aSession
   *          the HttpSession object pertaining to the current users session.
   * @throws JDEException
   *          if the preferences cannot be set.
   */
  public static void setUserPreferences(HttpSession aSession)
    throws JDEException {
    // A JDEException from the delegate propagates as is, without wrapping.
    norvora.omega3.util.UserUtils.setUserPreferences(aSession);
  }

  /**
   * Returns the current users timezone setting.
   *
   * @return the current users timezone setting.
   */
  public static TimeZone getUserTimeZone() {
    // No session or request is passed in, so the delegate has to determine the current user
    // itself.
    return norvora.omega3.util.UserUtils.getUserTimeZone();
  }

  /**
   * Determines where the user should be redirected to reach the home screen.
   *
   * @param aRequest
   *          the HttpServletRequest object giving information about the request
   *          URI.
   *
   * @param aUserSession
   *          the user's session object giving information about the user's on
   *          going session with the application.
   *
   * @return the location of the page the user should be redirected to.
   */
  public static String getRedirectHome(
    final HttpServletRequest aRequest,
    final HttpSession aUserSession) {

    // Both the request and the session are forwarded unchanged.
    return norvora.omega3.util.UserUtils.getRedirectHome(aRequest, aUserSession);

  }

  /**
   * Returns the application ID for the request.
   *
   * @param aRequest
   *          The request to read the application ID from.
   * @return The applicationID for the request.
   * @throws JDEException
   *          if the application ID cannot be determined.
   */
  public static String getApplicationID(HttpServletRequest aRequest)
    throws JDEException {
    // A JDEException from the delegate propagates as is, without wrapping.
    return norvora.omega3.util.UserUtils.getApplicationID(aRequest);

  }
}
