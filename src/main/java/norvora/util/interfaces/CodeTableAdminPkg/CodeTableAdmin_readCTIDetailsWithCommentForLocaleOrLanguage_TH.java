/*
 * Wraps one remote read of a code table item together with its comment as a set of indexed text
 * properties. setStubInputs copies the code, locale and table name properties into the key struct.
 * invokeStub sends that key along with the caller's locale string and the operation name, and
 * keeps the reply in result. getStubOutputs then writes each returned field to its own property
 * slot. The key must be filled before invokeStub sends it, and getStubOutputs reads whatever the
 * last successful invokeStub stored.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

public final class CodeTableAdmin_readCTIDetailsWithCommentForLocaleOrLanguage_TH
  extends norvora.omega3.texthelper.TextHelper {

  // Property: result$dtls$isEnabled       Type: BOOLEAN_TYPE
  public static final int result$dtls$isEnabled_idx = 0;
  // Property: result$dtls$parentCode      Type: CT_CODE
  public static final int result$dtls$parentCode_idx = 1;
  // Property: result$dtls$code            Type: CT_CODE
  public static final int result$dtls$code_idx = 2;
  // Property: key$code                    Type: CT_CODE
  public static final int key$code_idx = 3;
  // Property: result$dtls$locale          Type: CT_LANGCOUNTRY
  public static final int result$dtls$locale_idx = 4;
  // Property: key$locale                  Type: CT_LANGCOUNTRY
  public static final int key$locale_idx = 5;
  // Property: result$dtls$tableName       Type: CT_NAME
  public static final int result$dtls$tableName_idx = 6;
  // Property: key$tableName               Type: CT_NAME
  public static final int key$tableName_idx = 7;
  // Property: result$dtls$annotation      Type: ANNOTATION
  public static final int result$dtls$annotation_idx = 8;
  // Property: result$dtls$description     Type: CT_DESCRIPTION
  public static final int result$dtls$description_idx = 9;
  // Property: result$dtls$versionNo       Type: VERSION_NO
  public static final int result$dtls$versionNo_idx = 10;
  // Property: result$dtls$sortOrder       Type: CT_ORDER
  public static final int result$dtls$sortOrder_idx = 11;
  // Property: result$comments             Type: CT_COMMENT
  public static final int result$comments_idx = 12;

  public CodeTableAdmin_readCTIDetailsWithCommentForLocaleOrLanguage_TH()
    throws norvora.util.client.ClientException {

  }

  /**
   * Entries follow the same order as the _idx constants, so entry n describes slot n. The key$
   * entries carry 1 in the third argument and the result$ entries carry 2. If entries are
   * reordered without renumbering the constants and the literal indices used below, values land in
   * the wrong slots.
   */
  private final static norvora.util.client.bopi.PropertyInfo[] pInfo = {
    prop("result$dtls$isEnabled", "BOOLEAN_TYPE",
      2, false, 0),
    prop("result$dtls$parentCode", "CT_CODE",
      2, false, 0),
    prop("result$dtls$code", "CT_CODE",
      2, false, 0),
    prop("key$code", "CT_CODE",
      1, false, 0),
    prop("result$dtls$locale", "CT_LANGCOUNTRY",
      2, false, 0),
    prop("key$locale", "CT_LANGCOUNTRY",
      1, false, 0),
    prop("result$dtls$tableName", "CT_NAME",
      2, false, 0),
    prop("key$tableName", "CT_NAME",
      1, false, 0),
    prop("result$dtls$annotation", "ANNOTATION",
      2, false, 0),
    prop("result$dtls$description", "CT_DESCRIPTION",
      2, false, 0),
    prop("result$dtls$versionNo", "VERSION_NO",
      2, false, 0),
    prop("result$dtls$sortOrder", "CT_ORDER",
      2, false, 0),
    prop("result$comments", "CT_COMMENT",
      2, false, 0)
  };

  /**
   * Returns the shared static array itself rather than a copy, so a change made through it is seen
   * by every instance.
   */
  public norvora.util.client.bopi.PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  /**
   * Starts as an empty struct rather than null, so getReturnStruct hands back an unfilled instance
   * until invokeStub replaces it.
   */
  private norvora.util.administration.struct.CodeTableItemWithCommentDetails result =
    new norvora.util.administration.struct.CodeTableItemWithCommentDetails();

  /**
   * The same instance is added in setupInputStructs and filled in setStubInputs. It is never
   * reassigned, which keeps both uses pointing at one object.
   */
  private norvora.util.administration.struct.CodeTableItemUniqueKey key =
    new norvora.util.administration.struct.CodeTableItemUniqueKey();

  protected void setStubInputs()
    throws norvora.util.client.ClientException {
    // Slots 3, 5 and 7 are the key$ properties. For example, the value held at key$locale_idx (5)
    // becomes key.locale. A raw value that is not a String fails the cast with ClassCastException.
    key.code = (java.lang.String) getRawProperty(3);
    key.locale = (java.lang.String) getRawProperty(5);
    key.tableName = (java.lang.String) getRawProperty(7);
  }

  protected void invokeStub()
    throws norvora.util.exception.SvrRemoteException,
    java.rmi.RemoteException {
    // The reply is cast to the comment-details type, so a reply of any other type throws
    // ClassCastException. If invoke throws, the assignment never runs and the previous result
    // stays in place.
    this.result = (norvora.util.administration.struct.CodeTableItemWithCommentDetails) getStub()
      .invoke(
        getLocale().toString(),
        "norvora.util.administration.intf.CodeTableAdmin.readCTIDetailsWithCommentForLocaleOrLanguage",
        new java.lang.Object[] { key });
  }

  public java.lang.Object getReturnStruct() {
    return result;
  }

  /**
   * Writes only the result$ slots 0–2, 4, 6 and 8–12, and leaves the key slots 3, 5 and 7
   * untouched. It expects both result and result.dtls to be non-null.
   */
  protected void getStubOutputs() throws norvora.util.common.JDEException {
    // The flag is wrapped as a Boolean object before it is stored in slot 0.
    storeAndFormat(
      java.lang.Boolean.valueOf(result.dtls.isEnabled), (int) 0);
    storeAndFormat(result.dtls.parentCode, (int) 1);
    storeAndFormat(result.dtls.code, (int) 2);
    storeAndFormat(result.dtls.locale, (int) 4);
    storeAndFormat(result.dtls.tableName, (int) 6);
    storeAndFormat(result.dtls.annotation, (int) 8);
    storeAndFormat(result.dtls.description, (int) 9);
    // versionNo and sortOrder are wrapped as Integer objects for slots 10 and 11.
    storeAndFormat(java.lang.Integer.valueOf(result.dtls.versionNo),
      (int) 10);
    storeAndFormat(java.lang.Integer.valueOf(result.dtls.sortOrder),
      (int) 11);
    // The comment is a field of result itself, not of dtls, and goes to slot 12.
    storeAndFormat(result.comments, (int) 12);
  }

  /**
   * Runs the parent setup first, then adds the key struct that setStubInputs fills.
   */
  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct((norvora.util.type.struct.Struct) this.key);
  }
}
