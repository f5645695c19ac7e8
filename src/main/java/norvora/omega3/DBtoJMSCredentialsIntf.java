package norvora.omega3;

/**
 * Allows clients to specify a class that provides the credentials for invoking
 * the DBtoJMSBpo.
 *
 * @deprecated
 */
@Deprecated
public interface DBtoJMSCredentialsIntf {

  /**
   * @return User id
   */
  public abstract String getUserID();

  /**
   *
   * @return Password
   */
  public abstract String getPassword();

}
