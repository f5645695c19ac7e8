package norvora.util.common.util;

import java.io.Serializable;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One item of a code table: its code, its description in the locale of the
 * table, its position in the table's sort order and whether it is enabled. It
 * is also the value of a field of a code-table domain.
 */
public class CodeItem implements Serializable {

  private static final long serialVersionUID = 1L;

  /** The code. */
  private final String code;

  /** The description of the code. */
  private final String description;

  /** The locale of the description. */
  private Locale locale;

  /** The position of the item in the sort order of its table. */
  private final int sortOrder;

  /** Whether the item is enabled. */
  private final boolean enabled;

  // ___________________________________________________________________________
  /**
   * Creates a code item.
   *
   * @param code the code.
   * @param description the description of the code.
   * @param locale the locale of the description; may be null until the item
   * is added to a code table.
   * @param sortOrder the position of the item in the sort order of its table.
   * @param enabled whether the item is enabled.
   */
  public CodeItem(String code, String description, Locale locale,
    int sortOrder, boolean enabled) {

    this.code = code;
    this.description = description;
    this.locale = locale;
    this.sortOrder = sortOrder;
    this.enabled = enabled;
  }

  // ___________________________________________________________________________
  /**
   * Returns the code.
   *
   * @return the code.
   */
  public String getCode() {
    return code;
  }

  // ___________________________________________________________________________
  /**
   * Returns the description of the code.
   *
   * @return the description.
   */
  public String getDescription() {
    return description;
  }

  // ___________________________________________________________________________
  /**
   * Sets the locale of the description; a code table sets its own locale on
   * the items added to it.
   *
   * @param locale the locale.
   */
  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  // ___________________________________________________________________________
  /**
   * Returns the position of the item in the sort order of its table; the
   * comparator of the code-table domain sorts by it.
   *
   * @return the sort order.
   */
  public int getSortOrder() {
    return sortOrder;
  }

  // ___________________________________________________________________________
  /**
   * Tells whether the item is enabled. Disabled items stay in the table, so
   * that stored codes can still be described, but are not offered for input.
   *
   * @return true if the item is enabled.
   */
  public boolean isEnabled() {
    return enabled;
  }

  // ___________________________________________________________________________
  /**
   * Creates the XML element of this item, for the element of its code table:
   * <code>&lt;code-item code="..." description="..." enabled="true"/&gt;</code>.
   *
   * @param document the document that creates the element.
   * @return the element.
   */
  public Node toNode(Document document) {

    Element item = document.createElement("code-item");
    item.setAttribute("code", code);
    item.setAttribute("description", description);
    item.setAttribute("enabled", String.valueOf(enabled));
    return item;
  }
}
