/*
 * Turns the server's getSelectedItemPath operation into indexed text properties. setStubInputs
 * copies the code, locale and tableName properties into the CTItemKey input, and invokeStub sends
 * that input with the helper's locale string. The returned CTItemDescAndCodeList replaces result,
 * and getStubOutputs spreads each entry of its dtls list across four row-indexed result
 * properties. Each index constant is the position of the matching entry in pInfo, so the two must
 * be kept in the same order.
 */
package norvora.util.interfaces.CodeTablePkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.codetable.struct.CTItemDescAndCodeList;
import norvora.util.internal.codetable.struct.CTItemDescriptionAndCodeKey;
import norvora.util.internal.codetable.struct.CTItemKey;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

/**
 * Texthelper implementation for getSelectedItemPath
 */
public final class CodeTable_getSelectedItemPath_TH extends TextHelper {

  /**
   * Property for dtls.code
   * 
   */
  public static final int result$dtls$code_idx = 0;

  /**
   * Property for code
   * 
   */
  public static final int input$code_idx = result$dtls$code_idx + 1;

  /**
   * Property for locale
   * 
   */
  public static final int input$locale_idx = input$code_idx + 1;

  /**
   * Property for dtls.tableName
   * 
   */
  public static final int result$dtls$tableName_idx = input$locale_idx + 1;

  /**
   * Property for tableName
   * 
   */
  public static final int input$tableName_idx = result$dtls$tableName_idx + 1;

  /**
   * Property for dtls.description
   * 
   */
  public static final int result$dtls$description_idx = input$tableName_idx + 1;

  /**
   * Property for dtls.localeIdentifier
   * 
   */
  public static final int result$dtls$localeIdentifier_idx = result$dtls$description_idx + 1;

  /**
   * Constructor interface
   * 
   */
  public CodeTable_getSelectedItemPath_TH() throws ClientException {
  }

  /**
   * PropertiesInfo interface
   * 
   */
  private static final PropertyInfo pInfo[] = {

    prop("result$dtls$code", "CT_CODE",
    2, false,
    1),
    prop("input$code", "CT_CODE", 1,
    false, 0),
    prop("input$locale", "CT_LANGCOUNTRY",
    1, false, 0),
    prop("result$dtls$tableName", "CT_NAME",
    2, false,
    1),
    prop("input$tableName", "CT_NAME",
    1, false, 0),
    prop("result$dtls$description", "CT_DESCRIPTION",
    2, false,
    1),
    prop("result$dtls$localeIdentifier", "CT_LANGCOUNTRY",
    2, false,
    1),

  };

  /**
   * PropertiesInfo interface
   */

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  /**
   * Structure definitions
   */
  private CTItemDescAndCodeList result = new CTItemDescAndCodeList();

  /**
   * Structure definitions
   */
  private CTItemKey input = new CTItemKey();

  /**
   * Stub methods interface
   * 
   */
  protected void setStubInputs()
    throws ClientException {
    // Each raw input value is cast straight to String, so these three properties must hold a
    // String or null.
    input.code = (String) getRawProperty(input$code_idx);

    input.locale = (String) getRawProperty(input$locale_idx);

    input.tableName = (String) getRawProperty(input$tableName_idx);

  }

  /**
   * Gets the result for the backing business objectfor this TextHelper
   */
  protected void invokeStub()
    throws SvrRemoteException, RemoteException {
    // Assigning the reply to result is what later lets getStubOutputs and getReturnStruct see the
    // server data rather than the empty list built at construction. For that reason setStubInputs
    // has to run before this call.
    result = (CTItemDescAndCodeList) getStub().invoke(
      getLocale().toString(),
      "norvora.util.internal.codetable.intf.CodeTable.getSelectedItemPath",
      new Object[]{

      input,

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
    // The row count sizes everything below. For example, three entries give arrays of length 3
    // filled at rows 0 to 2, while zero entries give empty arrays and the loop never runs.
    final int resultDtlsCount = result.dtls.size();
    // Group 1 matches the trailing 1 given to the four result$dtls$ entries in pInfo, which marks
    // them as list properties.
    initListProperties(1, resultDtlsCount);
    // A fresh array is set for each property before the loop, so that storeAndFormat has a slot at
    // every row index.
    setRawProperties(
      result$dtls$tableName_idx, new String[resultDtlsCount]);
    setRawProperties(result$dtls$code_idx, new String[resultDtlsCount]);
    setRawProperties(
      result$dtls$description_idx, new String[resultDtlsCount]);
    setRawProperties(
      result$dtls$localeIdentifier_idx, new String[resultDtlsCount]);
    // All four fields of one item are written at the same idx$, so row n of each property
    // describes the same list entry.
    for (int idx$ = 0; idx$ < resultDtlsCount; idx$++) {
      // Every dtls item is cast to CTItemDescriptionAndCodeKey, so any other element type fails
      // here with ClassCastException.
      storeAndFormat(
        ((CTItemDescriptionAndCodeKey) result.dtls.item(idx$)).tableName,
        result$dtls$tableName_idx,
        idx$);
      storeAndFormat(
        ((CTItemDescriptionAndCodeKey) result.dtls.item(idx$)).code,
        result$dtls$code_idx,
        idx$);
      storeAndFormat(
        ((CTItemDescriptionAndCodeKey) result.dtls.item(idx$)).description,
        result$dtls$description_idx,
        idx$);
      storeAndFormat(
        ((CTItemDescriptionAndCodeKey) result.dtls.item(idx$)).localeIdentifier,
        result$dtls$localeIdentifier_idx,
        idx$);
    }
  }

  /**
   * Calls to set up the value of the input structure ready for a call to the
   * stub.
   */
  public void setupInputStructs() {
    super.setupInputStructs();
    // This registers the same input object that setStubInputs fills and invokeStub sends.
    addInputStruct((Struct) input);
  }

}
