/*
 * Sends a locale code and version number to the remote UserLocaleApi setLocale method.
 * setStubInputs fills the held LocaleCodeWithVersionNumber from property slots 0 and 1,
 * setupInputStructs registers it, and invokeStub passes it as the single argument. The call
 * returns nothing this class keeps.
 */
package norvora.util.interfaces.UserLocaleApiPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.userpreference.struct.LocaleCodeWithVersionNumber;

import java.rmi.RemoteException;

public final class UserLocaleApi_setLocale_TH extends TextHelper {

  public UserLocaleApi_setLocale_TH() throws ClientException {
  }

  public static final int locale$localeCode_idx = 0;
  public static final int locale$versionNumber_idx = 1;

  private static final PropertyInfo[] pInfo = {
    prop("locale$localeCode", "LOCALE", 1, false, 0),
    prop("locale$versionNumber", "VERSION_NO", 1, false, 0)
  };

  private LocaleCodeWithVersionNumber locale = new LocaleCodeWithVersionNumber();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs() throws ClientException {
    locale.localeCode = (java.lang.String) getRawProperty(0);
    // Slot 1 must hold an Integer. A null value throws NullPointerException on unboxing and
    // another type throws ClassCastException, both before any remote call is made.
    locale.versionNumber = ((Integer) getRawProperty(1)).intValue();
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    getStub().invoke(getLocale().toString(), "norvora.util.internal.userpreference.intf.UserLocaleApi.setLocale", new Object[]{ locale });
  }

  protected void getStubOutputs() throws JDEException {  }

  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct(locale);
  }
}
