package norvora.omega3.codetable;

import norvora.util.client.ClientException;
import norvora.util.common.JDEException;
import norvora.util.common.domain.DomainException;
import norvora.util.common.util.CodeItem;

import java.util.Locale;

/**
 *
 * The abstract implementation of a CodeTableLoader.
 *
 */
public abstract class CodeTableLoader {

  /**
   * Loads a codetable from a data source.</p>
   * For example, a database.
   *
   * @param name The name of the CodeTable which will be loaded.
   * @param locale The locale of the CodeTable which will be loaded.
   * @param cacheVersionNumber The version number of the CodeTable in cache
   * @return The CodeTable which has been loaded from the datasource.
   * @throws JDEException
   */
  public abstract CodeTable loadCodeTable(String name, Locale locale,
    long cacheVersionNumber) throws JDEException;

  /**
   * Loads a codetable from a data source.
   *
   * @param parentCTName The name of the parent CodeTable
   * @param parentCode The parent code item of the CodeTable which will be loaded.
   * @param locale The locale of the CodeTable which will be loaded.
   * @return The CodeTable which has been loaded from the datasource.
   * @throws JDEException
   */
  public abstract CodeTable loadChildCodeTable(String parentCTName,
    String parentCode, Locale locale) throws JDEException;

  /**
   * Loads the hierarchy of selected codes from the data source.
   *
   * @param name The name of the CodeTable.
   * @param code The selected code item of the CodeTable.
   * @param locale The locale of the CodeTable.
   * @return The selected codes which have been loaded from the datasource.
   * @throws JDEException
   */
  public abstract String[] loadSelectedCodes(String name, String code,
    Locale locale) throws JDEException;

  /**
   * Populates and sorts the specified codetable.
   *
   * @param codeTable The codetable object to be populated.
   * @param codes An array containing the codetable codes.
   * @param descriptions An array containing the corresponding codetable
   * descriptions.
   * @param sortOrder An array containing the corresponding codeitem sort
   * orders.
   * @param enabled An array containing the corresponding codeitem enabled states.
   * @return CodeTable The populated codetable.
   * @throws DomainException Error populating the codetable.
   */
  protected CodeTable populateAndSortCT(final CodeTable codeTable,
    final String[] codes, final String[] descriptions,
    final Integer[] sortOrder, final Boolean[] enabled)
    throws DomainException {

    // The four arrays are read in parallel by index, and each must be at least as long as codes; a
    // shorter one throws ArrayIndexOutOfBoundsException. For duplicate codes the list keeps both
    // items and the lookup map keeps the last one.
    for (int count = 0; count < codes.length; count++) {

      codeTable.addCodeItem(new CodeItem(codes[count], descriptions[count], codeTable.getLocale(), sortOrder[count], enabled[count]));
    }

    // Sort the codetable.
    codeTable.sort();

    // Sorting runs once after all items are added, so the final order comes from the domain
    // comparator, not from the order of codes.
    return codeTable;

  }

  /**
   * Populate views onto a set of codes for this codetable
   *
   * @param codeTable The codetable object to be populated.
   * @param viewNames An array of view names found for this codetable
   * @param viewCodes A corresponding list of the codes in each view
   * @param viewDefaults A corresponding list of the default codes in each view
   * @return CodeTable The populated codetable.
   * @throws DomainException Error populating the codetable.
   * @throws ClientException Error constructing or adding a view.
   */
  public CodeTable addViews(CodeTable codeTable, String[] viewNames,
    String[] viewCodes, String[] viewDefaults)
  throws DomainException, ClientException {

    // Each viewCodes entry is a JSON array string, and viewDefaults holds the matching default,
    // both paired with viewNames by index. Unlike constructView, the default is not checked
    // against the table. A table in a hierarchy throws on the first view.
    for (int count = 0; count < viewNames.length; count++) {

      CodeTableView ctView = new CodeTableView(codeTable, viewNames[count],
          viewCodes[count], viewDefaults[count]);

      // put the view into the codeTable
      codeTable.addSingleView(ctView);
    }

    return codeTable;
  }

}
