package norvora.app;

import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.mockobjects.MockCodeTable;
import norvora.omega3.mockobjects.MockCodeTableLoader;
import norvora.omega3.util.CDEJResources;

import java.util.Locale;

/**
 * <p>
 * The code tables of the application in the <code>mock</code> server
 * connection type (<code>codeTableLoaderClass</code>): the titles of
 * persons, in each configured locale, put in the code table repository.
 */
public class MockCodeTables implements MockCodeTableLoader {

  // _________________________________________________________________________
  /**
   * <p>
   * Loads the mock code tables into the code table repository.
   */
  public void loadCodeTables() {

    for (final Locale locale : CDEJResources.getLocaleList()) {
      final MockCodeTable titles = new MockCodeTable(locale) {

        private static final long serialVersionUID = 1L;

        @Override
        public void init() {
          addCodeTableItem("MR", "Mr", true);
          addCodeTableItem("MRS", "Mrs", true);
          addCodeTableItem("DR", "Dr", true);
        }
      };
      titles.setName("PersonTitle");
      titles.init();
      CodeTableRepository.getInstance().addCodeTable(titles, locale);
    }
  }
}
