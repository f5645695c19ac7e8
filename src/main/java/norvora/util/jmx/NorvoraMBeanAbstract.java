package norvora.util.jmx;

/**
 * The base of the MBeans that keep statistics per user. Invocations without a
 * user are kept under the generic username <code>-</code>, under which an
 * MBean also keeps the totals of all users.
 */
public abstract class NorvoraMBeanAbstract {

  /** The generic username. */
  private static final String GENERIC_USERNAME = "-";

  // ___________________________________________________________________________
  /**
   * Returns the key that the statistics of a user are kept under.
   *
   * @param username the username, or null for an invocation without a user.
   * @return the username, or the generic username if there is none.
   */
  protected String getUsernameKey(final String username) {

    return username == null || username.length() == 0 ? GENERIC_USERNAME
      : username;
  }

  // ___________________________________________________________________________
  /**
   * Returns whether a key is the generic username.
   *
   * @param username a key from {@link #getUsernameKey(String)}.
   * @return true for the generic username.
   */
  protected boolean isGenericUsername(final String username) {
    return GENERIC_USERNAME.equals(username);
  }
}
