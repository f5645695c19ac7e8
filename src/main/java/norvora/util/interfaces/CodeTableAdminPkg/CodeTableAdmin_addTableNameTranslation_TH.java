/*
 * Sends a table-name translation to a remote CodeTableAdmin operation, using three string
 * properties copied into a CTTranslationTextDetailsIn struct named arg1. setStubInputs fills arg1
 * by position, setupInputStructs registers it, and invokeStub passes it with the locale string as
 * the only argument.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.CTTranslationTextDetailsIn;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

public final class CodeTableAdmin_addTableNameTranslation_TH extends TextHelper {

  public CodeTableAdmin_addTableNameTranslation_TH() throws ClientException {
  }

  /**
   * There are three entries, read at positions 0 to 2; the text uses the CT_DISPLAY_NAME type,
   * while locale and table name use the same types as the other helpers here.
   */
  private static final PropertyInfo pInfo[] = {
    prop("arg1$localeCode", "CT_LANGCOUNTRY", 1, false, 0),
    prop("arg1$tableName", "CT_NAME", 1, false, 0),
    prop("arg1$text", "CT_DISPLAY_NAME", 1, false, 0)
  };

  public static final int arg1$localeCode_idx = 0;
  public static final int arg1$tableName_idx = 1;
  public static final int arg1$text_idx = 2;

  private CTTranslationTextDetailsIn arg1 = 
    new CTTranslationTextDetailsIn();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs()
    throws ClientException {
    arg1.localeCode = (String) getRawProperty(0);
    arg1.tableName = (String) getRawProperty(1);
    arg1.text = (String) getRawProperty(2);
  }

  protected void invokeStub()
    throws SvrRemoteException, RemoteException {
    getStub().invoke(getLocale().toString(),
      "norvora.util.administration.intf.CodeTableAdmin.addTableNameTranslation", new Object[]{
        arg1
      });
  }

  protected void getStubOutputs()
  	throws JDEException {
  }

  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct(arg1);
  }
}
