package norvora.util.common.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the tokens of a string separated by a delimiter character,
 * where an escape character makes the character after it literal: with
 * delimiter <code>'.'</code> and escape <code>'\'</code>,
 * <code>a\.b.c</code> gives <code>"a.b"</code> and <code>"c"</code>, and
 * <code>\\</code> gives one <code>\</code>. The escape characters are removed
 * from the tokens; an escape character at the very end is kept. Empty tokens
 * are kept and returned as null, as by {@link StringTokenIterator}.
 */
public class EscapedStringTokenIterator implements Iterator<String>,
  Iterable<String> {

  /** The string to split. */
  private final String source;

  /** The delimiter. */
  private final char delimiter;

  /** The escape character. */
  private final char escape;

  /** The start of the next token, or -1 once all tokens have been returned. */
  private int position;

  // ___________________________________________________________________________
  /**
   * Creates the iterator.
   *
   * @param source the string to split.
   * @param delimiter the delimiter.
   * @param escape the escape character.
   */
  public EscapedStringTokenIterator(String source, char delimiter,
    char escape) {
    this.source = source;
    this.delimiter = delimiter;
    this.escape = escape;
    this.position = 0;
  }

  // ___________________________________________________________________________
  /**
   * Returns this iterator, so that it can be used in a for-each loop.
   *
   * @return this iterator.
   */
  public Iterator<String> iterator() {
    return this;
  }

  // ___________________________________________________________________________
  /**
   * Tells whether a token remains.
   *
   * @return true if a token remains.
   */
  public boolean hasNext() {
    return position >= 0;
  }

  // ___________________________________________________________________________
  /**
   * Returns the next token, without its escape characters.
   *
   * @return the token, or null if it is empty.
   * @throws NoSuchElementException if no token remains.
   */
  public String next() {

    if (position < 0) {
      throw new NoSuchElementException();
    }
    StringBuilder token = new StringBuilder();
    int pos = position;
    position = -1;
    while (pos < source.length()) {
      char c = source.charAt(pos++);
      if (c == escape && pos < source.length()) {
        token.append(source.charAt(pos++));
      } else if (c == delimiter) {
        position = pos;
        break;
      } else {
        token.append(c);
      }
    }
    return token.length() == 0 ? null : token.toString();
  }
}
