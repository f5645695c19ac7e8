package norvora.util.interfaces.FieldLevelSecurityAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.FieldLevelSecurityDetails;
import norvora.util.administration.struct.FieldLevelSecurityDetailsList;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;

import java.rmi.RemoteException;

/**
 * Texthelper implementation for getAllSecuredFields
 */
public final class FieldLevelSecurityAdmin_getAllSecuredFields_TH extends TextHelper {

  /**
   * Property for dtls.sidName
   * 
   */
  public static final int result$dtls$sidName_idx = 0;

  /**
   * Property for dtls.fieldName
   * 
   */
  public static final int result$dtls$fieldName_idx = result$dtls$sidName_idx
    + 1;

  /**
   * Property for dtls.operationName
   * 
   */
  public static final int result$dtls$operationName_idx = result$dtls$fieldName_idx
    + 1;

  /**
   * Property for dtls.versionNo
   * 
   */
  public static final int result$dtls$versionNo_idx = result$dtls$operationName_idx
    + 1;

  /**
   * Constructor interface
   * 
   */
  public FieldLevelSecurityAdmin_getAllSecuredFields_TH()
    throws ClientException {
  }

  /**
   * PropertiesInfo interface
   * 
   */
  private static final PropertyInfo pInfo[] = {

    prop("result$dtls$sidName", "SEC_SID_NAME",
    2, false,
    1),
    prop("result$dtls$fieldName", "SEC_FIELD_NAME",
    2, false,
    1),
    prop("result$dtls$operationName", "SEC_OPERATION_NAME",
    2, false,
    1),
    prop("result$dtls$versionNo", "VERSION_NO",
    2, false,
    1),

  };

  /**
   * PropertiesInfo interface
   */

  public PropertyInfo[] getPropertiesInfo() {
    // Index constants 0 to 3 follow the order of these entries. All four are list properties,
    // which is why 1 is passed as the last argument and to initListProperties.
    return pInfo;
  }

  /**
   * Structure definitions
   */
  private FieldLevelSecurityDetailsList result = new FieldLevelSecurityDetailsList();

  /**
   * Stub methods interface
   * 
   */
  protected void setStubInputs()
    throws ClientException {

  }

  /**
   * Gets the result for the backing business objectfor this TextHelper
   */
  protected void invokeStub()
    throws SvrRemoteException, RemoteException {
    // This has the same result type as the runtime helper of the same name but calls the
    // administration interface. The cast fails on any other returned type.
    result = (FieldLevelSecurityDetailsList) getStub().invoke(
      getLocale().toString(),
      "norvora.util.administration.intf.FieldLevelSecurityAdmin.getAllSecuredFields",
      new Object[]{
      });
  }

  /**
   * Return the return struct
   */
  public Object getReturnStruct() {
    return result;
  }

  /**
   * Parse the result from the server method and set appropriate output field
   * values.
   */
  protected void getStubOutputs()
    throws JDEException {
    // Every list property gets an array of exactly resultDtlsCount slots before the loop writes
    // row idx$ into it. Five items give four 5-slot arrays, and an empty list gives empty arrays.
    final int resultDtlsCount = result.dtls.size();
    initListProperties(1, resultDtlsCount);
    setRawProperties(
      result$dtls$operationName_idx, new String[resultDtlsCount]);
    setRawProperties(result$dtls$fieldName_idx, new String[resultDtlsCount]);
    setRawProperties(result$dtls$sidName_idx, new String[resultDtlsCount]);
    // versionNo is an int, so its column is an Integer array and each value is boxed with
    // Integer.valueOf below.
    setRawProperties(result$dtls$versionNo_idx, new Integer[resultDtlsCount]);
    for (int idx$ = 0; idx$ < resultDtlsCount; idx$++) {
      // The store order here differs from the index order. Each call names its own index, so
      // reordering these calls changes nothing.
      storeAndFormat(
        ((FieldLevelSecurityDetails) result.dtls.item(idx$)).operationName,
        result$dtls$operationName_idx,
        idx$);
      storeAndFormat(
        ((FieldLevelSecurityDetails) result.dtls.item(idx$)).fieldName,
        result$dtls$fieldName_idx,
        idx$);
      storeAndFormat(
        ((FieldLevelSecurityDetails) result.dtls.item(idx$)).sidName,
        result$dtls$sidName_idx,
        idx$);
      storeAndFormat(
        Integer.valueOf(((FieldLevelSecurityDetails) result.dtls.item(idx$)).versionNo),
        result$dtls$versionNo_idx,
        idx$);
    }
  }

  /**
   * Calls to set up the value of the input structure ready for a call to the
   * stub.
   */
  public void setupInputStructs() {
    super.setupInputStructs();
    // ...no inputs to add.
  }

}
