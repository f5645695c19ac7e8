package norvora.omega3;

import norvora.util.client.ClientException;
import norvora.util.client.Trace;
import norvora.util.invoke.Method;
import norvora.util.invoke.RMIMethod;
import norvora.util.invoke.RMIMethodHome;
import norvora.util.resources.StringUtil;
import norvora.util.security.EncryptionUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.CommunicationException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A simple client servlet that triggers the transfer performed by
 * <code>norvora.util.internal.deferredprocessing.intf.DBtoJMSbpo</code>.
 *
 *<p>When successful, the servlet returns an HTML containing single message of
 * form "Ok.<i>n</i>.", where <i>n</i> is the value returned by the server
 * method.
 *
 *<p>If the servlet fails, an <code>IOException</code> containing the stack
 * trace of the failure is thrown.
 *
 *<p>The servlet obtains its connection settings from the bundle
 * <code>norvora.omega3.ServerConnection</code>. The bundle must contain the
 * properties <code>norvora.svr.connection.mode</code> (either
 * <code>ejb</code> or <code>rmi-iiop</code>) and
 * <code>norvora.svr.connection.home</code>. For a RMI/IIOP environment it must
 * also contain <code>java.naming.provider.url</code> and
 * <code>java.naming.factory.initial</code>; the placeholders
 * <code>%ipaddress%</code> and <code>%port%</code> in the provider URL are
 * replaced by the <code>server</code> and <code>port</code> context
 * parameters.
 *</p>
 *
 *<p>The servlet can authenticate to the server either using a
 * <code>userid</code> and an encrypted <code>password</code> given as
 * parameters, or, if either is missing, using the credentials provided by the
 * class named in the <code>dbtojms.credentials.getter</code> configuration
 * parameter. The password parameter is decrypted with
 * {@link norvora.util.security.EncryptionUtil}.
 *</p>
 *
 */

public class DBtoJMSservlet extends HttpServlet {

  /**
   * Begin of the service response, that represents the successful completion
   * of the service operation.
   */
  public static final String kDbToJMSSuccessMessageBegin =
    "<html><body>Ok.";

  /**
   * End of the service response, that represents the successful completion of
   * the service operation.
   */
  public static final String kDbToJMSSuccessMessageEnd =
    ".</body></html>";

  /**
   * Local Class Version ID for Serialization.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The server's generic invoke entry point takes this name. Both connection modes call it with no
   * arguments.
   */
  private static final String kAppInfMethodName =
    "norvora.util.internal.deferredprocessing.intf.DBtoJMSbpo.triggerTransfer";

  /**
   * Names a class that implements DBtoJMSCredentialsIntf and has a public no-argument constructor.
   */
  private static final String kDbToJmsCredentialsGetterProp =
    "dbtojms.credentials.getter";

  private static final String kJNDIConnectionHome =
    "norvora.svr.connection.home";

  // ___________________________________________________________________________
  /**
   * @see javax.servlet.http.HttpServlet#service(HttpServletRequest,
   * HttpServletResponse)
   *
   * @param request This request.
   *
   * @param response This response.
   *
   * @throws IOException Thrown if an I/O error occurs.
   */
  public void service(HttpServletRequest request,
    HttpServletResponse response) throws IOException {

    PrintWriter out = response.getWriter();
    response.setContentType("text/html");

    String successMessage = "";
    final String propnConnMode = "norvora.svr.connection.mode"; //$NON-NLS-1$
    final String propvConnModeEjb = "ejb"; //$NON-NLS-1$
    final String propvConnModeRmi = "rmi-iiop"; //$NON-NLS-1$
    final String propsServerConnection = "norvora.omega3.ServerConnection"; //$NON-NLS-1$
    ResourceBundle rb = null;
    // This is outside the try, so a missing bundle propagates as MissingResourceException and is
    // not turned into the stack-trace IOException.
    rb = ResourceBundle.getBundle(propsServerConnection);
    String connMode;
    try {
      long instanceDataID = 0;
      connMode = rb.getString(propnConnMode);
      String userID = request.getParameter("userid");
      String password = request.getParameter("password");

      // The parameter arrives encrypted. It is decrypted before the emptiness check, so a value
      // that decrypts to empty also falls back to the configured credentials.
      if(password != null) {
        password = EncryptionUtil.decryptPassword(password);
      }


      // User id and password are taken as a pair. If either is missing or empty, both come from
      // the credentials class.
      if (StringUtil.isNullOrEmpty(userID)
          || StringUtil.isNullOrEmpty(password)) {

        DBtoJMSCredentialsIntf credentialsGetter =
                getCredentialsGetter();

        userID = credentialsGetter.getUserID();
        password = credentialsGetter.getPassword();
      }

      // A mode other than "ejb" or "rmi-iiop" invokes nothing and responds with "Ok.0.".
      if (connMode.equals(propvConnModeEjb))
        instanceDataID = invokeEJBAppinfMethod(userID, password, rb);
      else if (connMode.equals(propvConnModeRmi))
        instanceDataID = invokeRMIAppinfMethod(userID, password, rb);

      // For example, a server result of 42 gives "<html><body>Ok.42.</body></html>".
      successMessage = kDbToJMSSuccessMessageBegin + instanceDataID
          + kDbToJMSSuccessMessageEnd;

    } catch (Exception e) {

      // handleException always throws, so on failure nothing is printed and the container receives
      // an IOException.
      handleException(e);

    }

    out.println(successMessage);

  }

  /**
   * The class is loaded and instantiated on every call. An implementation that does not implement
   * DBtoJMSCredentialsIntf fails with ClassCastException.
   */
  private DBtoJMSCredentialsIntf getCredentialsGetter()
      throws ClientException, ClassNotFoundException, InstantiationException,
      IllegalAccessException {

    String implClassName =
            ApplicationController.getConfigParameter(kDbToJmsCredentialsGetterProp);

    Class implClass = Class.forName(implClassName);

    return (DBtoJMSCredentialsIntf) implClass.newInstance();
  }

  /**
   * Always throws. The IOException message carries the full stack trace text of the original
   * failure.
   */
  private void handleException(Exception e) throws IOException {

    StringWriter writer = new StringWriter();
    PrintWriter w = new PrintWriter(writer);
    e.printStackTrace(w);
    String stackTraceText = writer.toString();

    throw new IOException(stackTraceText);

  }

  // ___________________________________________________________________________
  /**
   * Invokes the application infrastructure component for EJB.
   *
   * @param userId
   * @param password
   * @return
   * @throws Exception
   */
  private long invokeEJBAppinfMethod(String userId, String password,
    ResourceBundle resourceBundle) throws Exception {

    // Only security settings are given. Factory and provider URL come from the container's default
    // JNDI environment.
    long result = 0;
    Properties properties = new Properties();

    if (userId != null)
      properties.setProperty("java.naming.security.principal", userId);

    if (password != null)
      properties.setProperty("java.naming.security.credentials", password);

    InitialContext initialContext = new InitialContext(properties);

    try {
      String homeID = resourceBundle.getString(kJNDIConnectionHome);
      // The bound object is cast directly to Method, without the narrowing done on the RMI/IIOP
      // path.
      Method ejbMethod = (Method) initialContext.lookup(homeID);

      // Invoke the method.
      Object[] args = new Object[0];
      Object resultObj = ejbMethod.invoke(kAppInfMethodName, args);
      // The server must return a Long. Any other type, or null on unboxing, fails and is caught
      // below.
      Long resultAsLong = (Long) resultObj;
      result = resultAsLong;

    } catch (Exception e) {
      // Every failure, including a bad result type, is rethrown unchecked. service then turns it
      // into the stack-trace IOException.
      e.printStackTrace();
      throw new RuntimeException(e);
    } finally {
      // The context is closed on success and on failure. A close failure is only logged, so it
      // cannot replace the result or the original exception.
      try {
        initialContext.close();
      } catch (NamingException t) {
        Trace.warn(t.toString());
      }
    }
    return result;

  }

  // ___________________________________________________________________________
  /**
   * Invokes the application infrastructure component for rmi-iiop.
   *
   * @param userId
   * @param password
   * @return
   * @throws Exception
   */
  private long invokeRMIAppinfMethod(String userId, String password,
    ResourceBundle resourceBundle) throws Exception {

    final String strServerAddrPlaceholder = "%ipaddress%"; //$NON-NLS-1$
    final String strServerPortPlaceholder = "%port%"; //$NON-NLS-1$
    long result = 0;
    // Records which key is being read, so the -119000 exception can name the missing factory or
    // URL key.
    String resourceName = null;
    String initialContextFactory;
    String providerURL;
    String homeID;
    try {

      // Acquire connection parameters.
      resourceName = "java.naming.factory.initial"; // InitialContextFactory name.
      initialContextFactory = resourceBundle.getString(resourceName);
      resourceName = "java.naming.provider.url"; // URL of the server.
      providerURL = resourceBundle.getString(resourceName);
      homeID = resourceBundle.getString(kJNDIConnectionHome); // Home name.
    } catch (MissingResourceException e) {
      throw new ClientException(-119000, resourceName);
    }

    // Substitute server IP address in URL string, if placeholder is present.
    providerURL = ProxyRepository.stringReplace(providerURL,
      strServerAddrPlaceholder,
      getServletContext().getInitParameter("server"));
    providerURL = ProxyRepository.stringReplace(providerURL,
      strServerPortPlaceholder,
      getServletContext().getInitParameter("port"));

    Properties ctxProps = new Properties();
    ctxProps.put("java.naming.factory.initial", initialContextFactory);
    ctxProps.put("java.naming.provider.url", providerURL);

    if (userId != null)
      ctxProps.setProperty("java.naming.security.principal", userId);
    if (password != null)
      ctxProps.setProperty("java.naming.security.credentials", password);

    InitialContext inCxt = null;
    Object homeObj = null;
    try {
      inCxt = new InitialContext(ctxProps);
      homeObj = inCxt.lookup(homeID);
    } catch (CommunicationException e) {
      throw new ClientException(-119002, e);
    } catch (NamingException e) {
      throw new ClientException(-119001, e);
    }
    RMIMethod rmiMethod = null;
    try {
      // The IIOP home must be narrowed before the cast. create() yields a new remote method object
      // for this call.
      rmiMethod = ((RMIMethodHome) PortableRemoteObject.narrow(homeObj,
        RMIMethodHome.class)).create();

      // Invoke the method.
      Object[] args = new Object[0];
      Object resultObj = rmiMethod.invoke(kAppInfMethodName, args);
      Long resultAsLong = (Long) resultObj;
      result = resultAsLong;
    } catch (RemoteException e) {
      throw new ClientException(-119003, e);
    } finally {
      try {
        // inCxt is never null here, because a failed construction or lookup has already thrown.
        inCxt.close();
      } catch (NamingException t) {
        Trace.warn(t.toString());
      }
    }
    return result;

  }

}
