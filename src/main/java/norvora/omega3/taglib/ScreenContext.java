package norvora.omega3.taglib;

import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.jsp.PageContext;

/**
 * Integer based static/dynamic context. Makes a set of bitwise operations with
 * static contexts. Each constraint defined below is integer based value. Their
 * initialization is done by OR-ing any combination of the constraints. It is
 * used as a wrapper for the "o3ctx" request parameter.
 * 
 */
public class ScreenContext {

  /**
   * Name of the request parameter holding the screen context.
   */
  public static final String CTX_PARAM = "o3ctx";

  /**
   * Name of the attribute holding the screen context.
   */
  public static final String CTX_ATTR = "screenContext";

  /**
   * 2.2.
   */
  public static final int SAMPLE22 = 0x0000002;

  /**
   * 2.1.
   */
  public static final int SAMPLE21 = 0x0000001;

  /**
   * 1.3.
   */
  public static final int SAMPLE13 = 0x0000004;

  /**
   * 1.2.
   */
  public static final int SAMPLE12 = 0x0000002;

  /**
   * 1.1.
   */
  public static final int SAMPLE11 = 0x0000001;

  /**
   * External Application.
   */
  public static final int EXTAPP = 0x0100000;

  /**
   * Smart panel open state.
   */
  public static final int SMART_PANEL = 0x0040000;

  /**
   * Nested UIM window.
   */
  public static final int NESTED_UIM = 0x0020000;

  /**
   * Org tree view.
   */
  public static final int ORG_TREE = 0x0010000;

  /**
   * Status - context panel open state.
   */
  public static final int CONTEXT_PANEL = 0x0008000;

  /**
   * Page inside inline even list row.
   */
  public static final int LIST_EVEN_ROW = 0x0004000;

  /**
   * Page inside inline list row.
   */
  public static final int LIST_ROW_INLINE_PAGE = 0x0002000;

  /**
   * Type - tab view.
   */
  public static final int TAB = 0x0001000;

  /**
   * Type - tree view.
   */
  public static final int TREE = 0x0000800;

  /**
   * Type - agenda projection.
   */
  public static final int AGENDA = 0x0000400;

  /**
   * Type - popup page.
   */
  public static final int POPUP = 0x0000200;

  /**
   * Type - modal page.
   */
  public static final int MODAL = 0x0000100;

  /**
   * Home page.
   */
  public static final int HOME = 0x0000080;

  /**
   * Header area.
   */
  public static final int HEADER = 0x0000040;

  /**
   * Status - navigator mode.
   */
  public static final int NAVIGATOR = 0x0000020;

  /**
   * Type - footer area selected.
   */
  public static final int FOOTER = 0x0000010;

  /**
   * Status - page in loading phase from url.
   */
  public static final int OVAL = 0x0000008;

  /**
   * Status - page rendered with resolved history.
   */
  public static final int RESOLVE = 0x0000004;

  /**
   * Status - action processing from history.
   */
  public static final int ACTION = 0x0000002;

  /**
   * Status - exception caught, handled by client.
   */
  public static final int ERROR = 0x0000001;

  /**
   * Both to create "no context information" empty set and as last context value
   * used to terminate the empty ranges of set-context parameter value.
   */
  public static final int EMPTY_RANGE = 0;

  /**
   * Default context support.
   */
  public static final int DEFAULT_CONTEXT = HEADER | NAVIGATOR | FOOTER;

  /**
   * String representation of each context grouped by its original layout.
   */
  public static final String CTX_NAMES[][] = {
    { "SubmitError", "Submitted", "Resolved", "Opt_validation", "Footer",
      "NavigationPanel", "Header", "Home", "Modal", "Popup", "AgendaPlayer",
      "IEGTree", "Tab", "ListRowInlinePage", "EvenListRowInlinePage",
      "Context Panel", "OrgTree", "NestedUIM", "SmartPanel", "External App" },
    { "Sample11", "Sample12", "Sample13" },
    { "Sample21", "Sample22" } };

  /**
   * Context values per group, i.e. the "o3ctx" parameter value split by "|".
   */
  private ArrayList<Integer> storedCtx;

  /**
   * Default init.
   */
  public ScreenContext() {

    // A new context always starts as a single group with value 0x70, which is HEADER | NAVIGATOR |
    // FOOTER.
    toDefault();
  }

  /**
   * Accepts individual context grouped integer values in the request parameter
   * value separated by "|". Used to replace all bits in the first defined
   * context slot(s)
   * 
   * @param rawCtx
   *          value
   */
  public void set(String rawCtx) {

    StringTokenizer st = null;
    String normalVal = rawCtx;
    ArrayList<Integer> tmpArray = null;

    // A null or empty input leaves tmpArray null, so the stored context stays unchanged.
    if ((rawCtx != null) && !rawCtx.equals("")) {
      // Normalises empty groups to 0 and drops trailing empty or zero groups. Worked example:
      // "|5||7||" becomes "0|5||7||", then "0|5||7", then "0|5|0|7". It then yields the tokens 0,
      // 5, 0, 7.
      normalVal = normalVal.replaceAll("^\\|", "0|")
          .replaceAll("(\\|\\|)$", "").replaceAll("\\|\\|", "|0|")
          .replaceAll("(\\|0)+$", "");

      st = new StringTokenizer(normalVal, "|");

      int nTokens = st.countTokens();

      tmpArray = new ArrayList<Integer>(nTokens);

      int i = 0;

      // At most CTX_NAMES.length (3) groups are kept, and extra tokens are ignored. In the example
      // above, the stored result is [0, 5, 0].
      while (st.hasMoreTokens() && (i < CTX_NAMES.length)) {

        String nextCtx = st.nextToken();

        try {
          int addition = Integer.parseInt(nextCtx);

          tmpArray.add(i++, addition);

        } catch (NumberFormatException e) {
          // break the loop after getting nullified tmpArray if a token
          // contains some wrong format. Stay with the currently stored value.
          tmpArray = null;
          // A single non-numeric token discards the whole input, not just that group.
          break;
        }
      }
    }

    if (tmpArray != null) {

      storedCtx = tmpArray;
    }
  }

  /**
   * The method fully rewrites the stored context with the arguments passed.
   * 
   * @param ctxConstants
   *          Context parameters to be put.
   */
  public void setInt(int... ctxConstants) {

    // An empty argument list leaves the context untouched, rather than clearing it.
    if (ctxConstants.length == 0) {

      return;
    }

    // Called with no arguments, clear empties the list, so the new values are not merged with the
    // old ones.
    clear();

    int i = 0;
    // Like set, this keeps at most CTX_NAMES.length groups.
    while ((i < ctxConstants.length) && (i < CTX_NAMES.length)) {

      storedCtx.add(ctxConstants[i++]);
    }
  }

  // **
  // Dual set of methods: managing the int array internals of ScreenContext
  // class
  // ***/

  /**
   * Add and fill the context arguments positionally to theirs context layout
   * representation grouping. The method uses a bitwise 'OR' fill/accumulate
   * procedure
   * 
   * @param addCtxs
   *          context-parameters are passed in this form: context groups
   *          separated by comma "," and the context itself if a enumerated
   *          value declared as a constant in the current class.
   */
  public void addContextBits(int... addCtxs) {

    // Unlike set and setInt, this has no CTX_NAMES.length limit, so the list can grow past three
    // groups.
    if (addCtxs == null) {

      return;
    }
    // every addCtxs[i] has to be 'OR'-ed with the proper ranged storedCtx[i].
    // Missing slots are first filled with a 0-value so the processing can
    // take place.
    for (int i = 0; i < addCtxs.length; i++) {

      // If the list has fewer groups than addCtxs, the missing groups are appended as 0 so they
      // can be OR-ed.
      if (i >= storedCtx.size()) {

        storedCtx.add(i, 0);
      }

      storedCtx.set(i, storedCtx.get(i) | addCtxs[i]);
    }
  }

  /**
   * Remove elements from the list passed as parameters positionally to their
   * upper context layout group if exists.
   * 
   * @param removeCtxs
   *          Argument list of elements for removal.
   */
  public void clear(int... removeCtxs) {

    if (removeCtxs == null || removeCtxs.length <= 0) {

      storedCtx.clear();

    } else {

      for (int i = 0; i < removeCtxs.length && i < storedCtx.size(); i++) {

        // x ^ (x & r) equals x & ~r: only the requested bits are cleared. Example: 0x70 with r =
        // NAVIGATOR (0x20) gives 0x50. Groups beyond the stored size are skipped.
        storedCtx.set(i, storedCtx.get(i) ^ (storedCtx.get(i) & removeCtxs[i]));
      }
    }
  }

  /**
   * Return true if current list contains all of specified context options.
   * 
   * @param ctxBits
   *          Each group set on the argument has to be represented by the
   *          outer zero-indexed dimension in the passed integer array. The
   *          context constants must be passed as integer flag values separated
   *          by comma.
   * @return true if the current list contains all of the context options.
   */
  public boolean hasContextBits(int... ctxBits) {

    // An empty request is reported as false, not as trivially satisfied.
    if (ctxBits == null || ctxBits.length == 0) {

      return false;
    }

    int cmp;

    for (int i = 0; i < ctxBits.length; i++) {

      // A group that is not stored counts as 0. A non-zero request for it fails, while a zero
      // request always passes.
      cmp = (ctxBits[i] & (i < storedCtx.size() ? storedCtx.get(i) : 0));
      if (cmp != ctxBits[i]) {

        return false;
      }
    }

    // all of the final bits are quantified by ctxbits
    return true;
  }

  // **
  // Setters and getters of array internal storedCtx
  // ***/

  //
  // Currently set to the default context that is needed by a page to render its
  // main content area.
  //
  public void toDefault() {

    storedCtx = new ArrayList<Integer>();
    // The list is always left with exactly one group after this call.
    storedCtx.add(DEFAULT_CONTEXT);
  }

  /**
   * get the response string essence that is set to the request parameters
   * 
   * @return the String object restored from the current ScreenContext object
   */
  public String getValue() {

    StringBuffer reqStr = new StringBuffer();

    if (storedCtx != null) {

      for (int i = 0; i < storedCtx.size(); i++) {

        reqStr.append(storedCtx.get(i) + "|");
      }
    }

    // Trailing zero groups are dropped. For example, [112, 0, 0] gives "112". A single [0] stays
    // "0", because there is no leading "|" to match.
    if (reqStr.length() > 0) {

      // remove the trailing separator resulted by the loop and the empty
      // selections
      return reqStr.substring(0, reqStr.length() - 1).replaceAll("(\\|0)+$",
          "");
    }

    return "";

  }

  /**
   * 
   * @return o3ctx request parameter setting.
   */
  public String toRequestString() {

    // A value of "0" or empty leaves just the bare parameter name. For example, "o3ctx=0" becomes
    // "o3ctx".
    return ((CTX_PARAM + "=" + getValue()).replaceAll("(=0|=)$", ""));
  }

  /**
   * 
   * @return The normalized binary representation of the context
   */
  public String getBinary() {

    StringBuffer binStr = new StringBuffer(5);

    if (storedCtx != null) {

      for (int i = 0; i < storedCtx.size(); i++) {

        // Zero groups are kept here, unlike in getValue. For example, [112, 0] gives "1110000|0".
        binStr.append(Integer.toBinaryString(storedCtx.get(i)) + "|");
      }

      if (binStr.length() > 0) {
        // remove the trailing separator resulted by the loop
        return binStr.substring(0, binStr.length() - 1);
      }
    }

    return "";
  }

  /**
   * Overriden method for text representation of the out contexts.
   * 
   * @return String describing the contexts separated by groups and formatted.
   */
  @Override
  public String toString() {

    StringBuffer result = new StringBuffer(25);

    for (int i = 0; i < CTX_NAMES.length; i++) {

      StringBuffer ithContext = new StringBuffer("");

      int j = 0;

      if (this.storedCtx.size() > i) {

        // Bit j of group i maps to CTX_NAMES[i][j]. Bits beyond the number of names in a group are
        // not reported. Example: 0x70 gives {Footer,NavigationPanel,Header}.
        for (j = 0; j < CTX_NAMES[i].length; j++) {

          // check if bit j is set in the i-th context group
          if ((this.storedCtx.get(i) >> j & 1) != 0) {

            ithContext.append(",").append(CTX_NAMES[i][j]);
          }
        }

        if (ithContext.length() > 0) {

          // The leading comma of each group is turned into "{". Groups that have no set bits are
          // omitted entirely.
          result.append("|" + ithContext.replace(0, 1, "{")).append("}");
        }
      }
    }

    return (result.length() > 0) ? result.substring(1) : "";
  }

  // Utility methods for composition of the context parameters to a page
  // navigation.

  /**
   * Function that can be used to update or set a current page navigation url
   * string with passed new context-bit-changing constants. The method will
   * patch the o3ctx parameter with the new passed context detection values in
   * the string representation of the current ScreenContext instance. The
   * clearStates flag allow you to reset the old ERROR-OVAL-RESOLVE-ACTION
   * information.
   * 
   * @param url
   *          StringBuffer
   * @param newValue
   *          New o3ctx value
   * @param clearStates
   *          Allows to reset the old ERROR-OVAL-RESOLVE-ACTION information
   */
  public static void updateContext(StringBuffer url, String newValue,
    boolean clearStates) {

    final String ampersand = "&";
    final String ampersandEscaped = "&#38;";
    String addSeq = ampersand;

    // For a URL without a query, the parameter is added only when newValue is non-empty.
    if (url.indexOf("?") == -1) {
      if (newValue != null && !newValue.equals("")) {
        url.append("?" + CTX_PARAM + "=" + newValue);
      }
    } else {

      // use the escaped delimiter if the url already contains it
      if (url.indexOf(ampersandEscaped) > -1) {

        // The existing URL's delimiter style is kept. Once "&#38;" appears anywhere, it is used
        // for both the search and the append.
        addSeq = ampersandEscaped;
      }

      String escSeq = addSeq;

      int contextIdx;
      int idx1;
      int idx2;
      int idx3 = url.length();
      int idxDel;

      contextIdx = url.indexOf(addSeq + CTX_PARAM);

      if (contextIdx == -1) {

        // Falls back to o3ctx as the first parameter. In that case escSeq is one character long
        // instead of the delimiter's length.
        escSeq = "?";
        contextIdx = url.indexOf(escSeq + CTX_PARAM);
      }

      if (contextIdx == -1) {
        // select position in target url, push the changes
        // if there is no other parameter in the url '?' symbol will be used

        if (newValue != null && !newValue.equals("")) {

          // A URL that ends in "?" gets no delimiter before the new parameter.
          if (url.charAt(url.length() - 1) == '?') {

            addSeq = "";
          }
          url.append(addSeq).append(CTX_PARAM + "=" + newValue);
        }

      } else {

        ScreenContext ctx = new ScreenContext();

        // idx1 points at the "o3ctx" text itself. idx2 is the next delimiter, or the end of the
        // URL if o3ctx is the last parameter.
        idxDel = idx1 = contextIdx + escSeq.length();

        if ((idx2 = url.indexOf(addSeq, idx1)) == -1) {

          idx2 = idx3;
          // When o3ctx is the last parameter, the deletion starts one delimiter earlier so that no
          // dangling delimiter is left behind. For "page?o3ctx=5", this also removes the "?".
          idxDel = idx1 - addSeq.length();
        } else {

          idx3 = idx2 + addSeq.length();
        }

        // The text after "o3ctx=" is parsed. For "p?a=1&o3ctx=5&b=2", the value parsed is "5".
        ctx.set(url.substring(idx1 + CTX_PARAM.length() + 1, idx2));

        if (clearStates) {

          ctx.clearStates();
        }

        // A parsable newValue replaces the whole context, including any states just cleared. An
        // empty or unparsable value keeps the URL's own value.
        if (newValue != null) {

          ctx.set(newValue);
        }
        // The old parameter is removed together with one delimiter. For example,
        // "p?a=1&o3ctx=5&b=2" becomes "p?a=1&b=2", and o3ctx is re-added at the end.
        url.delete(idxDel, idx3);

        // This restores the "?" that may have been removed when o3ctx was the only parameter.
        if (url.indexOf("?") == -1) {

          url.append('?');
        }

        url.append(url.charAt(url.length() - 1) == '?' ? "" : addSeq).append(
          CTX_PARAM + "=" + ctx.getValue());
      }
    }
  }

  /**
   * 
   * @return true if not any specific context set.
   */
  public boolean isDefault() {

    // Only group 0 is checked, and at least one stored group is needed.
    return (storedCtx.get(0) == DEFAULT_CONTEXT);
  }

  /**
   * 
   * @return true if modal of popup is active.
   */
  public boolean isInFrame() {

    // This is true for any bit at MODAL (0x100) or above in group 0. For example, TAB alone
    // (0x1000) also counts.
    return (storedCtx.get(0) >= MODAL);
  }

  /**
   * 
   * @return true if some model window is parent to current.
   */
  public boolean isAboveModal() {

    final int modalSum = MODAL | OVAL | RESOLVE | ACTION;

    // modalSum is 0x10E. For example, MODAL | FOOTER (0x110) gives true, while MODAL | ACTION
    // (0x102) gives false.
    return (storedCtx.get(0) > modalSum);
  }

  /**
   * Clears the loading-resolve-action-error group states.
   */
  public void clearStates() {

    // Only group 0 is affected, because a single value clears only the first group.
    clear(ERROR | ACTION | RESOLVE | OVAL);
  }

  /**
   * Clears the header-navigator-footer layout contexts.
   */
  public void clearLayout() {

    clear(HEADER | NAVIGATOR | FOOTER);
  }

  /**
   * Clears the context groups associated with the frames shown in upper level.
   */
  public void clearFrameContexts() {

    clear(AGENDA | TREE | TAB | LIST_ROW_INLINE_PAGE | CONTEXT_PANEL
      | ORG_TREE | NESTED_UIM);
  }

  /**
   * Create ScreenContext instance from request.
   * 
   * @param pageContext
   *          page context whose request is used
   * @return screenContext
   */
  public static ScreenContext getContextFromRequest(PageContext pageContext) {

    ScreenContext screenContext = null;

    String ctx = null;
    try {
      RequestItem ri = RequestHandlerFactory.getRequestHandler(
        pageContext.getRequest()).getRequestItem(ScreenContext.CTX_PARAM);
      // A present but unparsable value still produces the default, because set keeps the
      // constructor's default on bad input.
      if (ri != null) {
        ctx = ri.getValue();

        screenContext = new ScreenContext();
        screenContext.set(ctx);
        return screenContext;
      }
    } catch (RequestException re) {
      // no context, use default
    }

    // A missing parameter and a RequestException both produce the default context.
    return new ScreenContext();
  }

}
