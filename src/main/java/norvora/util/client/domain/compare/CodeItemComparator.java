package norvora.util.client.domain.compare;

import norvora.util.common.util.CodeItem;

/**
 * Compares code table items by their sort order, then by their description.
 */
public class CodeItemComparator implements DomainComparator {

  /** {@inheritDoc} */
  @Override
  public String getPlugInName() {
    return PLUG_IN_NAME;
  }

  // __________________________________________________________________________

  /**
   * Accepts code table items.
   *
   * @param data the data value.
   * @return <code>true</code> if the value is a {@link CodeItem}.
   */
  @Override
  public boolean acceptData(final Object data) {
    return data instanceof CodeItem;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public int compare(final Object o1, final Object o2) {

    final CodeItem item1 = (CodeItem) o1;
    final CodeItem item2 = (CodeItem) o2;

    if (item1.getSortOrder() != item2.getSortOrder()) {
      return item1.getSortOrder() < item2.getSortOrder() ? -1 : 1;
    }

    return item1.getDescription().compareTo(item2.getDescription());
  }

}
