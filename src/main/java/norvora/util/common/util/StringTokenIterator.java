package norvora.util.common.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the tokens of a string separated by a delimiter. Unlike
 * <code>java.util.StringTokenizer</code> it keeps empty tokens: a string with
 * <i>n</i> delimiters has <i>n</i>+1 tokens, and an empty token is returned
 * as null (so <code>"en__X"</code> split on <code>"_"</code> gives
 * <code>"en"</code>, null, <code>"X"</code>).
 */
public class StringTokenIterator implements Iterator<String>, Iterable<String> {

  /** The string to split. */
  private final String source;

  /** The delimiter. */
  private final String delimiter;

  /** The start of the next token, or -1 once all tokens have been returned. */
  private int position;

  // ___________________________________________________________________________
  /**
   * Creates the iterator.
   *
   * @param source the string to split.
   * @param delimiter the delimiter; it may be longer than one character.
   */
  public StringTokenIterator(String source, String delimiter) {
    this.source = source;
    this.delimiter = delimiter;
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
   * Returns the next token.
   *
   * @return the token, or null if it is empty.
   * @throws NoSuchElementException if no token remains.
   */
  public String next() {

    if (position < 0) {
      throw new NoSuchElementException();
    }
    int end = source.indexOf(delimiter, position);
    String token;
    if (end < 0) {
      token = source.substring(position);
      position = -1;
    } else {
      token = source.substring(position, end);
      position = end + delimiter.length();
    }
    return token.length() == 0 ? null : token;
  }
}
