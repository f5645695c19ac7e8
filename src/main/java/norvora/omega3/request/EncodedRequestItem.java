package norvora.omega3.request;

/**
 * An EncodedRequestItem is a RequestItem that can get its value from a decoded
 * part of the request name. These items are guaranteed to have names in the
 * following format: <code>&lt;group&gt;.part1.part2....</code>
 * 
 */
public interface EncodedRequestItem extends RequestItem {

  /**
   * Gets the number of sub-parts in the items name.
   * 
   * @return number of parts
   */
  public int getSize();

  /**
   * Gets the number of significant sub-parts in the items name. An item with a
   * name with part1 and part2 would have a significant size of 2.
   * 
   * @return number of significant parts
   */
  public int getSignificantSize();

  /**
   * Gets the minimum possible number of significant sub-parts in the items
   * name. This is mainly used for validation purposes.
   * 
   * @return the minimum possible number of parts.
   */
  public int getMinimumSize();

  /**
   * Gets the maximum possible number of significant sub-parts in the items
   * name.
   * 
   * @return The maximum possible number of parts.
   */
  public int getMaximumSize();

  /**
   * Gets the encoded field at the specified index.
   * 
   * @param index the index of the encoded field, 0 based.
   * @return the name field at this index or null if the index is out of bounds.
   */
  public String getNameField(int index);
}
