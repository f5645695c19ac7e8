/*
 * Wraps the remote CodeTableAdmin.listChildrenCodesForLocaleAndLanguage call. setStubInputs copies
 * the code, locale and table name properties into the shared CodeTableItemUniqueKey. invokeStub
 * sends that key and keeps the returned item list. getStubOutputs copies nine fields of each item
 * into per-row arrays. The input properties sit at 3, 5 and 7 among the output columns in one
 * index space. Compared with listAllItemsCommonCode, the key also carries a locale, which moves
 * every later index up by one.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.CodeTableItemDetails;
import norvora.util.administration.struct.CodeTableItemDetailsList;
import norvora.util.administration.struct.CodeTableItemUniqueKey;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

/**
 * Text helper for CodeTableAdmin.listChildrenCodesForLocaleAndLanguage, which
 * lists the child codes of a code table item in a given locale.
 */
public final class CodeTableAdmin_listChildrenCodesForLocaleAndLanguage_TH
  extends TextHelper {

  // property indexes
  public static final int result$dtls$isEnabled_idx = 0;

  public static final int result$dtls$parentCode_idx = 1;

  public static final int result$dtls$code_idx = 2;

  public static final int key$code_idx = 3;

  public static final int result$dtls$locale_idx = 4;

  public static final int key$locale_idx = 5;

  public static final int result$dtls$tableName_idx = 6;

  public static final int key$tableName_idx = 7;

  public static final int result$dtls$annotation_idx = 8;

  public static final int result$dtls$description_idx = 9;

  public static final int result$dtls$versionNo_idx = 10;

  public static final int result$dtls$sortOrder_idx = 11;

  public CodeTableAdmin_listChildrenCodesForLocaleAndLanguage_TH()
    throws ClientException {
    super();
  }

  /**
   * Entry order defines the *_idx constants. The three key$ entries are set apart by their 1 and 0
   * arguments, and the rest are per-row outputs with 2 and 1.
   */
  private static final PropertyInfo[] pInfo = {
    prop("result$dtls$isEnabled", "BOOLEAN_TYPE", 2, false, 1),
    prop("result$dtls$parentCode", "CT_CODE", 2, false, 1),
    prop("result$dtls$code", "CT_CODE", 2, false, 1),
    prop("key$code", "CT_CODE", 1, false, 0),
    prop("result$dtls$locale", "CT_LANGCOUNTRY", 2, false, 1),
    prop("key$locale", "CT_LANGCOUNTRY", 1, false, 0),
    prop("result$dtls$tableName", "CT_NAME", 2, false, 1),
    prop("key$tableName", "CT_NAME", 1, false, 0),
    prop("result$dtls$annotation", "ANNOTATION", 2, false, 1),
    prop("result$dtls$description", "CT_DESCRIPTION", 2, false, 1),
    prop("result$dtls$versionNo", "VERSION_NO", 2, false, 1),
    prop("result$dtls$sortOrder", "CT_ORDER", 2, false, 1)
  };

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  private CodeTableItemDetailsList result = new CodeTableItemDetailsList();

  private CodeTableItemUniqueKey key = new CodeTableItemUniqueKey();

  protected void setStubInputs() throws ClientException {

    // All three casts assume String raw properties; a property holding another type throws
    // ClassCastException here.
    this.key.code = (String) getRawProperty(key$code_idx);
    this.key.locale = (String) getRawProperty(key$locale_idx);
    this.key.tableName = (String) getRawProperty(key$tableName_idx);
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // getLocale() supplies the request locale separately from key.locale. The key.locale value is
    // the one that selects the children's locale in the key.
    result = (CodeTableItemDetailsList) getStub().invoke(
      getLocale().toString(),
      "norvora.util.administration.intf.CodeTableAdmin.listChildrenCodesForLocaleAndLanguage",
      new Object[] {key});
  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws JDEException {

    // Three child items give size 3, so each of the nine arrays has length 3 and the loop writes
    // indexes 0 to 2. No children means empty arrays and no iterations.
    int size = result.dtls.size();
    initListProperties(1, size);
    setRawProperties(result$dtls$tableName_idx, new String[size]);
    setRawProperties(result$dtls$code_idx, new String[size]);
    setRawProperties(result$dtls$description_idx, new String[size]);
    setRawProperties(result$dtls$annotation_idx, new String[size]);
    // The Boolean and Integer arrays must line up with the isEnabled, sortOrder and versionNo
    // values, which the loop boxes with valueOf.
    setRawProperties(result$dtls$isEnabled_idx, new Boolean[size]);
    setRawProperties(result$dtls$sortOrder_idx, new Integer[size]);
    setRawProperties(result$dtls$locale_idx, new String[size]);
    setRawProperties(result$dtls$versionNo_idx, new Integer[size]);
    setRawProperties(result$dtls$parentCode_idx, new String[size]);

    // Each iteration re-reads item i from result.dtls and casts it to CodeTableItemDetails; an
    // element of another type fails with ClassCastException.
    for (int i = 0; i < size; i++) {
      storeAndFormat(
        ((CodeTableItemDetails) this.result.dtls.item(i)).tableName,
        result$dtls$tableName_idx,
        i);
      storeAndFormat(((CodeTableItemDetails) this.result.dtls.item(i)).code, result$dtls$code_idx, i);
      storeAndFormat(
        ((CodeTableItemDetails) this.result.dtls.item(i)).description,
        result$dtls$description_idx,
        i);
      storeAndFormat(
        ((CodeTableItemDetails) this.result.dtls.item(i)).annotation,
        result$dtls$annotation_idx,
        i);
      storeAndFormat(
        Boolean.valueOf(((CodeTableItemDetails) this.result.dtls.item(i)).isEnabled),
        result$dtls$isEnabled_idx,
        i);
      storeAndFormat(
        Integer.valueOf(((CodeTableItemDetails) this.result.dtls.item(i)).sortOrder),
        result$dtls$sortOrder_idx,
        i);
      storeAndFormat(
        ((CodeTableItemDetails) this.result.dtls.item(i)).locale,
        result$dtls$locale_idx,
        i);
      storeAndFormat(
        Integer.valueOf(((CodeTableItemDetails) this.result.dtls.item(i)).versionNo),
        result$dtls$versionNo_idx,
        i);
      storeAndFormat(
        ((CodeTableItemDetails) this.result.dtls.item(i)).parentCode,
        result$dtls$parentCode_idx,
        i);
    }
  }

  public void setupInputStructs() {
    super.setupInputStructs();
    // Registers the same key instance that setStubInputs populates and invokeStub sends.
    addInputStruct((Struct) this.key);
  }
}
