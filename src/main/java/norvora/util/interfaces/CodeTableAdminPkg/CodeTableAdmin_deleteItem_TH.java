/*
 * Deletes one code-table item through a remote CodeTableAdmin call, identifying it only by a
 * CodeTableItemUniqueKey built from three string properties: code, locale and table name. No
 * details struct is involved, and nothing is read back.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.CodeTableItemUniqueKey;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

public final class CodeTableAdmin_deleteItem_TH extends TextHelper {

  public CodeTableAdmin_deleteItem_TH() throws ClientException {
  }

  /**
   * These three entries use the same names and types as the key entries in the change helpers, but
   * here they sit at positions 0 to 2.
   */
  private static final PropertyInfo pInfo[] = {
    prop("itemKey$code", "CT_CODE", 1, false, 0),
    prop("itemKey$locale", "CT_LANGCOUNTRY", 1, false, 0),
    prop("itemKey$tableName", "CT_NAME", 1, false, 0)
  };

  public static final int itemKey$code_idx = 0;
  public static final int itemKey$locale_idx = 1;
  public static final int itemKey$tableName_idx = 2;

  private CodeTableItemUniqueKey	itemKey = new CodeTableItemUniqueKey();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs()
    throws ClientException {
    itemKey.code = (String) getRawProperty(0);
    itemKey.locale = (String) getRawProperty(1);
    itemKey.tableName = (String) getRawProperty(2);
  }

  protected void invokeStub()
    throws SvrRemoteException, RemoteException {
    // The key is the only argument and is sent with the current locale string.
    getStub().invoke(getLocale().toString(),
      "norvora.util.administration.intf.CodeTableAdmin.deleteItem", new Object[]{
        itemKey
      });
  }

  protected void getStubOutputs()
  	throws JDEException {
  }

  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct(itemKey);
  }
}
