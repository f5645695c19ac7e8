/*
 * Fetches one code table, its items and its views through a remote stub and writes the reply into
 * indexed properties. setStubInputs builds the request from the locale, table name and cache
 * version number. invokeStub calls getOneCodeTable and keeps the reply. getStubOutputs writes the
 * default code and timestamp as single values, then the items as list group 1 and the views as
 * list group 2. The request type matches the hierarchy helper's, but this helper reads no
 * hierarchy fields from its reply.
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
import norvora.util.internal.codetable.struct.CodeTableGetOneCodeTableResult;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

//__________________________________________________________________________
public final class CodeTable_getOneCodeTable_TH extends TextHelper {

  //__________________________________________________________________________
  public CodeTable_getOneCodeTable_TH() throws ClientException {
  }

  //__________________________________________________________________________
  @Override
  public PropertyInfo[] getPropertiesInfo() {
    // Positions here must match the index constants. The view properties carry group 2 in their
    // last prop argument, not 3 as in the hierarchy helper, because only two lists are written.
    return pInfo;
  }

  //__________________________________________________________________________
  // The following entries reference properties by index in the properties table below
  //__________________________________________________________________________
  public static final int
  result$theDetails$dtls$isEnabled_idx = 0,
  result$viewList$dtls$defaultCode_idx = 1,
  result$defaultCode_idx = 2,
  result$theDetails$dtls$code_idx = 3,
  result$theDetails$dtls$locale_idx = 4,
  input$locale_idx = 5,
  input$tableName_idx = 6,
  result$theDetails$dtls$description_idx = 7,
  result$timestamp_idx = 8,
  input$cacheVersionNumber_idx = 9,
  result$theDetails$dtls$sortOrder_idx = 10,
  result$viewList$dtls$codes_idx = 11,
  result$viewList$dtls$context_idx = 12;


  //__________________________________________________________________________
  // Properties table
  private static final PropertyInfo[] pInfo = {

    prop("result$theDetails$dtls$isEnabled", "BOOLEAN_TYPE", 2, false, 1),
    prop("result$viewList$dtls$defaultCode", "CT_CODE", 2, false, 2),
    prop("result$defaultCode", "CT_CODE", 2, false, 0),
    prop("result$theDetails$dtls$code", "CT_CODE", 2, false, 1),
    prop("result$theDetails$dtls$locale", "CT_LANGCOUNTRY", 2, false, 1),
    prop("input$locale", "CT_LANGCOUNTRY", 1, false, 0),
    prop("input$tableName", "CT_NAME", 1, false, 0),
    prop("result$theDetails$dtls$description", "CT_DESCRIPTION", 2, false, 1),
    prop("result$timestamp", "CT_TIMESTAMP", 2, false, 0),
    prop("input$cacheVersionNumber", "CACHE_VERSION_NUMBER", 1, false, 0),
    prop("result$theDetails$dtls$sortOrder", "CT_ORDER", 2, false, 1),
    prop("result$viewList$dtls$codes", "CT_CODES", 2, false, 2),
    prop("result$viewList$dtls$context", "CT_VIEW_CONTEXT", 2, false, 2),

  };

  //__________________________________________________________________________
  private CodeTableGetOneCodeTableResult result = new CodeTableGetOneCodeTableResult();

  //__________________________________________________________________________
  private CodeTableGetOneCodeTableIn input = new CodeTableGetOneCodeTableIn();

  //__________________________________________________________________________
  @Override
  protected void setStubInputs() throws ClientException {

    // search keys
    input.locale = (String) getRawProperty(input$locale_idx);

    input.tableName = (String) getRawProperty(input$tableName_idx);

    // Cast to Long, so a property holding any other type fails before the call is made.
    input.cacheVersionNumber = (Long) getRawProperty(input$cacheVersionNumber_idx);

  }

  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The reply replaces the field, so a call that throws leaves the previous result in place for
    // getReturnStruct and getStubOutputs.
    result = (CodeTableGetOneCodeTableResult) getStub().invoke(
      getLocale().toString(),
      "norvora.util.internal.codetable.intf.CodeTable.getOneCodeTable",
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

    // list fields (list group 1)
    {
      // Items are read from theDetails.dtls. The size sets both the group 1 row count and each
      // column array length, and zero items leaves the columns empty.
      int count = result.theDetails.dtls.size();
      initListProperties(1, count);

      setRawProperties(result$theDetails$dtls$code_idx, new String[count]);
      setRawProperties(result$theDetails$dtls$description_idx, new String[count]);
      setRawProperties(result$theDetails$dtls$isEnabled_idx, new Boolean[count]);
      setRawProperties(result$theDetails$dtls$locale_idx, new String[count]);
      // Sort order uses an Integer array and the enabled flag a Boolean array, while the other
      // three columns are String arrays.
      setRawProperties(result$theDetails$dtls$sortOrder_idx, new Integer[count]);

      for (int i = 0; i < count; i++) {
        // Each iteration fills row i of all five columns from the same item. For example, with
        // four items, index 3 holds the last item's values.
        storeAndFormat(((CTItem) result.theDetails.dtls.item(i)).code, result$theDetails$dtls$code_idx, i);
        storeAndFormat(((CTItem) result.theDetails.dtls.item(i)).description,
          result$theDetails$dtls$description_idx, i);
        storeAndFormat(((CTItem) result.theDetails.dtls.item(i)).isEnabled, result$theDetails$dtls$isEnabled_idx, i);
        storeAndFormat(((CTItem) result.theDetails.dtls.item(i)).locale, result$theDetails$dtls$locale_idx, i);
        storeAndFormat(((CTItem) result.theDetails.dtls.item(i)).sortOrder, result$theDetails$dtls$sortOrder_idx, i);

      }
    }

    // list fields (list group 2)
    {
      // Views are sized independently of items, so group 2 can have a different row count from
      // group 1.
      int count = result.viewList.dtls.size();
      initListProperties(2, count);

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
    // Adds the request object that setStubInputs fills, after the base class's own setup.
    addInputStruct((Struct) input);

  }

} // end of class
