/*
 * Wraps the remote CodeTableAdmin.getTableNameTranslations call as indexed properties.
 * setStubInputs copies the locale and table name properties into the shared searchKey. invokeStub
 * sends that key with the current locale and keeps the returned list in result. getStubOutputs
 * then spreads each returned row across three per-row String properties. Because searchKey and
 * result carry the state between these steps, getStubOutputs only sees server data after
 * invokeStub has run.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.CTDisplayNameDetails;
import norvora.util.administration.struct.CTDisplayNameDetailsList;
import norvora.util.administration.struct.CTTranslationSearchKey;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

/**
 * Text helper for CodeTableAdmin.getTableNameTranslations, which retrieves the
 * translated display names of code tables for a locale and table name.
 */
public final class CodeTableAdmin_getTableNameTranslations_TH extends TextHelper {

  // property indexes
  public static final int arg1$localeId_idx = 0;

  public static final int arg1$tableName_idx = 1;

  public static final int result$dtls$tableName_idx = 2;

  public static final int result$dtls$localeIdentifier_idx = 3;

  public static final int result$dtls$text_idx = 4;

  public CodeTableAdmin_getTableNameTranslations_TH() throws ClientException {
    super();
  }

  /**
   * Entry order must match the *_idx constants: positions 0 and 1 are the two arg1 inputs, and
   * positions 2 to 4 are the result$dtls values held once per returned row.
   */
  private static final PropertyInfo[] pInfo = {
      prop("arg1$localeId", "CT_LANGCOUNTRY", 1, false, 0),
      prop("arg1$tableName", "CT_NAME", 1, false, 0),
      prop("result$dtls$tableName", "CT_NAME", 2, false, 1),
      prop("result$dtls$localeIdentifier", "CT_LANGCOUNTRY", 2, false, 1),
      prop("result$dtls$text", "CT_DISPLAY_NAME", 2, false, 1)};

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  private CTDisplayNameDetailsList result = new CTDisplayNameDetailsList();

  private CTTranslationSearchKey searchKey = new CTTranslationSearchKey();

  protected void setStubInputs() throws ClientException {

    // Both casts assume the raw properties hold Strings; any other type throws ClassCastException
    // here, before the stub is called.
    this.searchKey.localeId = (String) getRawProperty(arg1$localeId_idx);
    this.searchKey.tableName = (String) getRawProperty(arg1$tableName_idx);
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    result = (CTDisplayNameDetailsList) getStub().invoke(
        getLocale().toString(),
        "norvora.util.administration.intf.CodeTableAdmin.getTableNameTranslations",
        new Object[] {searchKey});
  }

  public Object getReturnStruct() {
    // Before invokeStub runs, this is the empty list created with the field.
    return result;
  }

  protected void getStubOutputs() throws JDEException {

    // An empty reply gives size 0, so all three arrays have length 0 and the loop stores nothing.
    int size = result.dtls.size();
    // arg1$localeId_idx + 1 evaluates to 1, the same literal the sibling helpers pass, so
    // renumbering that constant would also change this argument.
    initListProperties(arg1$localeId_idx + 1, size);
    setRawProperties(result$dtls$tableName_idx, new String[size]);
    setRawProperties(result$dtls$localeIdentifier_idx, new String[size]);
    setRawProperties(result$dtls$text_idx, new String[size]);

    for (int i = 0; i < size; i++) {
      storeAndFormat(
          ((CTDisplayNameDetails) this.result.dtls.item(i)).tableName, result$dtls$tableName_idx, i);
      storeAndFormat(((CTDisplayNameDetails) this.result.dtls.item(i)).localeIdentifier,
          result$dtls$localeIdentifier_idx, i);
      storeAndFormat(((CTDisplayNameDetails) this.result.dtls.item(i)).text, result$dtls$text_idx, i);
    }
  }

  public void setupInputStructs() {
    super.setupInputStructs();
    // Registers the same searchKey object that setStubInputs fills and invokeStub sends.
    addInputStruct((Struct) this.searchKey);
  }
}
