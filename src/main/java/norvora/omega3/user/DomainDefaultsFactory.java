package norvora.omega3.user;

import javax.servlet.http.HttpSession;

/**
 * A factory class is provided for creating DomainDefaults instances. This
 * will use the default UserPreferences bound to the outgoing
 * HttpSession. This isn't strictly necessary as infrastructure
 * DomainDefaults do not behave differently for different users.
 */
public final class DomainDefaultsFactory {

  /**
   * private constructor to prevent instances of this class being created
   */
  private DomainDefaultsFactory() {
    // Empty constructor
  }

  /**
   * Creates domain defaults for the user associated with this session.
   *
   * @param session The http session
   *
   * @return the domain defaults
   */
  public static DomainDefaults getDomainDefaults(final HttpSession session) {

    // A new instance is created on every call. The session is used only for the preferences
    // lookup, whose result the constructor ignores.
    return new DomainDefaults(UserPreferencesFactory
      .getUserPreferences(session));
  }
}
