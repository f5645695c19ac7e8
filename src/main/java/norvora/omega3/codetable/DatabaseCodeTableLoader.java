package norvora.omega3.codetable;

import norvora.util.client.ClientException;
import norvora.util.client.Trace;
import norvora.util.client.bopi.InternalBOPI;
import norvora.util.common.JDEException;
import norvora.util.interfaces.CodeTablePkg.CodeTable_getChildCodesForItem_TH;
import norvora.util.interfaces.CodeTablePkg.CodeTable_getCodeTableWithHierarchyDtls_TH;
import norvora.util.interfaces.CodeTablePkg.CodeTable_getOneCodeTable_TH;
import norvora.util.interfaces.CodeTablePkg.CodeTable_getSelectedItemPath_TH;

import java.util.Locale;

/**
 * Class to access the CodeTable BOPI transaction classes and retrieve
 * codetable information.
 */
public class DatabaseCodeTableLoader extends CodeTableLoader {

  /** Empty array of Strings */
  private static final String[] EMPTY_STRING_ARRAY = new String[0];

  /**
   * Load the codetable for a given codetable name, together with the
   * hierarchy it belongs to.
   *
   * @param name The name of the codetable to be loaded
   * @param locale The locale of the required values and descriptions
   * @param cacheVersionNumber The cache version number passed to the server
   * @return the codetable for the given name
   */
  @Override
  public CodeTable loadCodeTable(String name, Locale locale,
      long cacheVersionNumber) throws JDEException {

    // Each property is addressed by a positional index on this transaction class, so the numbers
    // are not interchangeable with the ones used by the other transactions below.
    InternalBOPI bopi;
    bopi = new CodeTable_getCodeTableWithHierarchyDtls_TH();
    bopi.setFormattedProperty(11, String.valueOf(cacheVersionNumber));
    bopi.setFormattedProperty(7, name);
    // String.valueOf turns a null locale into "null" instead of throwing; otherwise this is the
    // Locale.toString() form, such as "en_GB".
    bopi.setFormattedProperty(5, String.valueOf(locale));
    try {
      bopi.callServer();
    } catch (JDEException e) {
      // Any server failure is rethrown as ClientException -121003, carrying the requested name and
      // locale as message arguments.
      throw new ClientException(-121003,
          new String[] { String.valueOf(name), String.valueOf(locale) }, e);
    }

    // These four arrays are read as parallel lists, one entry per code, and are passed together to
    // populateAndSortCT.
    String codes[] = bopi.getFormattedProperties(3);
    String descriptions[] = bopi.getFormattedProperties(9);
    // The casts assume the raw properties hold Integer and Boolean arrays; any other type throws
    // ClassCastException.
    Integer sortOrders[] = (Integer[]) bopi.getRawProperties(12);
    Boolean enabledStates[] = (Boolean[]) bopi.getRawProperties(0);

    String defaultCode = bopi.getFormattedProperty(2);

    String realName = name;
    // Unboxing throws NullPointerException if the server returns no value for this flag.
    boolean isHierarchy = ((Boolean) bopi.getRawProperty(15)).booleanValue();

    String[] hierarchyNames = bopi.getFormattedProperties(6);

    String[] displayNames = bopi.getFormattedProperties(8);

    String[] views = (String[]) bopi.getRawProperties(14);
    String[] viewCodes = (String[]) bopi.getRawProperties(13);
    String[] viewDefaults = (String[]) bopi.getRawProperties(1);

    // For a hierarchy, the first hierarchy name is taken as the root, which is the table this call
    // actually returned data for; this assumes the array is non-empty whenever the flag is set.
    if (isHierarchy) {
      realName = hierarchyNames[0];
    }
    if(Trace.isOn()) {
      Trace.debug("norvora.omega3.codetable.DatabaseCodeTableLoader.loaded");
      Trace.debug("norvora.omega3.codetable.DatabaseCodeTableLoader.requested", name);
      Trace.debug("norvora.omega3.codetable.DatabaseCodeTableLoader.name", realName);
      Trace.debug("norvora.omega3.codetable.DatabaseCodeTableLoader.hierarchy");
      for (String hName : hierarchyNames) {
        Trace.debug("norvora.omega3.codetable.DatabaseCodeTableLoader.names", hName);
      }
    }
    CodeTable codeTable = new CodeTable(realName, defaultCode, locale,
      isHierarchy, hierarchyNames, displayNames);

    // The requested table is not the root, so the codes and views fetched above belong to the root
    // and are discarded. A second call loads the requested table, reusing the root's hierarchy and
    // display names.
    if (!name.equals(realName)) {
      return loadTheRightCodeTable(name, codeTable, cacheVersionNumber);
    }

    // Codes are populated and sorted before views are added, and both happen only when the
    // requested name is the root or a plain table.
    populateAndSortCT(codeTable, codes, descriptions, sortOrders,
      enabledStates);
    return addViews(codeTable, views, viewCodes, viewDefaults);
  }

  /**
   * Load the actual codetable that the user originally requested. loadCodeTable
   * will have loaded the parent (root) of the hierarchy (which it thinks is the
   * one requested).
   *
   * @param name The name of the requested codetable
   * @param theWrongCodeTable The root codetable of the hierarchy
   * @param cacheVersionNumber The cache version number passed to the server
   * @return the requested codetable
   */
  private CodeTable loadTheRightCodeTable(String name,
      CodeTable theWrongCodeTable, long cacheVersionNumber)
      throws JDEException {

    InternalBOPI bopi;
    bopi = new CodeTable_getOneCodeTable_TH();

    // The locale is taken from the root table so both calls fetch values in the same locale.
    String localeString = String.valueOf(theWrongCodeTable.getLocale());
    bopi.setFormattedProperty(6, name);
    bopi.setFormattedProperty(5, localeString);
    bopi.setFormattedProperty(9, String.valueOf(cacheVersionNumber));

    try {
      bopi.callServer();
    } catch (JDEException e) {
      // Uses the same -121003 error as loadCodeTable, so a failure on either call reports the
      // requested name.
      throw new ClientException(-121003, new String[] {
              name, localeString }, e);
    }

    String codes[] = bopi.getFormattedProperties(3);
    String descriptions[] = bopi.getFormattedProperties(7);
    Integer sortOrders[] = (Integer[]) bopi.getRawProperties(10);
    Boolean enabledStates[] = (Boolean[]) bopi.getRawProperties(0);

    String defaultCode = bopi.getFormattedProperty(2);

    String[] views = (String[]) bopi.getRawProperties(12);
    String[] viewCodes = (String[]) bopi.getRawProperties(11);
    String[] viewDefaults = (String[]) bopi.getRawProperties(1);

    // The hierarchy flag is always true here because this method is reached only when the
    // requested name differs from the hierarchy root.
    CodeTable theRightCodeTable = new CodeTable(name, defaultCode,
      theWrongCodeTable.getLocale(), true,
      theWrongCodeTable.getCodeTableNames(),
      theWrongCodeTable.getDisplayNames());

    populateAndSortCT(theRightCodeTable, codes, descriptions, sortOrders,
      enabledStates);

    return addViews(theRightCodeTable, views, viewCodes, viewDefaults);
  }

  /**
   * Load child codes for a parent element
   *
   * @param parentName The codetable name
   * @param parentCode The value of the parent element within the codetable
   * @param locale The locale of required child values
   * @return CodeTable A singular hierarchical Codetable for child values
   */
  @Override
  public CodeTable loadChildCodeTable(String parentName,
      String parentCode, Locale locale) throws JDEException {
    InternalBOPI bopi;
    bopi = new CodeTable_getChildCodesForItem_TH();
    bopi.setFormattedProperty(2, parentCode);
    bopi.setFormattedProperty(6, parentName);
    // locale.toString() throws NullPointerException on a null locale, so callers must pass one.
    bopi.setFormattedProperty(4, locale.toString());

    try {
      bopi.callServer();
    } catch (JDEException e) {
      // Child lookups fail with -121004 and also report the parent code.
      throw new ClientException(-121004, new String[] {
              parentName, parentCode, String.valueOf(locale) }, e);
    }

    String codes[] = bopi.getFormattedProperties(1);
    String descriptions[] = bopi.getFormattedProperties(7);
    Integer sortOrders[] = (Integer[]) bopi.getRawProperties(8);
    Boolean enabledStates[] = (Boolean[]) bopi.getRawProperties(0);
    String tableName = bopi.getFormattedProperty(5);

    String defaultCode;
    // The first returned code becomes the default; with no children the default is the empty
    // string.
    if (codes.length > 0) {
      defaultCode = codes[0];
    } else {
      defaultCode = "";
    }

    // A child table is built as a flat, non-hierarchical table with no hierarchy or display names.
    CodeTable childCT = new CodeTable(tableName, defaultCode, locale, false,
        EMPTY_STRING_ARRAY, EMPTY_STRING_ARRAY);
    return populateAndSortCT(childCT, codes, descriptions, sortOrders,
      enabledStates);
  }

  /**
   * Load the selected codes for a particular path in a Hierarchical
   * codetable
   *
   * @param name The name of the codetable to be loaded
   * @param code The code value required
   * @param locale The locale of the required values and descriptions
   * @return An array of selected codes
   */
  @Override
  public String[] loadSelectedCodes(String name, String code,
      Locale locale) throws JDEException {

    InternalBOPI bopi;
    bopi = new CodeTable_getSelectedItemPath_TH();
    bopi.setFormattedProperty(4, name);
    bopi.setFormattedProperty(1, code);
    bopi.setFormattedProperty(2, locale.toString());
    try {
      bopi.callServer();
    } catch (JDEException e) {
      // Path lookups fail with -121005, carrying the name, code and locale.
      throw new ClientException(-121005, new String[] {
              name, code, String.valueOf(locale)}, e);
    }

    // Returns the codes on the path to the given code exactly as the server formats them.
    return bopi.getFormattedProperties(0);
  }

}
