/*
 * Invokes the remote LoginProcess login operation with no arguments and flattens the returned
 * UserDetails into twelve output properties. Eleven of them are single values copied field by
 * field. The message texts under msgList.dtls become one list property at index 2, holding one
 * entry per message. The index constants, the pInfo entries and the literal indexes in
 * getStubOutputs all describe the same order, so a field that is added or moved has to be changed
 * in all three together.
 */
package norvora.util.interfaces.LoginProcessPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.security.struct.LoginMessage;
import norvora.util.internal.security.struct.UserDetails;

import java.rmi.RemoteException;

/*   Constructs text helper class for LoginProcess.login Interface method
 *
 *
 */
public final class LoginProcess_login_TH extends TextHelper {

  /**
   * Each constant is the previous one plus 1, starting from 0, so it equals the entry's position
   * in pInfo; for example, result$rights_idx works out to 10.
   */
  public final static int result$homePageID_idx = 0;

  public final static int result$ctiEnabled_idx = result$homePageID_idx + 1;

  /**
   * Index 2 is the only entry whose last prop argument is 1, and it is the only one filled per
   * element in getStubOutputs.
   */
  public final static int result$msgList$dtls$message_idx = result$ctiEnabled_idx + 1;

  public final static int result$defaultLocale_idx = result$msgList$dtls$message_idx + 1;

  public final static int result$title_idx = result$defaultLocale_idx + 1;

  public final static int result$applicationName_idx = result$title_idx + 1;

  public final static int result$userName_idx = result$applicationName_idx + 1;

  public final static int result$surname_idx = result$userName_idx + 1;

  public final static int result$firstname_idx = result$surname_idx + 1;

  public final static int result$loginTimestamp_idx = result$firstname_idx + 1;

  public final static int result$rights_idx = result$loginTimestamp_idx + 1;

  public final static int result$context_idx = result$rights_idx + 1;

  /*
   **************************************************
   *   Constructor
   **************************************************
   */
  public LoginProcess_login_TH()
    throws ClientException
  {
    super();
  }
  /*
   **************************************************
   *   PropertyInfo instances
   **************************************************
   */
  private static final PropertyInfo [] pInfo = {
    prop("result$homePageID","APPLICATION",2, false,0), // 0
    prop("result$ctiEnabled","BOOLEAN_TYPE",2, false,0), // 1
    prop("result$msgList$dtls$message","LOGIN_MESSAGE",2, false,1), // 2
    prop("result$defaultLocale","LOCALE",2, false,0), // 3
    prop("result$title","INF_PERSON_TITLE_CODE",2, false,0), // 4
    prop("result$applicationName","APPLICATION",2, false,0), // 5
    prop("result$userName","USERNAME",2, false,0), // 6
    prop("result$surname","USER_SURNAME",2, false,0), // 7
    prop("result$firstname","USER_FIRST_FORENAME",2, false,0), // 8
    prop("result$loginTimestamp","LOGIN_TIMESTAMP",2, false,0), // 9
    prop("result$rights","RIGHTS",2, false,0), // 10
    prop("result$context","USER_APPLICATION_CONTEXT",2, false,0), // 11
  };
  private UserDetails result = new UserDetails();
  /*
   **************************************************
   *   Helper methods for CNS Client
   **************************************************
   */
  public PropertyInfo [] getPropertiesInfo() {
    return pInfo;
  }

  /*
   **************************************************
   *   Invocation methods
   **************************************************
   */
  protected void setStubInputs() throws ClientException
  {
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // Throws ClassCastException if the stub returns something other than UserDetails.
    result = (UserDetails) getStub().invoke(
        getLocale().toString(),
        "norvora.util.internal.security.intf.LoginProcess.login",
        new Object [] { }
        );
  }
  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws JDEException {
    storeAndFormat(result.homePageID, 0);
    storeAndFormat(Boolean.valueOf(result.ctiEnabled), 1);
    storeAndFormat(result.defaultLocale, 3);
    storeAndFormat(result.title, 4);
    storeAndFormat(result.applicationName, 5);
    storeAndFormat(result.userName, 6);
    storeAndFormat(result.surname, 7);
    storeAndFormat(result.firstname, 8);
    storeAndFormat(result.loginTimestamp, 9);
    storeAndFormat(result.rights, 10);
    // Unlike the plain fields, context is passed through getCodeItem with its own property index
    // 11, and the resulting item is stored.
    storeAndFormat(getCodeItem(11,
        result.context), 11);
    // Read once and used for the allocation and the loop bound; a null msgList or dtls throws
    // NullPointerException here, after the single-value slots are already stored.
    final int size$listProperties = result.msgList.dtls.size();
    // output code
    initListProperties(1,size$listProperties);
    // One String slot per message lets storeAndFormat address elements 0 to size minus 1; with no
    // messages the array is empty and the loop does not run.
    setRawProperties(2, new String[size$listProperties]);
    for (int i=0; i<size$listProperties; i++) {
      // Each item is cast to LoginMessage and its text is stored at element i; with three messages
      // the writes go to (2,0), (2,1) and (2,2).
      storeAndFormat(((LoginMessage) result.msgList.dtls.item(i)).message, 2, i);
    }
  }
  /*
   **************************************************
   *   Initialisation code
   **************************************************
   */
  /**
   * {@inheritDoc}
   */
  public void setupInputStructs() {

    /*
     **************************************************
     *   Call base class to hook up the input
     **************************************************
     */
    super.setupInputStructs();

  }
}
