/*
 * Stands in for an HTTP servlet request in tests. Callers fill in parameters, headers, attributes,
 * servlet path, session and server details through setters, and the getters read them back from
 * in-memory maps and fields. Parameters build up into a growing array per name, and headers hold
 * one string per name. Date headers are stored as quoted text from DateUtils and parsed back when
 * read. Many methods with no backing state throw UnsupportedOperationException, while a few return
 * fixed values such as 0, null or false. The only required setup order is that getServletPath
 * needs a non-empty setServletPath call first.
 */
package norvora.omega3.mockobjects;

import norvora.util.common.util.DateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

/**
 * Simplistic implementation of HttpServletRequest for the purposes of creating
 * a Mock. Only implements the methods which are directly required. Most other
 * methods throw an UnsupportedOperationException.
 */
public class MockHttpServletRequest implements HttpServletRequest, MockObject {

  public MockHttpServletRequest() {
  }

  /**
   * Appends value to the array stored under name, so repeated calls build a multi-valued
   * parameter; each call replaces the array with a copy one element longer. Example:
   * setParameter("a","1") stores ["1"], then setParameter("a","2") copies into a new length-2
   * array giving ["1","2"]. Null values are stored as given.
   */
  public void setParameter(final String name, final String value) {
    String[] parameterValues = parameters.get(name);
    int i;

    if (parameterValues == null) {
      // non-repeating parameter
      parameterValues = new String[1];
      i = 0;
    } else {
      // repeating parameter
      i = parameterValues.length;
      final String[] newValues = new String[i + 1];
      System.arraycopy(parameterValues, 0, newValues, 0, i);
      parameterValues = newValues;
    }

    parameterValues[i] = value;

    // The put is needed on both branches because each branch builds a new array object; without it
    // the map would keep the old, shorter array.
    parameters.put(name, parameterValues);

  }

  public void setMethod(final String theMethod) {
    method = theMethod;
  }

  public String getAuthType() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public Cookie[] getCookies() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  /**
   * Returns -1 when the header is absent or its text cannot be parsed, because getDateValue
   * handles both cases that way.
   */
  public long getDateHeader(final String name) {
    return getDateValue(getHeader(name));
  }

  /**
   * Lookup is an exact-key match on a HashMap, so the name's case must equal the one passed to
   * setHeader.
   */
  public String getHeader(final String name) {
    return headers.get(name);
  }

  /**
   * Each header name holds a single string, so the enumeration has zero or one element.
   */
  public Enumeration getHeaders(final String name) {
    final String value = getHeader(name);

    if (value == null) {
      return Collections.enumeration(Collections.emptySet());
    }
    return Collections.enumeration(Collections.singleton(value));
  }

  public Enumeration<String> getHeaderNames() {
    return Collections.enumeration(headers.keySet());
  }

  /**
   * Returns -1 for an absent header; a value that is present but not numeric makes
   * Integer.parseInt throw NumberFormatException.
   */
  public int getIntHeader(final String name) {
    final String value = getHeader(name);
    if (value == null) {
      return -1;
    }
    return Integer.parseInt(value);
  }

  public String getMethod() {
    return method;
  }

  public String getPathInfo() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public String getPathTranslated() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public String getContextPath() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  /**
   * Returns the same fixed string whatever parameters were set; it is not built from the
   * parameters map.
   */
  public String getQueryString() {
    return "testQueryString";
  }

  public String getRemoteUser() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public boolean isUserInRole(final String role) {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public Principal getUserPrincipal() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public String getRequestedSessionId() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public String getRequestURI() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public StringBuffer getRequestURL() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  /**
   * Throws unless setServletPath was called with a non-empty value, so any test that reaches this
   * method must set the path first.
   */
  public String getServletPath() {
    if ((servletPath == null) || servletPath.equals("")) {
      throw new UnsupportedOperationException(this.getClass().getName()
        + " requires setServletPath(String) to be called"
        + " before using this method");
    }
    return servletPath;
  }

  /**
   * Only the no-argument getSession is backed by state; this overload throws whatever create is.
   */
  public HttpSession getSession(final boolean create) {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());

  }

  /**
   * Returns the MockHttpSession created with this request unless setSession replaced it, including
   * with null.
   */
  public HttpSession getSession() {
    return session;
  }

  public boolean isRequestedSessionIdValid() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());

  }

  public boolean isRequestedSessionIdFromCookie() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());

  }

  public boolean isRequestedSessionIdFromURL() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());

  }

  public boolean isRequestedSessionIdFromUrl() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  /**
   * Request attributes live in their own map, separate from the session's; removeAttribute throws,
   * so an attribute can be overwritten but not removed.
   */
  public Object getAttribute(final String name) {
    return attributes.get(name);

  }

  public Enumeration<String> getAttributeNames() {
    return Collections.enumeration(attributes.keySet());
  }

  public String getCharacterEncoding() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public void setCharacterEncoding(final String encoding)
    throws UnsupportedEncodingException {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());

  }

  public int getContentLength() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());

  }

  public String getContentType() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());

  }

  public ServletInputStream getInputStream() throws IOException {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());

  }

  /**
   * For a repeated parameter only the first value set is returned; getParameterValues gives them
   * all.
   */
  public String getParameter(final String name) {
    String[] parameterValues = parameters.get(name);
    if (parameterValues != null) {
      return parameterValues[0];
    } else {
      return null;
    }
  }

  public Enumeration<String> getParameterNames() {
    return Collections.enumeration(parameters.keySet());
  }

  /**
   * Returns the stored array itself, so writes to its elements show up in later calls.
   */
  public String[] getParameterValues(final String name) {
    return parameters.get(name);
  }

  /**
   * The unmodifiable view blocks puts and removes through the returned map, but it still reflects
   * later setParameter calls, and its String[] values are the same arrays held internally.
   */
  public Map<String, String[]> getParameterMap() {
    return Collections.unmodifiableMap(parameters);
  }

  public String getProtocol() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public String getScheme() {
    return scheme;
  }

  public String getServerName() {
    return serverName;

  }

  public int getServerPort() {
    return serverPort;
  }

  public BufferedReader getReader() throws IOException {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public String getRemoteAddr() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public String getRemoteHost() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public void setAttribute(final String name, final Object value) {
    attributes.put(name, value);
  }

  public void removeAttribute(final String name) {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public Locale getLocale() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public Enumeration<Locale> getLocales() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public boolean isSecure() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public RequestDispatcher getRequestDispatcher(final String path) {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public String getRealPath(final String path) {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  /**
   * Unlike the throwing methods, these connection, context and async accessors return 0, null or
   * false, so code that only reads them can run.
   */
  public int getRemotePort() {
    return 0;
  }

  public String getLocalName() {
    return null;
  }

  public String getLocalAddr() {
    return null;
  }

  public int getLocalPort() {
    return 0;
  }

  public ServletContext getServletContext() {
    return null;
  }

  public boolean isAsyncStarted() {
    return false;
  }

  public boolean isAsyncSupported() {
    return false;
  }

  public void setServletPath(final String path) {
    servletPath = path;
  }

  public void setSession(final HttpSession httpSession) {
    session = httpSession;
  }

  /**
   * Sets a headerValue for the mock
   * 
   * @param key
   *          the key of the value to set
   * @param value
   *          the headerValue to set against the key
   */
  public void setHeader(final String key, final String value) {
    headers.put(key, value);
  }

  /**
   * Sets a date header against the mock
   * 
   * @param key
   *          the key of the value to set
   * @param date
   *          the date in milliseconds to set against the key
   */
  public void setDateHeader(final String key, final long date) {
    // The formatted date is wrapped in double quotes, and getDateValue strips them again before
    // parsing.
    setHeader(key, "\"" + DateUtils.formatDateTimeRFC2822(new Date(date))
      + "\"");
  }

  /**
   * Simple helper method to get a date value
   * 
   * @param dateHeader
   *          the RFC 2822 date header value, optionally in quotes
   * 
   * @return the date value as a long, or -1 if it cannot be parsed
   */
  static long getDateValue(final String dateHeader) {
    String tmpValue = dateHeader;

    long time = -1;
    if (tmpValue != null) {
      // The leading quote and the trailing quote are each removed on their own, at most one of
      // each, so an unquoted value passes through unchanged. Example: "\"abc\"" becomes abc, and
      // abc stays abc.
      if (tmpValue.startsWith("\"")) {
        tmpValue = tmpValue.substring(1);
      }
      if (tmpValue.endsWith("\"")) {
        tmpValue = tmpValue.substring(0, tmpValue.length() - 1);
      }
      final Date date = DateUtils.parseDateTimeRFC2822(tmpValue);
      // A null result from the parser leaves time at -1, the same value returned for a null
      // header.
      if (date != null) {
        time = date.getTime();
      }
    }
    return time;
  }

  /**
   * Sets the scheme to be used in tests
   * 
   * @param theScheme
   *          the scheme to set
   */
  public void setScheme(final String theScheme) {
    scheme = theScheme;
  }

  /**
   * Sets the server name to be used in tests
   * 
   * @param theServerName
   *          the server name to set
   */
  public void setServerName(final String theServerName) {
    serverName = theServerName;
  }

  /**
   * Sets the server port to be used in tests
   * 
   * @param theServerPort
   *          the server port to set
   */
  public void setServerPort(final int theServerPort) {
    serverPort = theServerPort;
  }

  /**
   * Maps each parameter name to all its values in the order they were set.
   */
  private final Map<String, String[]> parameters = new HashMap<String, String[]>(
    50);

  private final Map<String, Object> attributes = new HashMap<String, Object>();

  /**
   * Holds one value per header name; a second setHeader for the same name replaces the first.
   */
  private final Map<String, String> headers = new HashMap<String, String>();

  /**
   * Stays null until setServletPath is called, and while null, getServletPath throws.
   */
  private String servletPath;

  /**
   * Each request starts with its own new session, whose id is random.
   */
  private HttpSession session = new MockHttpSession();

  /**
   * These defaults (GET, http, 9080, localhost) are what the matching getters return until the
   * setters change them.
   */
  private String method = "GET";

  private String scheme = "http";

  private int serverPort = 9080;

  private String serverName = "localhost";

  /**
   * Authentication is not simulated: authenticate always returns false, and login and logout have
   * no effect.
   */
  public boolean authenticate(HttpServletResponse response) throws IOException, ServletException {
    return false;
  }

  public void login(String username, String password) throws ServletException { }

  public void logout() throws ServletException { }

  public long getContentLengthLong() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public String changeSessionId() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public <T extends HttpUpgradeHandler> T upgrade(final Class<T> handlerClass)
    throws IOException, ServletException {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public AsyncContext startAsync() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public AsyncContext startAsync(final ServletRequest servletRequest,
    final ServletResponse servletResponse) {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public AsyncContext getAsyncContext() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public DispatcherType getDispatcherType() {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public Collection<Part> getParts() throws IOException, ServletException {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

  public Part getPart(final String name) throws IOException, ServletException {
    throw new UnsupportedOperationException("Method not implemented in "
      + this.getClass().getName());
  }

}
