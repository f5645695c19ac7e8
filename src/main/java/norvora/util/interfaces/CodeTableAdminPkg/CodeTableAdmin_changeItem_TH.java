/*
 * Changes one code-table item through a remote CodeTableAdmin call that takes a
 * CodeTableItemUniqueKey and a flat CodeTableItemDetails. Twelve positional properties are split
 * between the two structs, with the key fields interleaved among the detail fields. The key is
 * registered and sent before the details, and the same two struct instances are reused for every
 * invocation of this helper.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.CodeTableItemDetails;
import norvora.util.administration.struct.CodeTableItemUniqueKey;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

public final class CodeTableAdmin_changeItem_TH extends TextHelper {

  public CodeTableAdmin_changeItem_TH() throws ClientException {
  }

  /**
   * Names carry a single $ level because the details struct is flat; compared with the
   * with-comment change helper, the comment slot is absent and all other positions are the same.
   */
  private static final PropertyInfo pInfo[] = {
    prop("dtls$isEnabled", "BOOLEAN_TYPE", 1, false, 0),
    prop("dtls$parentCode", "CT_CODE", 1, false, 0),
    prop("dtls$code", "CT_CODE", 1, false, 0),
    prop("itemKey$code", "CT_CODE", 1, false, 0),
    prop("dtls$locale", "CT_LANGCOUNTRY", 1, false, 0),
    prop("itemKey$locale", "CT_LANGCOUNTRY", 1, false, 0),
    prop("dtls$tableName", "CT_NAME", 1, false, 0),
    prop("itemKey$tableName", "CT_NAME", 1, false, 0),
    prop("dtls$annotation", "ANNOTATION", 1, false, 0),
    prop("dtls$description", "CT_DESCRIPTION", 1, false, 0),
    prop("dtls$versionNo", "VERSION_NO", 1, false, 0),
    prop("dtls$sortOrder", "CT_ORDER", 1, false, 0)
  };

  /**
   * Positions run from 0 to 11 and must match both pInfo and the literal arguments in
   * setStubInputs; for example, itemKey$tableName_idx is 7 and feeds itemKey.tableName.
   */
  public static final int dtls$isEnabled_idx = 0;
  public static final int dtls$parentCode_idx = 1;
  public static final int dtls$code_idx = 2;
  public static final int itemKey$code_idx = 3;
  public static final int dtls$locale_idx = 4;
  public static final int itemKey$locale_idx = 5;
  public static final int dtls$tableName_idx = 6;
  public static final int itemKey$tableName_idx = 7;
  public static final int dtls$annotation_idx = 8;
  public static final int dtls$description_idx = 9;
  public static final int dtls$versionNo_idx = 10;
  public static final int dtls$sortOrder_idx = 11;

  private CodeTableItemUniqueKey	itemKey = new CodeTableItemUniqueKey();
  private CodeTableItemDetails	dtls = new CodeTableItemDetails();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs()
    throws ClientException {
    dtls.isEnabled = (Boolean) getRawProperty(0);
    dtls.parentCode = (String) getRawProperty(1);
    dtls.code = (String) getRawProperty(2);
    itemKey.code = (String) getRawProperty(3);
    dtls.locale = (String) getRawProperty(4);
    itemKey.locale = (String) getRawProperty(5);
    dtls.tableName = (String) getRawProperty(6);
    itemKey.tableName = (String) getRawProperty(7);
    dtls.annotation = (String) getRawProperty(8);
    dtls.description = (String) getRawProperty(9);
    // versionNo and sortOrder are cast to Integer, so a raw value of another type throws
    // ClassCastException while the inputs are being set; null passes through.
    dtls.versionNo = (Integer) getRawProperty(10);
    dtls.sortOrder = (Integer) getRawProperty(11);
  }

  protected void invokeStub()
    throws SvrRemoteException, RemoteException {
    // The argument order, key then details, mirrors the order of the addInputStruct calls.
    getStub().invoke(getLocale().toString(),
      "norvora.util.administration.intf.CodeTableAdmin.changeItem", new Object[]{
        itemKey, dtls
      });
  }

  protected void getStubOutputs()
  	throws JDEException {
  }

  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct(itemKey);
    addInputStruct(dtls);
  }
}
