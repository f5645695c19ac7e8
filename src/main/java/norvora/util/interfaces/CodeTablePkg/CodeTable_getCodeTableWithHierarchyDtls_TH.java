/*
 * Fetches one code table with its items, hierarchy and views through a remote stub and spreads the
 * reply over indexed properties. setStubInputs fills the request from the locale, table name and
 * cache version number properties, and invokeStub calls getCodeTableWithHierarchyDtls and keeps
 * the reply. getStubOutputs writes three single values followed by three independent lists. List
 * group 1 holds items, group 2 holds hierarchy entries of table and display name, and group 3
 * holds views; the last prop argument of each entry names its group, with 0 for single values.
 */
package norvora.util.interfaces.CodeTablePkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.codetable.struct.CTItem;
import norvora.util.internal.codetable.struct.CTView;
import norvora.util.internal.codetable.struct.CodeTableGetOneCodeTableIn;
import norvora.util.internal.codetable.struct.CodeTableNameAndDisplayName;
import norvora.util.internal.codetable.struct.CodeTableWithHierarchyDtls;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

//__________________________________________________________________________
public final class CodeTable_getCodeTableWithHierarchyDtls_TH extends TextHelper {

  //__________________________________________________________________________
  public CodeTable_getCodeTableWithHierarchyDtls_TH() throws ClientException {
  }

  //__________________________________________________________________________
  @Override
  public PropertyInfo[] getPropertiesInfo() {
    // The index constants are array positions in this table, so adding or reordering entries
    // requires renumbering them. For example, result$isHierarchy_idx is 15, the last entry.
    return pInfo;
  }

  //__________________________________________________________________________
  // The following entries reference properties by index in the properties table below
  //__________________________________________________________________________
  public static final int
  result$codeList$isEnabled_idx = 0,
  result$viewList$dtls$defaultCode_idx = 1,
  result$defaultCode_idx = 2,
  result$codeList$code_idx = 3,
  result$codeList$locale_idx = 4,
  input$locale_idx = 5,
  result$hierarchyList$tableName_idx = 6,
  input$tableName_idx = 7,
  result$hierarchyList$displayName_idx = 8,
  result$codeList$description_idx = 9,
  result$timestamp_idx = 10,
  input$cacheVersionNumber_idx = 11,
  result$codeList$sortOrder_idx = 12,
  result$viewList$dtls$codes_idx = 13,
  result$viewList$dtls$context_idx = 14,
  result$isHierarchy_idx = 15;


  //__________________________________________________________________________
  // Properties table
  private static final PropertyInfo[] pInfo = {

    prop("result$codeList$isEnabled", "BOOLEAN_TYPE", 2, false, 1),
    prop("result$viewList$dtls$defaultCode", "CT_CODE", 2, false, 3),
    prop("result$defaultCode", "CT_CODE", 2, false, 0),
    prop("result$codeList$code", "CT_CODE", 2, false, 1),
    prop("result$codeList$locale", "CT_LANGCOUNTRY", 2, false, 1),
    prop("input$locale", "CT_LANGCOUNTRY", 1, false, 0),
    prop("result$hierarchyList$tableName", "CT_NAME", 2, false, 2),
    prop("input$tableName", "CT_NAME", 1, false, 0),
    prop("result$hierarchyList$displayName", "CT_DISPLAY_NAME", 2, false, 2),
    prop("result$codeList$description", "CT_DESCRIPTION", 2, false, 1),
    prop("result$timestamp", "CT_TIMESTAMP", 2, false, 0),
    prop("input$cacheVersionNumber", "CACHE_VERSION_NUMBER", 1, false, 0),
    prop("result$codeList$sortOrder", "CT_ORDER", 2, false, 1),
    prop("result$viewList$dtls$codes", "CT_CODES", 2, false, 3),
    prop("result$viewList$dtls$context", "CT_VIEW_CONTEXT", 2, false, 3),
    prop("result$isHierarchy", "BOOLEAN_TYPE", 2, false, 0),

  };

  //__________________________________________________________________________
  private CodeTableWithHierarchyDtls result = new CodeTableWithHierarchyDtls();

  //__________________________________________________________________________
  private CodeTableGetOneCodeTableIn input = new CodeTableGetOneCodeTableIn();

  //__________________________________________________________________________
  @Override
  protected void setStubInputs() throws ClientException {

    // search keys
    input.locale = (String) getRawProperty(input$locale_idx);

    input.tableName = (String) getRawProperty(input$tableName_idx);

    // The version number is read as a Long, unlike the String inputs, so the property must hold a
    // Long or the cast fails.
    input.cacheVersionNumber = (Long) getRawProperty(input$cacheVersionNumber_idx);

  }

  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // Swaps in the reply object. Until this runs, getStubOutputs and getReturnStruct see the
    // instance created with the helper, and if the call throws, the previous object stays in
    // place.
    result = (CodeTableWithHierarchyDtls) getStub().invoke(
      getLocale().toString(),
      "norvora.util.internal.codetable.intf.CodeTable.getCodeTableWithHierarchyDtls",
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
    storeAndFormat(result.defaultCode, result$defaultCode_idx);
    storeAndFormat(result.timestamp, result$timestamp_idx);
    // These scalar fields go to properties whose last prop argument is 0, so they sit outside any
    // list group.
    storeAndFormat(result.isHierarchy, result$isHierarchy_idx);

    // list fields (list group 1)
    {
      // Each group's count comes from its own list, so the three groups may have different row
      // counts, for example 12 items, 2 hierarchy entries and 0 views.
      int count = result.codeList.size();
      initListProperties(1, count);

      setRawProperties(result$codeList$code_idx, new String[count]);
      setRawProperties(result$codeList$description_idx, new String[count]);
      setRawProperties(result$codeList$isEnabled_idx, new Boolean[count]);
      setRawProperties(result$codeList$locale_idx, new String[count]);
      // The sortOrder column gets an Integer array and isEnabled a Boolean array, while the other
      // item columns are Strings.
      setRawProperties(result$codeList$sortOrder_idx, new Integer[count]);

      for (int i = 0; i < count; i++) {
        storeAndFormat(((CTItem) result.codeList.item(i)).code, result$codeList$code_idx, i);
        storeAndFormat(((CTItem) result.codeList.item(i)).description, result$codeList$description_idx, i);
        storeAndFormat(((CTItem) result.codeList.item(i)).isEnabled, result$codeList$isEnabled_idx, i);
        storeAndFormat(((CTItem) result.codeList.item(i)).locale, result$codeList$locale_idx, i);
        storeAndFormat(((CTItem) result.codeList.item(i)).sortOrder, result$codeList$sortOrder_idx, i);

      }
    }

    // list fields (list group 2)
    {
      // Group 2 is sized from the hierarchy list independently of group 1, so an empty hierarchy
      // yields zero-length name columns.
      int count = result.hierarchyList.size();
      initListProperties(2, count);

      setRawProperties(result$hierarchyList$tableName_idx, new String[count]);
      setRawProperties(result$hierarchyList$displayName_idx, new String[count]);

      for (int i = 0; i < count; i++) {
        storeAndFormat(((CodeTableNameAndDisplayName) result.hierarchyList.item(i)).tableName,
          result$hierarchyList$tableName_idx, i);
        // Hierarchy rows are cast to CodeTableNameAndDisplayName rather than CTItem, so each row
        // contributes only a table name and a display name.
        storeAndFormat(((CodeTableNameAndDisplayName) result.hierarchyList.item(i)).displayName,
          result$hierarchyList$displayName_idx, i);

      }
    }

    // list fields (list group 3)
    {
      // Views sit one level deeper, under viewList.dtls, and each view's codes value is stored in
      // a String column like its context and default code.
      int count = result.viewList.dtls.size();
      initListProperties(3, count);

      setRawProperties(result$viewList$dtls$context_idx, new String[count]);
      setRawProperties(result$viewList$dtls$defaultCode_idx, new String[count]);
      setRawProperties(result$viewList$dtls$codes_idx, new String[count]);

      for (int i = 0; i < count; i++) {
        storeAndFormat(((CTView) result.viewList.dtls.item(i)).context, result$viewList$dtls$context_idx, i);
        storeAndFormat(((CTView) result.viewList.dtls.item(i)).defaultCode, result$viewList$dtls$defaultCode_idx, i);
        storeAndFormat(((CTView) result.viewList.dtls.item(i)).codes, result$viewList$dtls$codes_idx, i);

      }
    }

  }

  //__________________________________________________________________________
  @Override
  public void setupInputStructs() {
    super.setupInputStructs();
    // Registers the request struct that setStubInputs fills, after the base class's own input
    // setup.
    addInputStruct((Struct) input);

  }

} // end of class
