package norvora.omega3.taglib.widget.imagemapconfig;

import norvora.util.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides the requisite structure to hold locale
 * specific mapping data
 *
 *
 */
public class Domain {

  /**
   * Null until setName is called; Map.getDomainForName calls equals on it, so a domain left
   * unnamed makes that lookup throw NullPointerException.
   */
  private String name;

  /**
   * Order matters: getMappingForValue falls back to the first entry here, so the first locale
   * added acts as the default.
   */
  private final List<Locale> locales = new ArrayList<Locale>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void addLocale(Locale locale) {
    locales.add(locale);
  }

  public List<Locale> getLocales() {
    return locales;
  }

  /**
   * Retrieves a Locale object by matching name attribute with
   * the name parameter.
   *
   * @param name The required name
   *
   * @return A matching <code>Locale</code> object if found, <code>null</code > otherwise.
   */
  public Locale getLocaleForName(String name) {
    if (name != null) {
      Iterator<Locale> iter = getLocales().iterator();
      while (iter.hasNext()) {
        Locale locale = iter.next();
        // The first locale with a matching name wins, so duplicate names are never reached. A
        // locale whose name is null throws NullPointerException here. A null argument returns null
        // without scanning.
        if (locale.getName().equals(name)) {
          return locale;
        }
      }
    }
    return null;
  }


  /**
   * Retrieves mapping configuration for the given Java locale instance and value. The Java
   * locale instance is used to determine which variant of domain mapping to use.
   * Matching of this attribute to a configured Locale object is acheived using
   * the following approach:
   *
   * 1. Find the <code>Locale</code> object that matches the Java <code>Locale</code>
   * 2. If one is found search that locale for a matching mapping for the value provided
   * 3. If no locale is found repeat the lookup with the fallback locale until the
   * fallback of locale is the empty string
   * 4. If no locale is found or no mapping is found, then the first locale in the list
   * of locales is used to return any mapping for the value
   *
   * @param value The domain value to return mapping attributes for
   *
   * @param locale The Java <code>Locale</code> to key off in order to
   * determine the correct mapping variant
   *
   * @return Matching <code>Mapping</code> object if found for the Java <code>Locale</code>
   * and the mapping value <code>value</code>, otherwise
   * return <code>Mapping</code> object for the first
   * <code>Locale</code>.
   */
  public Mapping getMappingForValue(String value, java.util.Locale locale) {

    Locale localeConfig = null;
    Mapping mapping = null;

    // Define the variable used to determine what the next attempt
    // to match on a locale will be
    String localeString = locale.toString();

    // Walk down the locale fallback chain until a configured locale is found
    // or the fallback is exhausted
    while (localeConfig == null && !localeString.equals("") && mapping == null) {

      localeConfig = getLocaleForName(localeString);

      // Reset the locale string so we traverse down the locale hierarchy until
      // our value is matched
      if (localeConfig == null) {
        // The loop ends only when this reaches the empty string or a configured locale is found,
        // so the fallback must eventually return "".
        localeString = StringUtils.getFallbackLocale(localeString);

        // Otherwise try and find a mapping for the current locale. If it works
        // return that mapping, otherwise reset locale string
      } else {
        mapping = localeConfig.getMappingForValue(value);
        if (mapping != null) {
          // A hit returns at once; every other path ends at the default-locale lookup below.
          return mapping;
        } else {
          localeString = StringUtils.getFallbackLocale(localeString);
        }
      }
    }

    // Finally just return the first locale in the list of locales
    // and the relevant mapping
    if (getLocales().size() > 0) {
      localeConfig = getLocales().get(0);
      mapping = localeConfig.getMappingForValue(value);
    }

    return mapping;
  }
}
