package norvora.util.common.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Tests how strings are split into tokens.
 */
public class TokenIteratorTest {

  /**
   * Collects the tokens of an iterable.
   *
   * @param tokens the tokens.
   * @return the tokens as a list.
   */
  private static List<String> list(Iterable<String> tokens) {

    List<String> result = new ArrayList<String>();
    for (String token : tokens) {
      result.add(token);
    }
    return result;
  }

  /**
   * Empty tokens are kept as null, including a trailing one.
   */
  @Test
  public void keepsEmptyTokensAsNull() {

    // Two delimiters in a row and a trailing delimiter each give a null token, so "en__WIN_"
    // yields four tokens.
    assertEquals("[en, null, WIN, null]",
      list(new StringTokenIterator("en__WIN_", "_")).toString());
  }

  /**
   * An escaped delimiter does not split and loses its escape; an escaped
   * escape character gives the character itself.
   */
  @Test
  public void escapedDelimiterDoesNotSplit() {

    // The input is a\.b\\c: the escaped dot stays inside the token, "\\" becomes one backslash,
    // and the trailing dot gives null.
    assertEquals("[__o3fid, TH, a.b\\c, null]", list(
      new EscapedStringTokenIterator("__o3fid.TH.a\\.b\\\\c.", '.', '\\'))
        .toString());
  }
}
