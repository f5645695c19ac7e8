package norvora.omega3.mockobjects;

import norvora.omega3.taglib.widget.userpreference.UserPreferenceEditorBOPIImpl;

/**
 * <p>
 * The user preference editor BOPI of the <code>mock</code> server connection
 * type. Its server call goes to the {@link MoxyRepository}'s moxy, which
 * answers with the preferences and user type that the mock database holds for
 * the server operation.
 */
public class MockUserPreferenceEditorBOPIImpl
  extends UserPreferenceEditorBOPIImpl implements MockObject {

}
