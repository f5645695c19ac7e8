package norvora.omega3;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.security.Password;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;

import standin.StandInServer;

/**
 * Test support: the stand-in application server and the webapp (its own
 * web.xml and configuration under src/main/webapp) in an embedded Jetty, both
 * on loopback ports of their own, with an HTTP client that keeps the session.
 * The runtime keeps its server proxy in static state, so the tests of one JVM
 * share one stand-in server and one webapp.
 */
public final class WebAppRunner {

  /** The stand-in server's user, known to the container's realm too. */
  public static final String USER = "jsmith";

  /**
   * The password that login() posts, accepted by the realm set up in the constructor.
   */
  public static final String PASSWORD = "password";

  /**
   * One per JVM, started on first use by standIn().
   */
  private static StandInServer standIn;

  private static int rmiPort;

  private static WebAppRunner shared;

  public final Server jetty;

  public final WebAppContext webApp;

  /**
   * The name=value part of the last session cookie received; null until the server sets one.
   */
  private String cookie;

  /**
   * Starts the webapp found in the given directory, against the stand-in
   * server (started first if need be).
   *
   * @param webAppDir the webapp directory.
   */
  public WebAppRunner(final String webAppDir) throws Exception {
    this(webAppDir, null);
  }

  /**
   * Starts the webapp found in the given directory; with a class path of its
   * own, the webapp loads its own copies of the classes found there (and so
   * has its own static state) before the test's.
   *
   * @param webAppDir the webapp directory.
   * @param ownClassPath the webapp's class path (comma-separated), or null to
   * share the test's classes.
   */
  public WebAppRunner(final String webAppDir, final String ownClassPath)
    throws Exception {

    // Started first, so rmiPort is set before it is written below.
    standIn();
    final File override = File.createTempFile("override-web", ".xml");
    override.deleteOnExit();
    // The override descriptor is applied after web.xml, so this port param wins over web.xml's.
    Files.write(override.toPath(), ("<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">"
      + "<context-param><param-name>port</param-name><param-value>" + rmiPort
      + "</param-value></context-param></web-app>").getBytes(StandardCharsets.UTF_8));
    jetty = new Server(new InetSocketAddress("localhost", freePort()));
    webApp = new WebAppContext(webAppDir, "/omega3");
    // Sharing the test's classes means parent-first loading, so the webapp sees the same static
    // state as the test. With its own class path, the webapp's classes come first.
    webApp.setParentLoaderPriority(ownClassPath == null);
    webApp.setExtraClasspath(ownClassPath);
    // test-only pages (src/test/webapp) are served along with the webapp's own
    if (new File("src/test/webapp").isDirectory()) {
      // Resources are looked up in order, so the webapp's own file wins over a test page of the
      // same path.
      webApp.setBaseResource(new ResourceCollection(
        new String[] {webAppDir, "src/test/webapp"}));
    }
    webApp.setOverrideDescriptor(override.getPath());
    // Makes a startup failure throw from start(), which ApplicationControllerTest relies on.
    webApp.setThrowUnavailableOnStartupException(true);
    // JSP support (apache-jsp's initializer) and the tag libraries on the class path
    Configuration.ClassList.setServerDefault(jetty).addBefore(
      JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
    // Only these jars and class directories are scanned for tag libraries and initializers.
    webApp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
      ".*/classes/.*|.*/apache-jsp-[^/]*\\.jar$");
    final UserStore users = new UserStore();
    // Same user and password that login() posts, in the role "user".
    users.addUser(USER, new Password(PASSWORD), new String[] {"user"});
    final HashLoginService realm = new HashLoginService("omega3");
    realm.setUserStore(users);
    webApp.getSecurityHandler().setLoginService(realm);
    jetty.setHandler(webApp);
    // On failure, stops Jetty to free the port and threads, then rethrows.
    try {
      jetty.start();
    } catch (Exception e) {
      jetty.stop();
      throw e;
    }
  }

  /** The stand-in server of this JVM. */
  public static synchronized StandInServer standIn() throws Exception {
    // Only the first call picks the port and starts the server; later calls reuse it.
    if (standIn == null) {
      rmiPort = freePort();
      standIn = StandInServer.start(rmiPort);
    }
    return standIn;
  }

  /** The project's own webapp, started once for the tests of this JVM. */
  public static synchronized WebAppRunner shared() throws Exception {
    if (shared == null) {
      shared = new WebAppRunner("src/main/webapp");
    }
    return shared;
  }

  /** The shared webapp, with the stand-in server's user logged on afresh. */
  public static WebAppRunner loggedIn() throws Exception {
    // Every call starts a new session for the shared webapp.
    shared().login();
    return shared;
  }

  /** A copy of the project's webapp directory, for a test to change. */
  public static Path copyOfWebApp() throws Exception {
    final Path from = new File("src/main/webapp").toPath();
    final Path dir = Files.createTempDirectory("webapp");
    try (Stream<Path> paths = Files.walk(from)) {
      // Files.walk yields a directory before its contents, so each target directory exists before
      // its files are copied into it.
      for (final Path path : (Iterable<Path>) paths::iterator) {
        final Path target = dir.resolve(from.relativize(path).toString());
        if (Files.isDirectory(path)) {
          Files.createDirectories(target);
        } else {
          Files.copy(path, target);
        }
      }
    }
    return dir;
  }

  /** Joins (name, value) pairs, e.g. of a form. */
  public static String[] concat(final String[] first, final String... more) {
    // {"a", "1"} joined with {"b", "2"} gives {"a", "1", "b", "2"}.
    final String[] all = Arrays.copyOf(first, first.length + more.length);
    System.arraycopy(more, 0, all, first.length, more.length);
    return all;
  }

  /** Returns the synchronizer token of a page's form. */
  public static String token(final String page) {
    final Matcher m =
      Pattern.compile("name=\"__o3synch\" value=\"([^\"]*)\"").matcher(page);
    // Fails with the page as the message if the form has no token.
    assertTrue(page, m.find());
    return m.group(1);
  }

  /**
   * Creates a new session of the webapp in-process, as code below the servlet
   * layer (e.g. a page after the login) has it.
   *
   * @return the session.
   */
  public javax.servlet.http.HttpSession newSession() {
    // The session is not tied to this client's cookie, so session() never returns it.
    return webApp.getSessionHandler().newHttpSession(
      new org.eclipse.jetty.server.Request(null, null));
  }

  /**
   * Returns the server side of the session that this client keeps.
   *
   * @return the session, null if there is none (any more).
   */
  public javax.servlet.http.HttpSession session() {
    final org.eclipse.jetty.server.session.SessionHandler sessions =
      webApp.getSessionHandler();
    // Splits at the first '=' only, so a value containing '=' stays whole. It is then reduced to
    // the ID the handler looks up.
    return cookie == null ? null : sessions.getSession(
      sessions.getSessionIdManager().getId(cookie.split("=", 2)[1]));
  }

  /**
   * Logs the stand-in server's user on through the container's form login,
   * starting a new session.
   *
   * @return the response to the login.
   */
  public Response login() throws Exception {
    // Drops the old cookie, so the GET of the logon page starts the session that the form login
    // then authenticates.
    cookie = null;
    request("GET", "/logon.jsp", null);
    return request("POST", "/j_security_check",
      new String[] {"j_username", USER, "j_password", PASSWORD});
  }

  /** The result of a request. */
  public static final class Response {
    public int status;
    public String body;
    /** The body as sent, e.g. an image or a downloaded file. */
    public byte[] bytes;
    public Map<String, List<String>> headers;

    public String header(final String name) {
      final List<String> values = headers.get(name);
      return values == null ? null : values.get(0);
    }
  }

  /**
   * Sends a request to the webapp, keeping the session cookie.
   *
   * @param method GET or POST.
   * @param path the path below the context, e.g. /servlet/JSONServlet.
   * @param form the url-encoded form (name, value pairs) or null.
   * @param headers further header (name, value) pairs.
   */
  public Response request(final String method, final String path,
    final String[] form, final String... headers) throws Exception {

    final StringBuilder query = new StringBuilder();
    // The form is read in pairs, so an odd length throws ArrayIndexOutOfBoundsException.
    for (int i = 0; form != null && i < form.length; i += 2) {
      query.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8"))
        .append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
    }
    final boolean get = "GET".equals(method);
    // A GET carries the pairs in the URL and sends no body. A POST with a null form sends an empty
    // form body.
    return send(method, path + (get && query.length() > 0 ? "?" + query : ""),
      get ? null : "application/x-www-form-urlencoded",
      query.toString().getBytes(StandardCharsets.UTF_8), headers);
  }

  /**
   * Sends a POST with a body of its own, e.g. a multipart form, to the webapp,
   * keeping the session cookie.
   *
   * @param path the path below the context.
   * @param contentType the content type of the body.
   * @param body the body.
   * @param headers further header (name, value) pairs.
   */
  public Response post(final String path, final String contentType,
    final byte[] body, final String... headers) throws Exception {
    return send("POST", path, contentType, body, headers);
  }

  private Response send(final String method, final String path,
    final String contentType, final byte[] body, final String... headers)
    throws Exception {

    final URL url =
      new URL("http://localhost:" + jetty.getURI().getPort() + "/omega3" + path);
    final HttpURLConnection con = (HttpURLConnection) url.openConnection();
    // Redirects are returned as they are, so tests can see the 302 and its Location.
    con.setInstanceFollowRedirects(false);
    con.setRequestMethod(method);
    if (cookie != null) {
      con.setRequestProperty("Cookie", cookie);
    }
    boolean referer = false;
    for (int i = 0; i < headers.length; i += 2) {
      // A Referer pair counts even with a null value, so ("Referer", null) suppresses the default.
      referer |= "Referer".equals(headers[i]);
      if (headers[i + 1] != null) {
        con.setRequestProperty(headers[i], headers[i + 1]);
      }
    }
    if (!referer) {
      // as a browser does, name a page of the webapp (RequestFilter checks it);
      // a ("Referer", null) pair sends none
      con.setRequestProperty("Referer", "http://localhost:" + url.getPort() + "/omega3/");
    }
    // A body is written only with a content type, so a GET never has one.
    if (contentType != null) {
      con.setDoOutput(true);
      con.setRequestProperty("Content-Type", contentType);
      try (OutputStream out = con.getOutputStream()) {
        out.write(body);
      }
    }
    final Response response = new Response();
    // Sends the request and waits for the answer.
    response.status = con.getResponseCode();
    response.headers = con.getHeaderFields();
    final String setCookie = con.getHeaderField("Set-Cookie");
    if (setCookie != null) {
      // Keeps only name=value, without the attributes. Without a Set-Cookie header, the old cookie
      // stays.
      cookie = setCookie.split(";", 2)[0];
    }
    final InputStream in =
      response.status < 400 ? con.getInputStream() : con.getErrorStream();
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    if (in != null) {
      in.transferTo(bytes);
      in.close();
    }
    // Decoded as UTF-8 whatever charset the response declares. The raw bytes are kept for exact
    // comparisons.
    response.body = bytes.toString("UTF-8");
    response.bytes = bytes.toByteArray();
    return response;
  }

  private static int freePort() throws Exception {
    // Port 0 lets the system pick a free port. The socket is closed before returning, so the
    // caller can bind it.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }
}
