package norvora.util.interfaces.CodeTablePkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.codetable.struct.CTItem;
import norvora.util.internal.codetable.struct.CTItemKey;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

/**
 * Texthelper implementation for getOneItem
 */
public final class CodeTable_getOneItem_TH extends TextHelper {

  /**
   * Property for isEnabled
   * 
   */
  public static final int result$isEnabled_idx = 0;

  /**
   * Property for code
   * 
   */
  public static final int result$code_idx = result$isEnabled_idx + 1;

  /**
   * Property for code
   * 
   */
  public static final int input$code_idx = result$code_idx + 1;

  /**
   * Property for locale
   * 
   */
  public static final int result$locale_idx = input$code_idx + 1;

  /**
   * Property for locale
   * 
   */
  public static final int input$locale_idx = result$locale_idx + 1;

  /**
   * Property for tableName
   * 
   */
  public static final int input$tableName_idx = input$locale_idx + 1;

  /**
   * Property for description
   * 
   */
  public static final int result$description_idx = input$tableName_idx + 1;

  /**
   * Property for sortOrder
   * 
   */
  public static final int result$sortOrder_idx = result$description_idx + 1;

  /**
   * Constructor interface
   * 
   */
  public CodeTable_getOneItem_TH() throws ClientException {
  }

  /**
   * PropertiesInfo interface
   * 
   */
  private static final PropertyInfo pInfo[] = {

    prop("result$isEnabled", "BOOLEAN_TYPE",
    2, false, 0),
    prop("result$code", "CT_CODE", 2,
    false, 0),
    prop("input$code", "CT_CODE", 1,
    false, 0),
    prop("result$locale", "CT_LANGCOUNTRY",
    2, false, 0),
    prop("input$locale", "CT_LANGCOUNTRY",
    1, false, 0),
    prop("input$tableName", "CT_NAME",
    1, false, 0),
    prop("result$description", "CT_DESCRIPTION",
    2, false, 0),
    prop("result$sortOrder", "CT_ORDER",
    2, false, 0),

  };

  /**
   * PropertiesInfo interface
   */

  public PropertyInfo[] getPropertiesInfo() {
    // Each index constant above is the position of its entry in this array, so an entry can only
    // be added or moved together with renumbering them. Inputs pass 1 and results pass 2 as the
    // third argument.
    return pInfo;
  }

  /**
   * Structure definitions
   */
  private CTItem result = new CTItem();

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
    // Fields are written into the existing input instance, which is never reassigned, so the
    // struct registered in setupInputStructs is the one sent to the server. A property holding
    // anything but a String fails the cast.
    input.code = (String) getRawProperty(input$code_idx);

    input.locale = (String) getRawProperty(input$locale_idx);

    input.tableName = (String) getRawProperty(input$tableName_idx);

  }

  /**
   * Gets the result for the backing business objectfor this TextHelper
   */
  protected void invokeStub()
    throws SvrRemoteException, RemoteException {
    // Replaces the placeholder result. The cast fails if the server method returns anything other
    // than a CTItem.
    result = (CTItem) getStub().invoke(
      getLocale().toString(),
      "norvora.util.internal.codetable.intf.CodeTable.getOneItem",
      new Object[]{

      input,

      });
  }

  /**
   * Return the return struct
   */
  public Object getReturnStruct() {
    // Before invokeStub has run, this is the empty CTItem created with the field.
    return result;
  }

  /**
   * Parse the result from the server method and set appropriate output field
   * values.
   */
  protected void getStubOutputs()
    throws JDEException {
    // Only result properties are filled here, and input properties keep what the caller set. The
    // primitive isEnabled and sortOrder are boxed before storing.
    storeAndFormat(Boolean.valueOf(result.isEnabled),
      result$isEnabled_idx);
    storeAndFormat(result.code,
      result$code_idx);
    storeAndFormat(result.locale,
      result$locale_idx);
    storeAndFormat(result.description,
      result$description_idx);
    storeAndFormat(Integer.valueOf(result.sortOrder),
      result$sortOrder_idx);

  }

  /**
   * Calls to set up the value of the input structure ready for a call to the
   * stub.
   */
  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct((Struct) input);
  }

}
