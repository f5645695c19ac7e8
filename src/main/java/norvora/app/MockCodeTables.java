package norvora.app;

import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.mockobjects.MockCodeTable;
import norvora.omega3.mockobjects.MockCodeTableLoader;
import norvora.omega3.util.CDEJResources;

import java.util.Locale;

/**
 * <p>
 * The code tables of the application in the <code>mock</code> server
 * connection type (<code>codeTableLoaderClass</code>) that the example pages'
 * fields use: the titles of persons and the locales and categories of
 * resources, in each configured locale, put in the code table repository.
 */
public class MockCodeTables implements MockCodeTableLoader {

  // _________________________________________________________________________
  /**
   * <p>
   * Loads the mock code tables into the code table repository.
   */
  public void loadCodeTables() {

    for (final Locale locale : CDEJResources.getLocaleList()) {
      addCodeTable("PersonTitle", locale, "MR", "Mr", "MRS", "Mrs", "DR", "Dr");
      addCodeTable("RESOURCE_LOCALE", locale, "en", "English", "fr", "French");
      addCodeTable("RESOURCE_CATEGORY", locale, "properties", "Properties",
        "document", "Document");
    }
  }

  // _________________________________________________________________________
  /**
   * <p>
   * Puts a mock code table of a locale in the code table repository.
   *
   * @param name The name of the code table.
   * @param locale The locale of the code table.
   * @param items The codes of the enabled items, each followed by its
   * description.
   */
  private static void addCodeTable(final String name, final Locale locale,
    final String... items) {

    final MockCodeTable table = new MockCodeTable(locale) {

      private static final long serialVersionUID = 1L;

      @Override
      public void init() {
        for (int i = 0; i < items.length; i += 2) {
          addCodeTableItem(items[i], items[i + 1], true);
        }
      }
    };
    table.setName(name);
    table.init();
    CodeTableRepository.getInstance().addCodeTable(table, locale);
  }
}
