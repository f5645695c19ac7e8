package norvora.omega3.mockobjects;

import norvora.omega3.codetable.CodeTable;
import norvora.util.common.util.CodeItem;

import java.util.Locale;

/**
 * <p>
 * A mock implementation of a code table.
 */
public abstract class MockCodeTable extends CodeTable implements MockObject {

  /**
   * <p>Serial version UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * <p>
   * Constructs an instance of this class.
   */
  protected MockCodeTable(final Locale locale) {

    super(locale);
  }

  /**
   * Method that is implemented in each code file that populates the code values
   * for a code table.
   */
  public abstract void init();

  /**
   * adds a code description to the code table. This should only be called in
   * the init method.
   * 
   * @param code the code of the code table item to add.
   * @param description the description of the code table item to add.
   * @param enabled indicates whether or not the code is enabled.
   */
  public void addCodeTableItem(final String code, final String description,
    final boolean enabled) {

    // Subclasses call this from init(). Every item gets null as its third argument and 1 as its
    // fourth, so only code, description and enabled vary.
    addCodeItem(new CodeItem(code, description, null, 1, enabled));
  }

}
