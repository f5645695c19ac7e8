/*
 * Changes one code-table item and its comment through a remote CodeTableAdmin call that receives
 * an item key and a nested with-comment details struct. Thirteen positional properties are spread
 * over itemKey, the inner dtls.dtls and the outer dtls.comments. setStubInputs fills all three
 * places, and setupInputStructs registers itemKey before dtls. invokeStub sends them in that same
 * order with the locale string, and getStubOutputs copies nothing back.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.CodeTableItemUniqueKey;
import norvora.util.administration.struct.CodeTableItemWithCommentDetails;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

public final class CodeTableAdmin_changeItemWithComment_TH extends TextHelper {

  public CodeTableAdmin_changeItemWithComment_TH() throws ClientException {
  }

  /**
   * Each key entry sits beside its detail counterpart: code, locale and table name each appear
   * once for dtls.dtls and once for itemKey, with the key copy directly after the detail copy.
   */
  private static final PropertyInfo pInfo[] = {
    prop("dtls$dtls$isEnabled", "BOOLEAN_TYPE", 1, false, 0),
    prop("dtls$dtls$parentCode", "CT_CODE", 1, false, 0),
    prop("dtls$dtls$code", "CT_CODE", 1, false, 0),
    prop("itemKey$code", "CT_CODE", 1, false, 0),
    prop("dtls$dtls$locale", "CT_LANGCOUNTRY", 1, false, 0),
    prop("itemKey$locale", "CT_LANGCOUNTRY", 1, false, 0),
    prop("dtls$dtls$tableName", "CT_NAME", 1, false, 0),
    prop("itemKey$tableName", "CT_NAME", 1, false, 0),
    prop("dtls$dtls$annotation", "ANNOTATION", 1, false, 0),
    prop("dtls$dtls$description", "CT_DESCRIPTION", 1, false, 0),
    prop("dtls$dtls$versionNo", "VERSION_NO", 1, false, 0),
    prop("dtls$dtls$sortOrder", "CT_ORDER", 1, false, 0),
    prop("dtls$comments", "CT_COMMENT", 1, false, 0)
  };

  /**
   * The constants record those positions; for example, itemKey$locale_idx is 5 and
   * dtls$dtls$locale_idx is 4. setStubInputs repeats them as literals, so reordering pInfo means
   * editing both.
   */
  public static final int dtls$dtls$isEnabled_idx = 0;
  public static final int dtls$dtls$parentCode_idx = 1;
  public static final int dtls$dtls$code_idx = 2;
  public static final int itemKey$code_idx = 3;
  public static final int dtls$dtls$locale_idx = 4;
  public static final int itemKey$locale_idx = 5;
  public static final int dtls$dtls$tableName_idx = 6;
  public static final int itemKey$tableName_idx = 7;
  public static final int dtls$dtls$annotation_idx = 8;
  public static final int dtls$dtls$description_idx = 9;
  public static final int dtls$dtls$versionNo_idx = 10;
  public static final int dtls$dtls$sortOrder_idx = 11;
  public static final int dtls$comments_idx = 12;

  private CodeTableItemUniqueKey	itemKey = new CodeTableItemUniqueKey();
  private CodeTableItemWithCommentDetails dtls = 
    new CodeTableItemWithCommentDetails();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  protected void setStubInputs()
    throws ClientException {
    dtls.dtls.isEnabled = (Boolean) getRawProperty(0);
    dtls.dtls.parentCode = (String) getRawProperty(1);
    dtls.dtls.code = (String) getRawProperty(2);
    // Key values come from their own slots, so the identifying code, locale and table name can
    // differ from the ones written into the details.
    itemKey.code = (String) getRawProperty(3);
    dtls.dtls.locale = (String) getRawProperty(4);
    itemKey.locale = (String) getRawProperty(5);
    dtls.dtls.tableName = (String) getRawProperty(6);
    itemKey.tableName = (String) getRawProperty(7);
    dtls.dtls.annotation = (String) getRawProperty(8);
    dtls.dtls.description = (String) getRawProperty(9);
    dtls.dtls.versionNo = (Integer) getRawProperty(10);
    dtls.dtls.sortOrder = (Integer) getRawProperty(11);
    // The comment takes the last slot and is the only value set on the outer struct.
    dtls.comments = (String) getRawProperty(12);
  }

  protected void invokeStub()
    throws SvrRemoteException, RemoteException {
    getStub().invoke(getLocale().toString(),
      "norvora.util.administration.intf.CodeTableAdmin.changeItemWithComment", new Object[]{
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
