package norvora.util.common.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over no elements.
 *
 * @param <E> the element type.
 */
public class EmptyIterator<E> implements Iterator<E> {

  // ___________________________________________________________________________
  /**
   * Returns false: there is no element.
   *
   * @return false.
   */
  public boolean hasNext() {
    return false;
  }

  // ___________________________________________________________________________
  /**
   * Throws: there is no element.
   *
   * @return never.
   * @throws NoSuchElementException always.
   */
  public E next() {
    throw new NoSuchElementException();
  }
}
