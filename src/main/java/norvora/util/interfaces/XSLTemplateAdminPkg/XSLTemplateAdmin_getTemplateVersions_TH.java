/*
 * Wraps the server call XSLTemplateAdmin.getTemplateVersions with the same property layout as the
 * helper above, differing only in the method name passed to the stub. Template ID and locale raw
 * properties fill key, the stub reply becomes result, and each row's six fields are copied into
 * parallel list columns. invokeStub depends on setStubInputs having filled key, and getStubOutputs
 * depends on result holding the server reply.
 */
package norvora.util.interfaces.XSLTemplateAdminPkg;

public final class XSLTemplateAdmin_getTemplateVersions_TH
    extends norvora.omega3.texthelper.TextHelper {
  // indices for properties
  /** Index into property info array. */
  public final static int result$dtls$templateID_idx = 0;

  /** Index into property info array. */
  public final static int key$templateID_idx = 1;

  /** Index into property info array. */
  public final static int result$dtls$locale_idx = 2;

  /** Index into property info array. */
  public final static int key$locale_idx = 3;

  /** Index into property info array. */
  public final static int result$dtls$templateVersion_idx = 4;

  /** Index into property info array. */
  public final static int result$dtls$timeStamp_idx = 5;

  /** Index into property info array. */
  public final static int result$dtls$ciComment_idx = 6;

  /** Index into property info array. */
  public final static int result$dtls$createdBy_idx = 7;

  // Constructor
  public XSLTemplateAdmin_getTemplateVersions_TH()
    throws norvora.util.client.ClientException {
    super();
  }

  // The property info array
  private static final norvora.util.client.bopi.PropertyInfo[] pInfo = { prop(
    "result$dtls$templateID", "XML_TEMPLATE_ID", 2, false, 1), prop(
    "key$templateID", "XML_TEMPLATE_ID", 1, false, 0), prop(
    "result$dtls$locale", "CT_LANGCOUNTRY", 2, false, 1), prop("key$locale",
    "CT_LANGCOUNTRY", 1, false, 0), prop("result$dtls$templateVersion",
    "XML_TEMPLATE_VER", 2, false, 1), prop("result$dtls$timeStamp",
    "XML_TIME_STAMP", 2, false, 1), prop("result$dtls$ciComment",
    "XML_COMMENT", 2, false, 1), prop("result$dtls$createdBy",
    "XML_PROGRAM_USER", 2, false, 1), };

  // Stub Call variables
  private norvora.util.administration.struct.XSLTemplateVersionSearchDtlsList result = new norvora.util.administration.struct.XSLTemplateVersionSearchDtlsList();

  /**
   * The single request struct: setStubInputs fills it, invokeStub sends it, and setupInputStructs
   * registers it.
   */
  private norvora.util.administration.struct.XSLTemplateID key = new norvora.util.administration.struct.XSLTemplateID();

  /**
   * The _idx constants point into this shared static array, so the constants and the entries must
   * stay in the same order.
   */
  public norvora.util.client.bopi.PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  /**
   * Casts fail with ClassCastException when a property holds a value of the wrong type; null
   * values stay null in key.
   */
  protected void setStubInputs()
    throws norvora.util.client.ClientException {
    // rawProperties -> norvoraStructs
    key.templateID = (Long) getRawProperty(key$templateID_idx);
    key.locale = (String) getRawProperty(key$locale_idx);
  }

  /**
   * Only the method name differs from the specified-ID call; the reply overwrites result, and a
   * reply that is not a XSLTemplateVersionSearchDtlsList fails the cast.
   */
  protected void invokeStub()
    throws norvora.util.exception.SvrRemoteException, java.rmi.RemoteException {
    // call the server method with the input struct
    result = (norvora.util.administration.struct.XSLTemplateVersionSearchDtlsList) getStub().invoke(
      this.getLocale().toString(),
      "norvora.util.administration.intf.XSLTemplateAdmin.getTemplateVersions",
      new java.lang.Object[] { key });
  }

  /**
   * Returns the initial empty list until a call has replaced it.
   */
  public Object getReturnStruct() {
    return result;
  }

  /**
   * With zero rows, every column is set to an empty array and the loop does nothing.
   */
  protected void getStubOutputs()
    throws norvora.util.common.JDEException {
    // norvoraStructs ->rawProperties (store outputs)
    int size = result.dtls.size();
    initListProperties(1, size);
    setRawProperties(result$dtls$templateID_idx, new Long[size]);
    setRawProperties(result$dtls$templateVersion_idx, new Integer[size]);
    setRawProperties(result$dtls$ciComment_idx, new String[size]);
    setRawProperties(result$dtls$timeStamp_idx,
      new norvora.util.type.DateTime[size]);
    setRawProperties(result$dtls$createdBy_idx, new String[size]);
    setRawProperties(result$dtls$locale_idx, new String[size]);

    // Each column holds one value per row at the same index, so the columns stay aligned row by
    // row.
    for (int i = 0; i < size; i++) {
      // Long.valueOf and Integer.valueOf give boxed values matching the Long[] and Integer[]
      // columns.
      storeAndFormat(
        Long.valueOf(
          ((norvora.util.administration.struct.XSLTemplateVersionSearchDtls) result.dtls.item(i)).templateID),
        result$dtls$templateID_idx, i);
      storeAndFormat(
        Integer.valueOf(
          ((norvora.util.administration.struct.XSLTemplateVersionSearchDtls) result.dtls.item(i)).templateVersion),
        result$dtls$templateVersion_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.XSLTemplateVersionSearchDtls) result.dtls.item(i)).ciComment,
        result$dtls$ciComment_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.XSLTemplateVersionSearchDtls) result.dtls.item(i)).timeStamp,
        result$dtls$timeStamp_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.XSLTemplateVersionSearchDtls) result.dtls.item(i)).createdBy,
        result$dtls$createdBy_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.XSLTemplateVersionSearchDtls) result.dtls.item(i)).locale,
        result$dtls$locale_idx, i);
    }
  }

  /**
   * Calls the base setup before adding key to the input structs.
   */
  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct(key);
  }
}
