package norvora.omega3.taglib.widget.userpreference;

/**
 * The POJO used to hold the contents of the result of the getAllUserPreferencesForCurrentUser 
 * in the UserPreferenceEditor BOPI.
 *
 */
public final class UserPreferenceEditorBOPIResult {

  /**
   * The userPreference XML.
   */
  private String userPreferenceXML;

  /**
   * The external user indicator.
   */
  private boolean externalUserInd;

  /**
   * Returns the userPreference XML.
   * @return String the userPreference XML.
   */
  public String getUserPreferenceXML() {

    // Null until setUserPreferenceXML is called.
    return userPreferenceXML;
  }

  /**
   * Sets a new value for the userPreference XML
   * @param userPreferenceXML The updated value of the userPreference XML.
   */
  public void setUserPreferenceXML(String userPreferenceXML) {

    this.userPreferenceXML = userPreferenceXML;
  }

  /**
   * get the indicator for external (portal) user
   *
   * @return boolean - external user indicator
   */
  public boolean getExternalUserInd() {

    // False until setExternalUserInd is called.
    return this.externalUserInd;
  }

  /**
   * set the indicator for external (portal) user change value of the flag.
   *
   * @param externalUserInd boolean value of external user indicator
   */
  public void setExternalUserInd(boolean externalUserInd) {

    this.externalUserInd = externalUserInd;
  }

}
