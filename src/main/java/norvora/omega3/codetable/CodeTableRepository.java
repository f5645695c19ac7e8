package norvora.omega3.codetable;

import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.client.ClientException;
import norvora.util.client.Trace;
import norvora.util.common.JDEException;
import norvora.util.configuration.NorvoraConfiguration;
import norvora.util.configuration.NorvoraConfigurationUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.jsp.PageContext;

import org.apache.xpath.NodeSet;

/**
 * This repository is a singleton class responsible for loading CodeTables and
 * CodeTreeViews from a datasource.</p>
 * The CodeTables and CodeTreeViews which have been loaded will then be stored
 * in a cache.<br>
 * Clients who require information from CodeTables or CodeTreeViews will get
 * this information from the CodeTableRepository.
 *
 */
public class CodeTableRepository {

  /**
   * The default size of the repository.
   */
  private static final int DEFAULT_SIZE = 500;

  /**
   * The initial version number of the cache.
   */
  private static final int INITIAL_VERSION = 0;

  /**
   * The separator used for the cache keys.
   */
  private static final String KEY_SEP = "$";

  /**
   * Singleton reference.
   */
  private static CodeTableRepository singleton = new CodeTableRepository();

  /**
   * The loader class for this repository.
   */
  private final CodeTableLoader loader;

  /**
   * The verion number of the cache.
   */
  private final long cacheVersionNumber;

  /**
   * A collection of all CodeTables which have been loaded.
   */
  private final Map<String, CodeTable> codeTables;

  /**
   * Child tables keyed by parent name, locale and parent code; see getChildCacheKey.
   */
  private final Map<String, CodeTable> childCodeTables;

  /**
   * A collection of all selected codes which have been loaded.
   */
  private final Map<String, String[]> selectedCodeChains;

  /**
   * Constructor.
   */
  protected CodeTableRepository() {
    // The default repository loads its tables through DatabaseCodeTableLoader.
    this(new DatabaseCodeTableLoader());
  }

  /**
   * Constructor where a different loader implementation can be used
   *
   * @param loader
   */
  public CodeTableRepository(CodeTableLoader loader) {
    this(DEFAULT_SIZE, INITIAL_VERSION, loader);
  }

  /**
   * Constructor.
   *
   * @param repositorySize Size of repository.
   * @param cacheVersionNumber Version number of the cache.
   * @param loader Loader to be used to load <code>CodeTables</code>
   */
  private CodeTableRepository(int repositorySize, long cacheVersionNumber,
    CodeTableLoader loader) {
    this.codeTables =
      Collections.synchronizedMap(new HashMap<String, CodeTable>(repositorySize));
    // The child cache starts at a tenth of the repository size plus one. For example, 500 gives
    // 51, and the plus one keeps the capacity above zero for sizes under 10.
    this.childCodeTables =
      Collections.synchronizedMap(new HashMap<String, CodeTable>(
        repositorySize / 10 + 1));
    this.selectedCodeChains =
      Collections.synchronizedMap(new HashMap<String, String[]>(repositorySize));
    // The version is fixed for the life of this instance. invalidateAll moves to a higher version
    // by replacing the singleton.
    this.cacheVersionNumber = cacheVersionNumber;
    this.loader = loader;
  }

  /**
   * Retrieve the singleton instance.
   *
   * @return The singleton instance.
   */
  public static CodeTableRepository getInstance() {
    // setInstance, invalidateAll and clearCache can replace the instance, so a reference kept by a
    // caller may point to an older cache.
    return singleton;
  }

  /**
   * Sets singleton instance
   *
   * @param singleton the instance to be set as this objects singleton
   *
   */
  public static void setInstance(CodeTableRepository singleton) {
    CodeTableRepository.singleton = singleton;

  }

  /**
   * Retrieve the loader.
   *
   * @return The loader.
   */
  private CodeTableLoader getLoader() {
    return loader;
  }


  /**
   * Get the <code>CodeTable</code> for the given name and locale as a
   * <code>NodeSet</code>.
   *
   * @param name The name of the requested <code>CodeTable</code>.
   * @param locale The locale of the requested <code>CodeTable</code>.
   * @return The <code>NodeSet</code> of the requested <code>CodeTable</code>,
   *         or null if it could not be retrieved.
   */
  public static NodeSet getCodeTableNodeSet(String name, Locale locale) {
    try {
      // Any failure, including a load error, is reported as null.
      return getInstance().getCodeTable(name, locale).toNodeSet();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Get a <code>CodeTable</code> for the given name and locale.</p>
   * If the <code>CodeTable</code> is not present in the cache, a new
   * <code>CodeTable</code> will be loaded -by using the loader- from the
   * database.
   *
   * @param name The name of the requested <code>CodeTable</code>.
   * @param locale The locale of the requested <code>CodeTable</code>.
   * @return The requested <code>CodeTable</code> for the given name and locale.
   */
  public CodeTable getCodeTable(String name, Locale locale)
  throws JDEException {
    CodeTable ct;

    // Name and locale both form the cache key, so they are checked before any cache access.
    if (name == null || name.length() == 0) {

      throw new ClientException(
        -121000);
    }

    if (locale == null) {
      throw new ClientException(
        -121001, name);
    }

    // The key is name$locale. For example, "titles" with Locale.UK gives "titles$en_GB".
    ct = getCodeTables().get(getCacheKey(name, locale));
    if (ct == null) {
      // The CodeTable was not present in the cache.
      // Load the CodeTable by using the specified loader.
      ct = getLoader().loadCodeTable(name, locale, getCacheVersionNumber());
      // And store the CodeTable in the cache.
      addCodeTable(ct, locale);
    }
    return ct;
  }

  /**
   * Get a <code>CodeTable</code> for the given name and locale, filtered by
   * the application context from the user preferences if one is set.
   *
   * @param name             codeTableName in norvoraApps
   * @param locale           the locale to get this CT for
   * @param ctx              the page context, may be null
   * @return a CodeTable     viewless (full CT) or
   *                        filtered by the named view matching the
   *                        application context
   */
 public CodeTable getCodeTable(String name, Locale locale, PageContext ctx)
     throws JDEException {


   if (ctx != null) {

     // The session's user preferences supply the application context. A null or empty context
     // falls back to the unfiltered table.
     UserPreferences pf = UserPreferencesFactory.getUserPreferences(
         ctx.getSession());


     String context = pf.getAppContext();

     if (context != null && !context.equals("")) {

       return getCodeTable(name, locale, context);
     }
   }

   return getCodeTable(name, locale);
 }
  /**
   * Get a <code>CodeTable</code> for the given name and locale.</p>
   * This version checks for the possible presence of named views. It applies
   * them before supplying the CodeTable.
   *
   * If the <code>CodeTable</code> is not present in the cache, a new
   * <code>CodeTable</code> will be loaded -by using the loader- from the
   * database.
   *
   * @param name            The name of the requested <code>CodeTable</code>.
   * @param locale          The locale of the requested <code>CodeTable</code>.
   * @param context         The context for which the named view is looked up
   * @return CodeTable      The requested <code>CodeTable</code> for the given
   *                        name and locale.
   */
  public CodeTable getCodeTable(String name, Locale locale, String context)
  throws JDEException {
    // The full table is loaded and cached first; filtering never changes what is cached.
    CodeTable ct = getCodeTable(name, locale);

    // If either of these two fail we return the already loaded CT.

    if (!ct.hasViews() || (context == null || context.equals(""))) {

      return ct;

    } else if (!ct.hasNamedView(context)) {

      // no view for this context: return the entire CodeTable.

      return ct;

    } else {

      try {

        // filterCodeTable builds a new table on each call, so the filtered result is not cached. A
        // ClientException while filtering is rethrown as -121009 with the table name and the
        // context.
        return ct.getNamedView(context).filterCodeTable();

      } catch (ClientException ce) {

        throw new ClientException(
          -121009,
        new String[] { name, context });
      }

    }
  }

  /**
   * Get a child <code>CodeTable</code> for the given name, parent code and
   * locale.
   * If the <code>CodeTable</code> is not present in the cache, a new
   * <code>CodeTable</code> will be loaded -by using the loader- from the
   * database.
   *
   * @param parentName The name of the parent.
   * @param parentCode The code item for which the child will be requested.
   * @param locale The locale of the requested <code>CodeTable</code>.
   * @return The requested <code>CodeTable</code> for the given parent name,
   *         code item and locale.
   */
  public CodeTable getChildCodeTable(String parentName, String parentCode,
    Locale locale)
  throws JDEException {
    CodeTable ct;
    if (parentName == null || parentName.length() == 0) {

      throw new ClientException(
        -121000);
    }

    // An empty parent code is rejected because it forms part of the child key.
    if (parentCode == null || parentCode.length() == 0) {

      throw new ClientException(
        -121006, parentName);
    }

    if (locale == null) {
      throw new ClientException(
        -121001, parentName);
    }

    // The child key is parent$locale$code. For example, parent "region", code "N" and Locale.UK
    // give "region$en_GB$N".
    ct = getChildCodeTables().get(getChildCacheKey(parentName, parentCode, locale));
    if (ct == null) {
      // The child CodeTable was not present in the cache.
      // Load the child CodeTable by using the specified loader.
      ct = getLoader().loadChildCodeTable(parentName, parentCode, locale);
      // And store the CodeTable in the cache.
      addChildCodeTable(ct, locale, parentName, parentCode);
    }
    return ct;
  }

  public String[] getSelectedCodes(String name, String code, Locale locale)
  throws JDEException {
    String[] selectedCodes;
    String[] copyOfCodes;

    if (name == null || name.length() == 0) {

      throw new ClientException(
        -121000);
    }

    if (code == null || code.length() == 0) {

      throw new ClientException(
        -121007, name);
    }

    if (locale == null) {
      throw new ClientException(
        -121001, name);
    }

    // Uses the same name$locale$code layout as child keys but a separate map, so the two caches
    // never collide.
    selectedCodes = getSelectedCodeChains().get(getSelectedCodesCacheKey(name,
      code, locale));
    if (selectedCodes == null) {
      // The selected codes were not present in the cache.
      // Load the selected codes by using the specified loader.
      selectedCodes = getLoader().loadSelectedCodes(name, code, locale);
      // And store the selected codes in the cache.
      addSelectedCodes(selectedCodes, locale, name, code);
    }

    // Can't allow access to the existing array via the repository, always
    // return a copy.
    copyOfCodes = new String[selectedCodes.length];
    System.arraycopy(selectedCodes, 0, copyOfCodes, 0, selectedCodes.length);

    return copyOfCodes;
  }

  /**
   * Invalidate all codetables in this repository.</p>
   * The cache mechanism is based on a version number for the cache of this
   * repository.<br>
   * When we receive a message with a new (higher) version number, a new cache
   * will be created and this new cache will be used for all client interactions.
   * If messages with version numbers lower than the currently used version
   * number are received, they will be discarded.
   *
   * @param messageVersionNumber A message containing a version number.
   */
  public void invalidateAll(String messageVersionNumber) {

    // A non-numeric message throws NumberFormatException before anything changes.
    long version = Long.parseLong(messageVersionNumber);

    Trace.debug(
      "norvora.omega3.codetable.CodeTableRepository.invalidate",
      Long.toString(getCacheVersionNumber()), Long.toString(version));

    // If the message doesn't have a higher version we discard the message.
    if (version > getCacheVersionNumber()) {
      // Replaces the singleton with empty caches sized to the current table count. This instance
      // keeps its caches, so code still holding it sees the old tables. A lower or equal version
      // changes nothing.
      singleton = new CodeTableRepository(getCodeTables().size(), version,
          getLoader());
    }
  }

  /**
   * Clear the entire code table cache.
   */
  public void clearCache() {

    // do not clear the cache on BEA or IBM application servers
    NorvoraConfiguration config = NorvoraConfigurationUtil.getConfiguration();
    // The cache is cleared only when the vendor setting is neither BEA nor IBM.
    String vendor = config.getString("norvora.environment.as.vendor");
    if (!"BEA".equals(vendor) && !"IBM".equals(vendor)) {
      Trace.debug(
        "norvora.omega3.codetable.CodeTableRepository.clear");

      // The version resets to INITIAL_VERSION, so a later invalidateAll with any positive version
      // takes effect.
      singleton = new CodeTableRepository(getCodeTables().size(), INITIAL_VERSION, getLoader());
    }
  }

  /**
   * Add a <code>CodeTable</code> to the cache.
   *
   * @param codeTable The <code>CodeTable</code> which will be added to the
   *        cache.
   * @param locale The locale for which the <code>CodeTable</code> has been
   *        instantiated.
   */
  public void addCodeTable(CodeTable codeTable, Locale locale) {
    // The table's locale is overwritten with the one used in the key, so the key and the table's
    // locale agree.
    getCodeTables().put(getCacheKey(codeTable.getName(), locale), codeTable);
    codeTable.setLocale(locale);
  }

  /**
   * Add a child codetable to the cache.
   *
   * @param childCodeTable The <code>CodeTable</code> which will be added to
   *        the cache.
   * @param locale The locale for which the <code>CodeTable</code> has been
   *        instantiated.
   * @param parentName The name of the parent of the <code>CodeTable</code>.
   * @param parentCode The code item for which the <code>CodeTable</code> has
   *        been requested.
   * @throws JDEException
   */
  private void addChildCodeTable(CodeTable childCodeTable,
    Locale locale, String parentName, String parentCode)
  throws JDEException {
    // The parent is loaded before the child is stored, so the child can take the parent's names.
    // If the parent fails to load, the child is not cached.
    CodeTable parentCodeTable = getCodeTable(parentName, locale);
    getChildCodeTables().put(getChildCacheKey(parentName, parentCode, locale),
      childCodeTable);
    childCodeTable.setLocale(locale);
    // The parent's array references are copied, so parent and child share the same arrays.
    childCodeTable.setCodeTableNames(parentCodeTable.getCodeTableNames());
    childCodeTable.setDisplayNames(parentCodeTable.getDisplayNames());
  }

  /**
   * Add selected codes to the cache.
   *
   * @param selectedCodes The selected codes which will be added to the cache.
   * @param locale The locale for which the <code>CodeTable</code> has been
   *        instantiated.
   * @param name The name of the <code>CodeTable</code>.
   * @param selectedCode The code item of the <code>CodeTable</code> which will
   *        be added.
   */
  public void addSelectedCodes(String[] selectedCodes, Locale locale,
    String name, String selectedCode) {
    getSelectedCodeChains().put(getSelectedCodesCacheKey(name, selectedCode,
      locale), selectedCodes);
  }

  /**
   * Retrieve the code tables.
   *
   * @return The code tables.
   */
  protected Map<String, CodeTable> getCodeTables() {
    return codeTables;
  }

  /**
   * Retrieve the child code tables.
   *
   * @return The child code tables.
   */
  protected Map<String, CodeTable> getChildCodeTables() {
    return childCodeTables;
  }

  /**
   * Retrieve the selected code chains.
   *
   * @return The selected code chains.
   */
  protected Map<String, String[]> getSelectedCodeChains() {
    return selectedCodeChains;
  }

  /**
   * Retrieve the version number of the cache.
   *
   * @return The version number of the cache.
   */
  private long getCacheVersionNumber() {
    return cacheVersionNumber;
  }

  /**
   * Retrieve a cache key based on the name of a <code>CodeTable</code> and a
   * locale.
   *
   * @param name The name of a <code>CodeTable</code>.
   * @param locale The locale of a <code>CodeTable</code>.
   * @return The key for caching the <code>CodeTable</code> objects.
   */
  private String getCacheKey(String name, Locale locale) {
    return name + KEY_SEP + locale;
  }

  /**
   * Retrieve a cache key based on the name of a parent <code>CodeTable</code>,
   * a code item and a locale.
   *
   * @param parentName The name of a parent <code>CodeTable</code>.
   * @param parentCode The code item of a <code>CodeTable</code>.
   * @param locale The locale of a <code>CodeTable</code>.
   * @return The key for caching the child <code>CodeTable</code> objects.
   */
  private String getChildCacheKey(String parentName, String parentCode,
    Locale locale) {
    return parentName + KEY_SEP + locale + KEY_SEP + parentCode;
  }

  /**
   * Retrieve a cache key based on a name of a <code>CodeTable</code>,
   * a code item and a locale.
   *
   * @param name The name of a <code>CodeTable</code>.
   * @param selectedCode The code item of a <code>CodeTable</code>.
   * @param locale The locale of a <code>CodeTable</code>.
   * @return The key for caching the selected code objects.
   */
  private String getSelectedCodesCacheKey(String name, String selectedCode,
    Locale locale) {
    return name + KEY_SEP + locale + KEY_SEP + selectedCode;
  }
}
