/*
 * Lets classes outside this package reach CodeTable's package-level view construction and the
 * CodeTableView constructor, but only when a stack check finds an allowed class name. Every public
 * method calls isValidRequest first; when refused, constructView returns false and getViewObject
 * returns null instead of throwing. The name-and-locale overloads fetch the table from the
 * CodeTableRepository singleton, which loads and caches it on first use.
 */
package norvora.omega3.codetable;

import norvora.util.client.ClientException;
import norvora.util.client.domain.compare.DomainComparator;
import norvora.util.common.JDEException;

import java.util.Arrays;
import java.util.Locale;

/**
 * This class exists solely to allow designated callers the ability to
 * construct Open CodeTables and Open Views.
 * <p>
 * Note: Whether a caller is allowed is checked against the call stack.
 */
public final class CodeTableFriend {

  /**
   * Fully qualified class names matched exactly against stack frame class names; a nested class
   * must be given with its $ form.
   */
  private static final String[] VALID_CALLERS = { "norvora.util.client.path.resolver.CodeTableViewTestCase",
    "norvora.util.client.domain.convert.CodeTableCodeConverterTestCase$CarsCTEnglish",
    "norvora.util.client.test.codetable.ExtendedPersonTitleCT" };

  private static CodeTableFriend friend = new CodeTableFriend();

  private CodeTableFriend() {
    ;
  }

  public static CodeTableFriend getInstance() {
    return friend;
  }

  public boolean constructView(CodeTable ct, String viewName, String[] codes,
    String defaultCode)
  throws ClientException {

    if (!isValidRequest()) {

      return false;

    } else {

      return ct.constructView(viewName, codes, defaultCode, null);
    }
  }

  public boolean constructView(CodeTable ct, String viewName, String[] codes,
    String defaultCode, DomainComparator comparator)
  throws ClientException {

    if (!isValidRequest()) {

      return false;

    } else {

      return ct.constructView(viewName, codes, defaultCode, comparator);
    }
  }

  public boolean constructView(String ctName, Locale locale, String viewName,
    String[] codes, String defaultCode) throws ClientException {

    return constructView(ctName, locale, viewName, codes, defaultCode, null);
  }

  public boolean constructView(String ctName, Locale locale, String viewName,
    String[] codes, String defaultCode, DomainComparator comparator)
  throws ClientException {

    if (!isValidRequest()) {

      return false;

    } else {

      CodeTable ct = null;

      try {

        // A failed load yields false, but exceptions thrown by the view construction itself still
        // propagate.
        ct = CodeTableRepository.getInstance().getCodeTable(ctName, locale);

      } catch (JDEException jdee) {

        return false;
      }

      return ct.constructView(viewName, codes, defaultCode, comparator);
    }

  }

  public CodeTableView getViewObject(CodeTable ct, String cvName,
    String codes, String defaultCode)
  throws ClientException {

    if (!isValidRequest()) {

      return null;

    } else {

      return new CodeTableView(ct, cvName, codes, defaultCode);
    }
  }

  private boolean isValidRequest() {

    // the direct caller and its caller are checked against the allowed classes
    StackTraceElement[] stack = (new Exception()).getStackTrace();
    int idx = 1;
    // Skips frames of this class, so a call that passes through another overload, such as the
    // five-argument constructView calling the six-argument one, still checks the first frame
    // outside this class: there idx ends at 2 and stack[3] is the outside caller.
    while (stack[idx + 1].getClassName()
      .equals(CodeTableFriend.class.getName())) {
      idx++;
    }
    String[] caller = new String[] { stack[idx].getClassName(),
      stack[idx + 1].getClassName() };

    int num = VALID_CALLERS.length;

    for (int i = 0; i < num; i++) {

      // Passes when either of the two collected frame names is an allowed name.
      if (Arrays.asList(caller).contains(VALID_CALLERS[i])) {
        return true;
      }
    }

    return false;
  }

}
