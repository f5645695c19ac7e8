package norvora.util.client.path.util;

import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;

/**
 * <p>
 * Provides a list of all predefined paths supported by the client
 * runtime library. These paths are loaded into {@link ClientPathBean} and accessed by 
 * {@link ClientDataAccessor}.
 * </p>
 * 
 */
public final class ClientPaths {
 
  
  /**
   * Path to localized resources defined in the CDEJ layer.
   */
  public static final Path CDEJ_RESOURCES_PATH = 
                        new DefaultPath( new String[] { "/text/cdej" } );
  
  /**
   * Path to localized resources defined in the General layer.
   */
  public static final Path GENERAL_RESOURCES_PATH=
                        new DefaultPath( new String[] { "/text/gen" } );
  
  /**
   * Path to localized resources defined in the Config layer.
   */
  public static final Path CONFIG_RESOURCES_PATH=
                        new DefaultPath( new String[] { "/text/config" } );
  
  /**
   * Path to the bopi.
   */
  public static final Path BOPI_PATH =
    new DefaultPath( new String[] { "/data/si" } );
  
  /**
   * Path to the declaration of BOPIs, which is where the BOPI instance values are obtained.
   */
  public static final Path BOPI_DECLARE_PATH =
    new DefaultPath( new String[] { "/control/si/declare" } );
 
  /**
   * Path to the call method defined on a BOPI Path.
   */
  public static final Path BOPI_CALL_PATH=
    new DefaultPath( new String[] { "/control/si/call" } );
  
  /**
   * Path to the parameter values.
   */
  public static final Path PARAM_PATH=
    new DefaultPath( new String[] { "/data/param" } );
  
  /**
   * Path to the scoped Attribute values.
   */ 
  public static final Path SCOPED_ATTRIBUTE_PATH=
    new DefaultPath( new String[] { "/data/scope" } );
  
  /**
   * Each path is built from one array element holding the whole string, slashes included. The
   * application paths share the /app root and differ only in their last segment.
   */
  public static final Path CODE_TABLE_PATH=
    new DefaultPath( new String[] { "/app/ct" } );
  
  public static final Path APP_RESOURCE_PATH=
    new DefaultPath( new String[] { "/app/res" } );
  /**
   * "prop-res" is its own segment, not a sub-path of "res".
   */
  public static final Path APP_PROP_RESOURCE_PATH=
    new DefaultPath( new String[] { "/app/prop-res" } );
  
  // Request info
  public static final Path REQUEST_PATH_INFO_PATH =
    new DefaultPath( new String[] { "/request/path-info" } );
  
  
  // layout
  public static final Path TAB_LAYOUT_PATH = new DefaultPath(new String[] { "/config/tablayout" });

  // tab menu
  public static final Path TAB_MENU_PATH = new DefaultPath(new String[] { "/config/tab/mnu" });
  /**
   * The tab-related configuration paths all sit under /config/tab, which is itself
   * TAB_CONFIG_PATH.
   */
  public static final Path SECTION_SHORTCUT_PANEL_PATH = new DefaultPath(new String[] { "/config/tab/ssp" });
  
  // section
  public static final Path SECTION_PATH = new DefaultPath(new String[] { "/config/tab/sec" });

  // app
  public static final Path APPLICATION_PATH = new DefaultPath(new String[] { "/config/tab/app" });
  
  //tab
  public static final Path TAB_TAB_PATH = new DefaultPath(new String[] { "/config/tab/tab" });
  /**
   * This is the parent of the /config/tab/... paths above, declared as a separate constant. Each
   * constant is its own DefaultPath instance.
   */
  public static final Path TAB_CONFIG_PATH = new DefaultPath(new String[] { "/config/tab" });
  
  // address format
  public static final Path ADDRESS_FORMAT_PATH = new DefaultPath(new String[] { "/config/address" });
  
  
  /**
   * Tab data lives under /data, apart from the tab configuration under /config/tab.
   */
  public static final Path TAB_DATA_PATH = new DefaultPath(new String[] { "/data/tab" });
  
  // the path for paths values
  public static final Path LITERAL_VALUE_PATH = new DefaultPath(
      new String[] { "/literal" });

  // the path for paths that are part of the wa
  public static final Path WA_PATH = new DefaultPath(
      new String[] { "/wa" });

  // the path for secure urls
   public static final Path SECURE_URLS_PATH = new DefaultPath(
    new String[] { "/surls" } );
  
  // the path for values related to multi-locale
   public static final Path MULTI_LOCALE_PATH = new DefaultPath(
    new String[] { "/multilocale" } );
  /**
   * Default private constructor to prevent creating instances of this class.
   */
  private ClientPaths() {
    // Nothing to do, just prevent default constructor.
  } 


}
