/*
 * Fetches the caller's locale code and version number from the remote UserLocaleApi. invokeStub
 * replaces result with the server's LocaleCodeWithVersionNumber. getStubOutputs publishes its two
 * fields at slots 0 and 1, matching the two idx constants and the order of pInfo. No input is
 * read, so setupInputStructs only delegates to the base class.
 */
package norvora.util.interfaces.UserLocaleApiPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.userpreference.struct.LocaleCodeWithVersionNumber;

import java.rmi.RemoteException;

public final class UserLocaleApi_getLocale_TH extends TextHelper {

  public UserLocaleApi_getLocale_TH() throws ClientException {
  }

  public static final int result$localeCode_idx = 0;
  public static final int result$versionNumber_idx = 1;

  private static final PropertyInfo[] pInfo = {
    prop("result$localeCode", "LOCALE", 2, false, 0),
    prop("result$versionNumber", "VERSION_NO", 2, false, 0)
  };

  private LocaleCodeWithVersionNumber result = new LocaleCodeWithVersionNumber();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs() throws ClientException {  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    result = (norvora.util.internal.userpreference.struct.LocaleCodeWithVersionNumber) getStub().invoke(getLocale().toString(), "norvora.util.internal.userpreference.intf.UserLocaleApi.getLocale", new Object[]{  });
  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws JDEException {
    storeAndFormat(result.localeCode, 0);
    // The int version is boxed to an Integer before storing, so a version of 3 lands in slot 1 as
    // Integer.valueOf(3).
    storeAndFormat(Integer.valueOf(result.versionNumber), 1);
  }

  public void setupInputStructs() {
    super.setupInputStructs();
  }
}
