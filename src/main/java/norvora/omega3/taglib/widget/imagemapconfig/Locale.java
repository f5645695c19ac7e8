package norvora.omega3.taglib.widget.imagemapconfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class holds mapping attributes
 * for a given locale.
 *
 *
 */
public class Locale {

  private String name;

  private final List<Mapping> mappings = new ArrayList<Mapping>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void addMapping(Mapping mapping) {
    mappings.add(mapping);
  }

  public List<Mapping> getMappings() {
    return mappings;
  }

  /**
   * Search this <code>Locale</code> for a <code>Mapping</code> object that matches
   * the <code>value</code> parameter
   *
   * @param value The name of the mapping to retrieve
   *
   * @return Mapping object matching the value <code>value</code>
   * or <code>null</code> if no match could be found
   */
  public Mapping getMappingForValue(String value) {

    if (value != null) {
      Iterator<Mapping> iter = getMappings().iterator();
      while (iter.hasNext()) {
        Mapping mapping = iter.next();
        // The first mapping with an equal value wins. A mapping whose value is null throws
        // NullPointerException here. A null argument returns null without scanning.
        if (mapping.getValue().equals(value)) {
          return mapping;
        }
      }
    }
    return null;
  }
}
