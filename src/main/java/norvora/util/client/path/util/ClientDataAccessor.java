package norvora.util.client.path.util;

import norvora.util.common.path.DataAccessor;
import norvora.util.common.path.PathResolvers;

/**
 * Provides read operations to access values along a path, starting from a
 * hierarchical object where the object is expected to implement a
 * <em>PathResolver</em> method defined by {@link PathResolvers}.
 * 
 * Provided paths allow for accessing global data. For accessing global data, a
 * {@link PathBean} class should be created
 * where methods annotated with the <code>Resolver</code> annotation return the
 * corresponding data.
 * 
 * Provides a method for initializing the library so as to be able to resolve
 * contained paths.
 * 
 * There are a number of predefined paths that are resolved in contained
 * {@link ClientPathBean}.
 * 
 * 
 */
public final class ClientDataAccessor extends DataAccessor {

  // reference to a singleton instance
  private static volatile DataAccessor singleton;
  
  /**
   * Default constructor.
   * @param pathResolvers <code>PathResolvers</code> to use for resolving paths.
   * For existing clients (Java and JSP) uses the predefined resolvers define in {@link ClientPathResolvers}.
   */
  private ClientDataAccessor(PathResolvers pathResolvers) {
    super( pathResolvers );
  }
  
  /**
   * Initializes the accessor with the provided resolvers. If the resolvers
   * are null, the accessor is reset to null.
   * 
   * @param pathResolvers The resolvers needed by the accessor.
   */
  public static void init(PathResolvers pathResolvers) {
    // Passing null resolvers clears the accessor, and getInstance then returns null.
    if ( pathResolvers == null ) {
      singleton = null;
    } else {
      singleton = new ClientDataAccessor(pathResolvers);
    }
  }
  
  /**
   * Initializes the accessor if it is passed.
   * 
   * @param dataAccessor The instance to use
   *                           
   */
  public static void init(DataAccessor dataAccessor) {
    // This replaces whatever was set before, null included. The last init call of either kind
    // wins.
    singleton = dataAccessor;
  }
  

  /**
   * Retrieves the singleton instance of the data accessor.
   *
   * @return The singleton instance, <code>null</code> if not initialized.
   */
  public static DataAccessor getInstance() {
    // Null until one of the init methods has set a value.
    return singleton;
  }
  
  
}
