package norvora.omega3.codetable;

import norvora.util.client.ClientException;
import norvora.util.client.domain.compare.DomainComparator;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainPlugIn;
import norvora.util.common.util.CodeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;

/**
 * CodeTableView is a class that wraps up codeviews. A CodeSet is a view onto
 * a full set of codes, consisting of only a subset at a time. Since a code may
 * be disabled in a CodeTable which is typically representing a lookup, we make
 * the assumption that it is not necessary for someone to view a disabled code
 * in a CodeSet.
 *
 * It is only available if it has been retrieved from a CT.
 *
 */


public class CodeTableView implements CodeTableViewAPI {

  private String name;

  private List<CodeItem> items;

  private CodeTable ctRef;

  /**
   * Codes of the enabled items in the view, used by hasCode; disabled codes are left out.
   */
  private Set<String> codes;

  private String defaultCode;

  /**
   * Once true, sort() does nothing, so the order is fixed after the first sort, whether it
   * succeeded or failed.
   */
  private boolean isSorted;

  private boolean hasDefault;

  private DomainComparator comparator;
  /**
   * @param originalCT        the original CT reference
   * @param name              a name
   * @param encodedCodes      a list of codes in serialised form
   * @param defaultCode       the default code of the view
   */
  CodeTableView(CodeTable originalCT, String name,
      String encodedCodes, String defaultCode)
      throws ClientException {

    this.ctRef = originalCT;
    this.name = name;
    this.defaultCode = defaultCode;

    try {

      // The codes arrive as a JSON array string, as built by CodeTable.constructView.
      JSONArray jsonCodes = new JSONArray(encodedCodes);
      List<CodeItem> items = new ArrayList<CodeItem>();
      codes = new HashSet<String>();

      for (int i = 0; i < jsonCodes.size(); i++) {

        String code = jsonCodes.getString(i);

        // An unknown code aborts construction with -121009. This is not a JSONException, so the
        // catch below does not handle it.
        if (originalCT.hasCode(code) == false) {

          throw new ClientException(
            -121009,
            new String[] {originalCT.getName(), name});

        } else {

          CodeItem ci = originalCT.getCodeTableItem(code);

          // Disabled items and repeats are skipped, so the view holds each enabled code once, in
          // first-seen order.
          if (ci.isEnabled() && !items.contains(ci)) {

            items.add(ci);
            codes.add(code);

            // The default counts only if it is an enabled code of the view, and it must not be
            // null here.
            if (defaultCode.equals(code)) {

              this.hasDefault = true;
            }
          }

        }

      }

      this.items = items;

    } catch (JSONException je) {
      // an invalid encoding leaves the view unpopulated
      this.items = new ArrayList<CodeItem>();
      this.codes = new HashSet<String>();
      this.hasDefault = false;
    }
  }

  /**
   * Get the name of this view.
   *
   * @return The name of this view.
   */
  @Override
  public String getName() {

    return name;
  }


  /**
   * Get the collection of CodeItem classes representing this CodeSet.
   */
  @Override
  public List<CodeItem> getCodeItems() {

    sort();
    return items;
  }

  @Override
  public String getDefaultCode() {

    // The declared default is returned only if it was found among the enabled codes.
    if (this.hasDefault) {

      return defaultCode;
      // without a declared default, the first code of the sorted view
      // is used.
  } else if (items.size() == 0) {

      return "";
    }

    sort();
    return items.get(0).getCode();
  }

  @Override
  public boolean hasCode(String code) {

    return codes.contains(code);

  }


  /**
   * Builds a CodeTable from the codes of this view, respecting its
   * default code.
   *
   */
  @Override
  public CodeTable filterCodeTable() throws ClientException{

    // The filtered table sits outside any hierarchy and has no related names. Its default is this
    // view's default.
    CodeTable filteredCt = new CodeTable(
      ctRef.getName(), getDefaultCode(), ctRef.getLocale(), false, null, null);

      sort();
      ListIterator<CodeItem> it = items.listIterator();

      while (it.hasNext()) {

        // The same CodeItem objects are added, not copies, and addCodeItem resets each one's
        // locale to the source table's locale.
        filteredCt.addCodeItem(it.next());
      }

    return filteredCt;
  }

  private void sort() {

    try {

      // Without a comparator the items stay in construction order.
      if (isSorted || (getComparator() == null)) {

        ;

      } else {

        Collections.sort(items, getComparator());
        isSorted = true;
      }

    } catch (DomainException de) {

      // the sort failed; it is not retried
      isSorted = true;
    }
  }

  private DomainComparator getComparator() throws DomainException {

    if (comparator != null) {

      return comparator;
    }

    // Falls back to the CODETABLE_CODE domain comparator that CodeTable.sort uses, looked up again
    // on each call.
    Domain domain = ClientDomains.getClientDomain("CODETABLE_CODE");
    DomainPlugIn comparatorPlugIn = domain.getHeritablePlugIn("comparator");
    return (DomainComparator) comparatorPlugIn;
  }


  // package level so only this package can set a comparator
  void setComparator(DomainComparator dc) {

    this.comparator = dc;
  }

}
