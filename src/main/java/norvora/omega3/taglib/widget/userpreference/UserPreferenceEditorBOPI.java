package norvora.omega3.taglib.widget.userpreference;

import norvora.util.common.JDEException;

/**
 * Interface for the UserPreferenceEditor BOPI object.
 */
public interface UserPreferenceEditorBOPI {

  /**
   * This method will get all of the contextual preferences as well as the
   * external user indicator flag for the current logged in session.
   * @return UserPreferenceEditorBOPIResult the result of the service operation
   * @throws JDEException if the server call fails.
   */
  public UserPreferenceEditorBOPIResult getAllUserPreferencesForCurrentUser()
      throws JDEException;

}
