/*
 * Looks up a single code table item for search through the remote stub and maps the lookup onto
 * twelve indexed text properties. Although the input properties are named arg1$, setStubInputs
 * writes them into the key struct from slots 2, 4 and 6. invokeStub sends that key with the
 * caller's locale string and keeps the flat item details it gets back. getStubOutputs spreads
 * those details over the remaining slots. There is no comment slot, unlike the with-comment
 * helpers.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

public final class CodeTableAdmin_readCodeTableItemDetailsForSearch_TH
  extends norvora.omega3.texthelper.TextHelper {

  // Property: result$isEnabled            Type: BOOLEAN_TYPE
  public static final int result$isEnabled_idx = 0;
  // Property: result$parentCode           Type: CT_CODE
  public static final int result$parentCode_idx = 1;
  // Property: arg1$code                   Type: CT_CODE
  public static final int arg1$code_idx = 2;
  // Property: result$code                 Type: CT_CODE
  public static final int result$code_idx = 3;
  // Property: arg1$locale                 Type: CT_LANGCOUNTRY
  public static final int arg1$locale_idx = 4;
  // Property: result$locale               Type: CT_LANGCOUNTRY
  public static final int result$locale_idx = 5;
  // Property: arg1$tableName              Type: CT_NAME
  public static final int arg1$tableName_idx = 6;
  // Property: result$tableName            Type: CT_NAME
  public static final int result$tableName_idx = 7;
  // Property: result$annotation           Type: ANNOTATION
  public static final int result$annotation_idx = 8;
  // Property: result$description          Type: CT_DESCRIPTION
  public static final int result$description_idx = 9;
  // Property: result$versionNo            Type: VERSION_NO
  public static final int result$versionNo_idx = 10;
  // Property: result$sortOrder            Type: CT_ORDER
  public static final int result$sortOrder_idx = 11;

  public CodeTableAdmin_readCodeTableItemDetailsForSearch_TH()
    throws norvora.util.client.ClientException {

  }

  /**
   * Input entries (third argument 1) are interleaved with result entries (2) at positions 2, 4 and
   * 6. Positions match the _idx constants, so inserting an entry shifts every later slot.
   */
  private final static norvora.util.client.bopi.PropertyInfo[] pInfo = {
    prop("result$isEnabled", "BOOLEAN_TYPE",
      2, false, 0),
    prop("result$parentCode", "CT_CODE",
      2, false, 0),
    prop("arg1$code", "CT_CODE",
      1, false, 0),
    prop("result$code", "CT_CODE",
      2, false, 0),
    prop("arg1$locale", "CT_LANGCOUNTRY",
      1, false, 0),
    prop("result$locale", "CT_LANGCOUNTRY",
      2, false, 0),
    prop("arg1$tableName", "CT_NAME",
      1, false, 0),
    prop("result$tableName", "CT_NAME",
      2, false, 0),
    prop("result$annotation", "ANNOTATION",
      2, false, 0),
    prop("result$description", "CT_DESCRIPTION",
      2, false, 0),
    prop("result$versionNo", "VERSION_NO",
      2, false, 0),
    prop("result$sortOrder", "CT_ORDER",
      2, false, 0)
  };

  /**
   * Returns the shared static array without copying it.
   */
  public norvora.util.client.bopi.PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  /**
   * A flat item struct with no comment, initialised so that getReturnStruct is not null before the
   * first call.
   */
  private norvora.util.administration.struct.CodeTableItemDetails result =
    new norvora.util.administration.struct.CodeTableItemDetails();

  /**
   * Filled by setStubInputs and added by setupInputStructs. It is never reassigned, so both refer
   * to one object.
   */
  private norvora.util.administration.struct.CodeTableItemUniqueKey key =
    new norvora.util.administration.struct.CodeTableItemUniqueKey();

  protected void setStubInputs()
    throws norvora.util.client.ClientException {
    // Slots 2, 4 and 6 hold arg1$code, arg1$locale and arg1$tableName; for example, slot 4 becomes
    // key.locale. A non-String raw value fails the cast.
    key.code = (java.lang.String) getRawProperty(2);
    key.locale = (java.lang.String) getRawProperty(4);
    key.tableName = (java.lang.String) getRawProperty(6);
  }

  protected void invokeStub()
    throws norvora.util.exception.SvrRemoteException,
    java.rmi.RemoteException {
    // The reply is cast to CodeTableItemDetails. A reply of another type throws
    // ClassCastException, and a thrown call leaves result as it was.
    this.result = (norvora.util.administration.struct.CodeTableItemDetails) getStub()
      .invoke(
        getLocale().toString(),
        "norvora.util.administration.intf.CodeTableAdmin.readCodeTableItemDetailsForSearch",
        new java.lang.Object[] { key });
  }

  public java.lang.Object getReturnStruct() {
    return result;
  }

  /**
   * Fills the result slots 0, 1, 3, 5 and 7–11, leaving the input slots 2, 4 and 6 untouched.
   * result must be non-null here.
   */
  protected void getStubOutputs() throws norvora.util.common.JDEException {
    // The flag is wrapped as a Boolean object for slot 0.
    storeAndFormat(
      java.lang.Boolean.valueOf(result.isEnabled), (int) 0);
    storeAndFormat(result.parentCode, (int) 1);
    storeAndFormat(result.code, (int) 3);
    storeAndFormat(result.locale, (int) 5);
    storeAndFormat(result.tableName, (int) 7);
    storeAndFormat(result.annotation, (int) 8);
    storeAndFormat(result.description, (int) 9);
    // The version and sort order are wrapped as Integer objects for slots 10 and 11.
    storeAndFormat(java.lang.Integer.valueOf(result.versionNo),
      (int) 10);
    storeAndFormat(java.lang.Integer.valueOf(result.sortOrder),
      (int) 11);
  }

  /**
   * The parent setup runs first, then the key struct is added as an input.
   */
  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct((norvora.util.type.struct.Struct) this.key);
  }
}
