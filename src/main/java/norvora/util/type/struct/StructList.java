package norvora.util.type.struct;

import java.util.ArrayList;

/**
 * The list that a struct holds for a list field of a server operation.
 *
 * @param <T> the struct type of the entries.
 */
public final class StructList<T> extends ArrayList<T> {

  private static final long serialVersionUID = 1L;

  // ___________________________________________________________________________
  /**
   * Returns an entry of the list.
   *
   * @param index the position of the entry.
   * @return the entry at that position.
   */
  public T item(final int index) {

    return get(index);
  }
}
