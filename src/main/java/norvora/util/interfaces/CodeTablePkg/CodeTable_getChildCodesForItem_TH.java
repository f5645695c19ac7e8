/*
 * Fetches the child codes of one code table item over a remote stub and flattens the reply into
 * indexed properties. setStubInputs reads the code, locale and table name into a key struct, and
 * invokeStub sends it to getChildCodesForItem and keeps the returned list. getStubOutputs writes
 * the table name as a single value and each child item's five fields as parallel list columns. The
 * last prop argument ties each property to a list group: 0 for single values and 1 for the child
 * list, matching the group passed to initListProperties.
 */
package norvora.util.interfaces.CodeTablePkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.codetable.struct.CTItem;
import norvora.util.internal.codetable.struct.CTItemKey;
import norvora.util.internal.codetable.struct.CodeTableChildCodeList;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

//__________________________________________________________________________
public final class CodeTable_getChildCodesForItem_TH extends TextHelper {

  //__________________________________________________________________________
  public CodeTable_getChildCodesForItem_TH() throws ClientException {
  }

  //__________________________________________________________________________
  @Override
  public PropertyInfo[] getPropertiesInfo() {
    // The index constants below are positions in this shared static table, so adding or reordering
    // entries means renumbering them.
    return pInfo;
  }

  //__________________________________________________________________________
  // The following entries reference properties by index in the properties table below
  //__________________________________________________________________________
  public static final int
  result$dtls$isEnabled_idx = 0,
  result$dtls$code_idx = 1,
  input$code_idx = 2,
  result$dtls$locale_idx = 3,
  input$locale_idx = 4,
  result$tableName_idx = 5,
  input$tableName_idx = 6,
  result$dtls$description_idx = 7,
  result$dtls$sortOrder_idx = 8;


  //__________________________________________________________________________
  // Properties table
  private static final PropertyInfo[] pInfo = {

    prop("result$dtls$isEnabled", "BOOLEAN_TYPE", 2, false, 1),
    prop("result$dtls$code", "CT_CODE", 2, false, 1),
    prop("input$code", "CT_CODE", 1, false, 0),
    prop("result$dtls$locale", "CT_LANGCOUNTRY", 2, false, 1),
    prop("input$locale", "CT_LANGCOUNTRY", 1, false, 0),
    prop("result$tableName", "CT_NAME", 2, false, 0),
    prop("input$tableName", "CT_NAME", 1, false, 0),
    prop("result$dtls$description", "CT_DESCRIPTION", 2, false, 1),
    prop("result$dtls$sortOrder", "CT_ORDER", 2, false, 1),

  };

  //__________________________________________________________________________
  private CodeTableChildCodeList result = new CodeTableChildCodeList();

  //__________________________________________________________________________
  private CTItemKey input = new CTItemKey();

  //__________________________________________________________________________
  @Override
  protected void setStubInputs() throws ClientException {

    // search keys
    input.code = (String) getRawProperty(input$code_idx);

    input.locale = (String) getRawProperty(input$locale_idx);

    // Every input is cast to String, so a property of another type raises ClassCastException here.
    input.tableName = (String) getRawProperty(input$tableName_idx);

  }

  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The cast assumes the operation returns a CodeTableChildCodeList. getStubOutputs reads this
    // field, so it sees the server reply only after this call has run.
    result = (CodeTableChildCodeList) getStub().invoke(
      getLocale().toString(),
      "norvora.util.internal.codetable.intf.CodeTable.getChildCodesForItem",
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
    storeAndFormat(result.tableName, result$tableName_idx);

    // list fields (list group 1)
    {
      // There is one row per child item. The count sizes list group 1 and every column array, so
      // with no children the arrays are empty and the loop below does nothing.
      int count = result.dtls.size();
      initListProperties(1, count);

      setRawProperties(result$dtls$code_idx, new String[count]);
      setRawProperties(result$dtls$description_idx, new String[count]);
      // Column arrays are typed per field: Boolean for the enabled flag, Integer for sort order
      // and String for the rest.
      setRawProperties(result$dtls$isEnabled_idx, new Boolean[count]);
      setRawProperties(result$dtls$locale_idx, new String[count]);
      setRawProperties(result$dtls$sortOrder_idx, new Integer[count]);

      for (int i = 0; i < count; i++) {
        // Row i of every column comes from the same item. For example, with three children the
        // second child's code and description land at index 1 of their columns.
        storeAndFormat(((CTItem) result.dtls.item(i)).code, result$dtls$code_idx, i);
        storeAndFormat(((CTItem) result.dtls.item(i)).description, result$dtls$description_idx, i);
        storeAndFormat(((CTItem) result.dtls.item(i)).isEnabled, result$dtls$isEnabled_idx, i);
        storeAndFormat(((CTItem) result.dtls.item(i)).locale, result$dtls$locale_idx, i);
        storeAndFormat(((CTItem) result.dtls.item(i)).sortOrder, result$dtls$sortOrder_idx, i);

      }
    }

  }

  //__________________________________________________________________________
  @Override
  public void setupInputStructs() {
    super.setupInputStructs();
    // Adds the same key object that setStubInputs fills, after the base class's own setup.
    addInputStruct((Struct) input);

  }

} // end of class
