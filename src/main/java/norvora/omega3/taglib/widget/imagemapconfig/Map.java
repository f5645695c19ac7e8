package norvora.omega3.taglib.widget.imagemapconfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class hold a list of domains that can be each defined differently
 * on a per locale basis
 *
 *
 */
public class Map {

  private final List<Domain> domains = new ArrayList<Domain>();

  public void addDomain(Domain domain) {
    domains.add(domain);
  }

  public List<Domain> getDomains() {
    return domains;
  }

  /**
   * Search for a matching domain with the name passed in
   *
   * @param name The name of the domain to search on
   *
   * @return Domain object if found or <code>null</code> if one could
   * not be found
   */
  public Domain getDomainForName(String name) {

    if (name != null) {
      Iterator<Domain> iter = getDomains().iterator();
      while (iter.hasNext()) {
        Domain domain = iter.next();
        // The first domain with an equal name wins. A domain whose name is null throws
        // NullPointerException here. A null argument returns null.
        if (domain.getName().equals(name)) {
          return domain;
        }
      }
    }
    return null;
  }
}
