package norvora.omega3.request;

/**
 * The Mergeable interface should be implemented by RequestItems that have two
 * different types of value and must combine them into one. Simple examples of
 * this would be a Date widget that has three Request Parameters for day, month
 * and year which must produce one Date. More complex widgets such as Date-Time,
 * select menus and the frame/text object combination require a more complex
 * implementation, individual objects that implement the Mergeable interface
 * should be consulted for their implementation.
 * 
 */
public interface Mergeable {

  /**
   * Merges this RequestItems data with the supplied RequestItem.
   * 
   * @param requestItem The item to be merged into this item.
   * 
   * @throws RequestException thrown if error occurs.
   */
  public void merge(RequestItem requestItem) throws RequestException;

}
