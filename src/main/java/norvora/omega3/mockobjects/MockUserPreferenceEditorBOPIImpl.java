package norvora.omega3.mockobjects;

import norvora.omega3.Omega3ServerException;
import norvora.omega3.taglib.widget.userpreference.UserPreferenceEditorBOPI;
import norvora.omega3.taglib.widget.userpreference.UserPreferenceEditorBOPIResult;
import norvora.util.client.ClientException;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.userpreference.struct.UserPreferenceDetailsAndUserType;

import java.rmi.RemoteException;

/**
 * <p>
 * The user preference editor BOPI of the <code>mock</code> server connection
 * type: it answers with the preferences and user type that the mock database
 * holds for the server operation that the real BOPI calls.
 */
public class MockUserPreferenceEditorBOPIImpl
  implements UserPreferenceEditorBOPI, MockObject {

  // _________________________________________________________________________
  // Static Variables

  // The server operation whose answer the mock database holds
  private static final String OPERATION = "norvora.util.internal"
    + ".userpreference.intf.UserPreferenceEditor"
    + ".getPreferencesAndUserTypeForCurrentUser";

  // _________________________________________________________________________
  // Public Methods

  /**
   * {@inheritDoc}
   */
  @Override
  public UserPreferenceEditorBOPIResult getAllUserPreferencesForCurrentUser()
    throws JDEException {

    final UserPreferenceDetailsAndUserType details;
    try {
      details = (UserPreferenceDetailsAndUserType) MoxyRepository
        .getProxy(null).invoke(OPERATION, new Object[0]);
    } catch (final SvrRemoteException e) {
      throw new Omega3ServerException(e, "UserPreferenceEditor");
    } catch (final RemoteException e) {
      throw new ClientException(-132000, getClass().getName(), e);
    }
    final UserPreferenceEditorBOPIResult result =
      new UserPreferenceEditorBOPIResult();
    result.setUserPreferenceXML(details.userPreferenceXML.userPrefXML);
    result.setExternalUserInd(details.externalUserInd.externalUserInd);
    return result;
  }

}
