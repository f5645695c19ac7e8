/*
 * Fetches the current user's preference XML and external-user flag with one server call, then
 * copies the two returned fields into a new result object.
 */
package norvora.omega3.taglib.widget.userpreference;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.common.JDEException;
import norvora.util.interfaces.UserPreferenceEditorPkg.UserPreferenceEditor_getPreferencesAndUserTypeForCurrentUser_TH;

/**
 * Implementation of the UserPreferenceEditorBOPI interface which uses the
 * TextHelper to facilitate calls back to the server.
 *
 */
public class UserPreferenceEditorBOPIImpl
  implements
    UserPreferenceEditorBOPI {

  /**
   * {@inheritDoc}.
   */
  @Override
  public UserPreferenceEditorBOPIResult getAllUserPreferencesForCurrentUser()
      throws JDEException {

    UserPreferenceEditorBOPIResult result = new UserPreferenceEditorBOPIResult();

    TextHelper th = new UserPreferenceEditor_getPreferencesAndUserTypeForCurrentUser_TH();
    th.callServer();

    // Field 1 holds the external-user flag as text, and Boolean.valueOf gives true only for "true"
    // in any case, so null or any other text becomes false.
    result.setExternalUserInd(Boolean.valueOf(th.getFieldValue(1)));
    // Field 0 carries the preference XML, which is stored without parsing.
    result.setUserPreferenceXML(th.getFieldValue(0));

    return result;

  }

}
