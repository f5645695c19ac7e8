package norvora.omega3.mockobjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * A mock <i>database</i> of test data relevant to the unit tests that are
 * performed. This <i>database</i> maps keys to values.
 */
public final class MockDatabase implements MockObject {

  // _________________________________________________________________________
  // Static Variables
  private static MockDatabase singleton;

  // _________________________________________________________________________
  // Variables
  // The actual mock database - will be synchronized for thread - safety
  private final Map<Object, Object> database = Collections
    .synchronizedMap(new HashMap<Object, Object>());

  // _________________________________________________________________________
  // Construction

  // Private constructor in order to enforce singleton pattern
  private MockDatabase() {

  }

  // _________________________________________________________________________
  // Static Methods

  /**
   * <p>
   * Retrieve the single instance of this class.
   *
   * @return The single MockDatabase instance.
   */
  public static synchronized MockDatabase getInstance() {

    // The method is synchronized, so concurrent first calls still create a single instance.
    if (singleton == null) {
      singleton = new MockDatabase();
    }
    return singleton;
  }

  // _________________________________________________________________________
  // Public Methods

  /**
   * <p>
   * Writes a name/value pair to the mock database.
   *
   * @param key The name of the data item to be written.
   * @param item The data item to be written.
   */
  public void write(final Object key, final Object item) {

    // Null keys and values are accepted because the backing HashMap permits them.
    database.put(key, item);
  }

  /**
   * <p>
   * Appends an item to a list of items that are assigned to a particular key
   * value. If no list exists for the key value then a new list is created and
   * the item is inserted in the new list.
   *
   * @param key The key that is assigned to the list of items.
   * @param item The item to append to this key value.
   */
  @SuppressWarnings("unchecked")
  public void append(final Object key, final Object item) {
    // A key holds a single item after the first append and becomes a list on the second. A stored
    // null counts as absent. A stored List is extended in place, so write(k, list) then append(k,
    // x) adds x to that same list, and holders of it see the change.
    final Object o = read(key);
    if (o == null) {
      // No item exists - therefore insert given item
      write(key, item);
    } else if (o instanceof List) {
      // Existing item is a list - therefore append item
      ((List) o).add(item);
    } else {
      // Existing item is not in a list - therefore create it
      final List<Object> list = new ArrayList<Object>();
      // The original item goes first, so appending a then b gives [a, b].
      list.add(o);
      list.add(item);
      write(key, list);
    }
  }

  /**
   * <p>
   * Reads the data item that is associated with the given key value.
   *
   * @param key The name of the data item to be read.
   *
   * @return The data item that was read, or <code>null</code> if no item is
   * mapped to the key.
   *
   */
  public Object read(final Object key) {

    return database.get(key);
  }

  /**
   * <p>
   * Checks to see if the data item that is associated with the given key value
   * is a list.
   *
   * @param key The name of the data item to be read.
   *
   * @return True if the data item associated with the given key is a list.
   */
  public boolean isList(final Object key) {

    // False both for a missing key and for a single non-list item.
    return database.get(key) instanceof List;
  }

}
