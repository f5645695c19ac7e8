package norvora.omega3;

import norvora.omega3.config.webxml.WebXML;
import norvora.util.client.ClientException;
import norvora.util.invoke.Method;
import norvora.util.invoke.MethodLocal;
import norvora.util.invoke.RMIMethodHome;

import java.rmi.RemoteException;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Repository for the proxy object for the Omega3 server.
 */
public final class ProxyRepository {

  /**
   * Cached proxy shared by all callers. It stays null until deferredInit completes without
   * throwing, so a failed initialization is retried on the next getProxy call.
   */
  private static Method stMethod;

  private ProxyRepository() {
  }

  // ___________________________________________________________________________
  /**
   * Gets a reference to an object which implements <code>norvora.util.invoke.Method</code>.
   * This method uses deferred initialization.
   * 
   * @return Reference to the proxy.
   * 
   * @throws ClientException
   */
  public static Method getProxy() throws ClientException {

    // Every call that finds the cache empty repeats the full bundle read, context creation and
    // lookup.
    if (stMethod == null) {
      deferredInit();
    }
    return stMethod;
  }

  // ___________________________________________________________________________
  /**
   * Deferred initialization for <code>getProxy</code> method.
   * @throws ClientException 
   */
  private static void deferredInit() throws ClientException {

    final String kBundleName = "norvora.omega3.ServerConnection";
    final String propnConnMode = "norvora.svr.connection.mode";
    final String propnConnHome = "norvora.svr.connection.home";
    final String propvConnModeRmi = "rmi-iiop";
    final String propvConnModeEjb = "ejb";
    final String strServerAddrPlaceholder = "%ipaddress%";
    final String strServerPortPlaceholder = "%port%";

    // If the bundle cannot be found, getBundle throws MissingResourceException, which is not
    // converted to a ClientException here.
    ResourceBundle rb = ResourceBundle.getBundle(kBundleName);
    InitialContext context;
    String connMode, homeID;

    /*
     * Get the server connection mode, which specifies how the connection to the
     * server should be made. The options for this value are:
     *   rmi-iiop
     *     with EJBHome lookup
     *   ejb
     *     with EJBLocalHome lookup
     * The lookup fails if the required properties do not exist.
     */
    try {
      // Both keys are required. A missing one is reported as -119000 before any naming context is
      // created.
      connMode = rb.getString(propnConnMode);
      homeID = rb.getString(propnConnHome);
    } catch (MissingResourceException e) {
      throw new ClientException(-119000, e);
    }

    Object homeObj = null;

    /*
     * If connection mode is RMI/IIOP, create the initial context with the
     * values that must be provided. The initial context is used for the next
     * step, where we perform the HomeObject lookup.
     */
    if (connMode.equals(propvConnModeRmi)) {

      /*
       * Lookup the IP address and the port, and use these values to fill in the
       * placeholders in the provider URL.
       */
      String providerURL =
          stringReplace(rb.getString(Context.PROVIDER_URL),
              strServerAddrPlaceholder,
              WebXML.getInstance().getProperty("server"));
      providerURL =
          stringReplace(providerURL, strServerPortPlaceholder, WebXML
              .getInstance().getProperty("port"));

      Properties ctxProps = new Properties();
      // The factory and provider URL keys are read outside a try, so a missing key here surfaces
      // as MissingResourceException.
      ctxProps.put(Context.INITIAL_CONTEXT_FACTORY, rb
          .getString(Context.INITIAL_CONTEXT_FACTORY));
      ctxProps.put(Context.PROVIDER_URL, providerURL);

      try {
        context = new InitialContext(ctxProps);
      } catch (NamingException e) {
        throw new ClientException(-119001, e);
      }

    } else {

      try {
        // Any mode other than rmi-iiop uses the default environment. A mode that is neither value
        // still performs the lookup but assigns no proxy, so getProxy returns null.
        context = new InitialContext();
      } catch (NamingException e) {
        throw new ClientException(-119001, e);
      }

    }

    try {
      // CommunicationException is a NamingException, so it must be caught first to keep its own
      // code, -119002, apart from the general naming code -119001.
      homeObj = context.lookup(homeID);
    } catch (CommunicationException e) {
      throw new ClientException(-119002, e);
    } catch (NamingException e) {
      throw new ClientException(-119001, e);
    }

    /*
     * Cast the home object to a RMI/IIOP home and create the proxy from it.
     */
    if (connMode.equals(propvConnModeRmi)) {
      try {

        // A plain cast is not enough for an RMI-IIOP stub, so narrow is used before create.
        RMIMethodHome remoteHome =
            (RMIMethodHome) PortableRemoteObject.narrow(homeObj,
                RMIMethodHome.class);
        stMethod = remoteHome.create();

      } catch (RemoteException e) {
        throw new ClientException(-119003, e);
      }
    }

    /*
     * Determine whether the looked up object is a MethodLocal. If it is not,
     * cast it to a remote Method using PortableRemoteObject.narrow.
     */
    if (connMode.equals(propvConnModeEjb)) {

      try {
        // A local object is wrapped. If the cast fails, the object is tried as a remote Method
        // instead.
        MethodLocal localHome = (MethodLocal) homeObj;
        stMethod = new MethodLocalWrapper(localHome);
      } catch (ClassCastException e) {
        try {
          // Cast the home object to the remote business interface
          Method remoteHome =
              (Method) PortableRemoteObject.narrow(homeObj, Method.class);
          stMethod = remoteHome;
        } catch (Exception ee) {
          // Raise the original exception, i.e. the first one
          throw new ClientException(-119003, e);
        }
      } catch (Exception e) {
        // Catches any other failure, including one from the MethodLocalWrapper constructor.
        throw new ClientException(-119003, e);
      }
    }
  }

  /**
     * Replaces a search-string within an input string with a another.
     * 
     * @param strIn
     *            The input string.
     * @param strSearch
     *            The search string.
     * @param strReplace
     *            The replacement string.
     * @return A string with the replacements done.
     */
  public static String stringReplace(String strIn, String strSearch,
      String strReplace) {
    // Only the first match is replaced, so "a%port%b%port%" with "80" gives "a80b%port%". An empty
    // search string matches at 0, so the replacement is prepended.
    int searchPos = strIn.indexOf(strSearch);

    if (searchPos == -1) {
      return strIn;
    } else {
      return strIn.substring(0, searchPos) + strReplace
          + strIn.substring(searchPos + strSearch.length());
    }

  }

}
