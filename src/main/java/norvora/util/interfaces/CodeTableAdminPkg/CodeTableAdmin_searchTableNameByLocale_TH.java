/*
 * Looks up a code table's display name for one locale through a remote stub and exposes both the
 * request and the reply as indexed properties. setStubInputs copies the locale and table name
 * properties into the search key. invokeStub sends that key to the searchTableNameByLocale
 * operation and keeps the returned details. getStubOutputs then copies the three reply fields back
 * into properties. setupInputStructs registers the key struct as an input struct, and
 * getReturnStruct also hands out the reply struct unformatted.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.administration.struct.CTDisplayNameDetails;
import norvora.util.administration.struct.CTTranslationSearchKey;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;

//__________________________________________________________________________
public final class CodeTableAdmin_searchTableNameByLocale_TH extends TextHelper {

  //__________________________________________________________________________
  public CodeTableAdmin_searchTableNameByLocale_TH() throws ClientException {
  }

  //__________________________________________________________________________
  @Override
  public PropertyInfo[] getPropertiesInfo() {
    // Returns the single static table, so every instance shares the same array, and each index
    // constant below is a position in it.
    return pInfo;
  }

  //__________________________________________________________________________
  // The following entries reference properties by index in the properties table below
  //__________________________________________________________________________
  public static final int
  arg1$localeId_idx = 0,
  arg1$tableName_idx = 1,
  result$tableName_idx = 2,
  result$localeIdentifier_idx = 3,
  result$text_idx = 4;


  //__________________________________________________________________________
  // Properties table
  private static final PropertyInfo[] pInfo = {

    prop("arg1$localeId", "CT_LANGCOUNTRY", 1, false, 0),
    prop("arg1$tableName", "CT_NAME", 1, false, 0),
    prop("result$tableName", "CT_NAME", 2, false, 0),
    prop("result$localeIdentifier", "CT_LANGCOUNTRY", 2, false, 0),
    prop("result$text", "CT_DISPLAY_NAME", 2, false, 0),

  };

  //__________________________________________________________________________
  private CTDisplayNameDetails result = new CTDisplayNameDetails();

  //__________________________________________________________________________
  private CTTranslationSearchKey searchKey = new CTTranslationSearchKey();

  //__________________________________________________________________________
  @Override
  protected void setStubInputs() throws ClientException {

    // search keys
    searchKey.localeId = (String) getRawProperty(arg1$localeId_idx);

    // Both values are cast to String, so a property holding another type fails here with
    // ClassCastException before any remote call is made.
    searchKey.tableName = (String) getRawProperty(arg1$tableName_idx);

  }

  @Override
  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // Replaces the result object with whatever the stub returns. The call passes the caller's
    // locale as text, the fully qualified operation name and a one-element argument array holding
    // the key, and the cast assumes a CTDisplayNameDetails reply.
    result = (CTDisplayNameDetails) getStub().invoke(
      getLocale().toString(),
      "norvora.util.administration.intf.CodeTableAdmin.searchTableNameByLocale",
      new Object[] {searchKey});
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
    // Each reply field goes to its own single-valued property, since every prop entry here ends in
    // 0. If invokeStub has not run, these values come from the instance created with the helper.
    storeAndFormat(result.localeIdentifier, result$localeIdentifier_idx);
    storeAndFormat(result.text, result$text_idx);

  }

  //__________________________________________________________________________
  @Override
  public void setupInputStructs() {
    super.setupInputStructs();
    addInputStruct((Struct) searchKey);

  }

} // end of class
