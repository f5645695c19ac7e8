/*
 * Reads a single code table item for a given code, locale and table name through a remote stub and
 * exposes its fields as indexed properties. setStubInputs copies the three inputs into a key
 * struct. invokeStub calls getOneItemForUserLocale and keeps the returned item. getStubOutputs
 * then copies the item's five fields into single-valued properties. The child-code helper takes
 * the same key type, but this helper uses no list groups: every prop entry ends in 0.
 */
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

//__________________________________________________________________________
public final class CodeTable_getOneItemForUserLocale_TH extends TextHelper {

  //__________________________________________________________________________
  public CodeTable_getOneItemForUserLocale_TH() throws ClientException {
  }

  //__________________________________________________________________________
  @Override
  public PropertyInfo[] getPropertiesInfo() {
    // Returns the shared static table, whose positions the index constants below must match.
    return pInfo;
  }

  //__________________________________________________________________________
  // The following entries reference properties by index in the properties table below
  //__________________________________________________________________________
  public static final int
  result$isEnabled_idx = 0,
  result$code_idx = 1,
  input$code_idx = 2,
  result$locale_idx = 3,
  input$locale_idx = 4,
  input$tableName_idx = 5,
  result$description_idx = 6,
  result$sortOrder_idx = 7;


  //__________________________________________________________________________
  // Properties table
  private static final PropertyInfo[] pInfo = {

    prop("result$isEnabled", "BOOLEAN_TYPE", 2, false, 0),
    prop("result$code", "CT_CODE", 2, false, 0),
    prop("input$code", "CT_CODE", 1, false, 0),
    prop("result$locale", "CT_LANGCOUNTRY", 2, false, 0),
    prop("input$locale", "CT_LANGCOUNTRY", 1, false, 0),
    prop("input$tableName", "CT_NAME", 1, false, 0),
    prop("result$description", "CT_DESCRIPTION", 2, false, 0),
    prop("result$sortOrder", "CT_ORDER", 2, false, 0),

  };

  //__________________________________________________________________________
  private CTItem result = new CTItem();

  //__________________________________________________________________________
  private CTItemKey input = new CTItemKey();

  //__________________________________________________________________________
  @Override
  protected void setStubInputs() throws ClientException {

    // search keys
    input.code = (String) getRawProperty(input$code_idx);

    input.locale = (String) getRawProperty(input$locale_idx);

    // All three inputs are cast to String, so a property of another type raises ClassCastException
    // here.
    input.tableName = (String) getRawProperty(input$tableName_idx);

  }

  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // Casts the reply to CTItem, the same type used for list rows in the other code table helpers,
    // and replaces the field that getStubOutputs reads.
    result = (CTItem) getStub().invoke(
      getLocale().toString(),
      "norvora.util.internal.codetable.intf.CodeTable.getOneItemForUserLocale",
      new Object[] {input});
  }

  @Override
  public Object getReturnStruct() {
    return result;
  }

  //__________________________________________________________________________
  @Override
  protected void getStubOutputs() throws JDEException {

    // result fields
    storeAndFormat(result.isEnabled, result$isEnabled_idx);
    // Each field lands in one property. If the call has not run, these values come from the CTItem
    // created with the helper.
    storeAndFormat(result.code, result$code_idx);
    storeAndFormat(result.locale, result$locale_idx);
    storeAndFormat(result.description, result$description_idx);
    storeAndFormat(result.sortOrder, result$sortOrder_idx);

  }

  //__________________________________________________________________________
  @Override
  public void setupInputStructs() {
    super.setupInputStructs();
    // Registers the key object that setStubInputs fills, after the base setup.
    addInputStruct((Struct) input);

  }

} // end of class
