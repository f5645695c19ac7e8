/*
 * Stands in for the servlet container's context in the mock setup, where only the attribute store
 * and the log do any work. Attributes live in one HashMap that get, set, remove and the names
 * enumeration all share. The three log overloads all end in MockLog, which prints the class name
 * and the message to the error stream. Every other method ignores its arguments and returns null,
 * false or a fixed 3.1 version, so callers that reach them must cope with null.
 */
package norvora.omega3.mockobjects;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterRegistration;
import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;
import javax.servlet.SessionCookieConfig;
import javax.servlet.SessionTrackingMode;
import javax.servlet.descriptor.JspConfigDescriptor;

/**
 * Simplistic implementation of ServletContext for the purposes of creating a
 * Mock. Only implements the methods which are directly required: the
 * attributes, and the log, which writes to the {@link MockLog}. All other
 * methods do nothing or return default values.
 */
public class MockServletContext implements ServletContext, MockObject {

  public String getContextPath() {
    return null;
  }

  public ServletContext getContext(final String uripath) {
    return null;
  }

  /**
   * The major and minor methods together report servlet API 3.1, both as declared and as
   * effective.
   */
  public int getMajorVersion() {
    return 3;
  }

  public int getMinorVersion() {
    return 1;
  }

  public int getEffectiveMajorVersion() {
    return 3;
  }

  public int getEffectiveMinorVersion() {
    return 1;
  }

  public String getMimeType(final String file) {
    return null;
  }

  public Set<String> getResourcePaths(final String path) {
    return null;
  }

  public URL getResource(final String path) {
    return null;
  }

  public InputStream getResourceAsStream(final String path) {
    return null;
  }

  public RequestDispatcher getRequestDispatcher(final String path) {
    return null;
  }

  public RequestDispatcher getNamedDispatcher(final String name) {
    return null;
  }

  public Servlet getServlet(final String name) {
    return null;
  }

  public Enumeration<Servlet> getServlets() {
    return null;
  }

  public Enumeration<String> getServletNames() {
    return null;
  }

  /**
   * getClass() gives the runtime class, so log("started") prints
   * "norvora.omega3.mockobjects.MockServletContext: started", or the subclass's name if the
   * context is subclassed.
   */
  public void log(final String msg) {
    MockLog.log(getClass(), msg);
  }

  /**
   * The arguments are swapped and handed to the Throwable overload, so both forms print the same
   * line.
   */
  public void log(final Exception exception, final String msg) {
    log(msg, exception);
  }

  /**
   * The throwable is joined through its toString, which is its class name and message, so no stack
   * trace is printed; a null throwable prints as "null".
   */
  public void log(final String message, final Throwable throwable) {
    MockLog.log(getClass(), message + " " + throwable);
  }

  public String getRealPath(final String path) {
    return null;
  }

  public String getServerInfo() {
    return null;
  }

  /**
   * No init parameters are kept, so this gives null for any name, and setInitParameter returns
   * false without storing anything.
   */
  public String getInitParameter(final String name) {
    return null;
  }

  public Enumeration<String> getInitParameterNames() {
    return null;
  }

  public boolean setInitParameter(final String name, final String value) {
    return false;
  }

  public Object getAttribute(final String attName) {
    return attributes.get(attName);
  }

  /**
   * The enumeration walks the map's live key set, so finish reading it before setting or removing
   * attributes.
   */
  public Enumeration<String> getAttributeNames() {
    return Collections.enumeration(attributes.keySet());
  }

  /**
   * A null value is stored under its name, so the name still appears in getAttributeNames while
   * getAttribute returns null; setting a name again replaces its earlier value.
   */
  public void setAttribute(final String attName, final Object att) {
    attributes.put(attName, att);
  }

  public void removeAttribute(final String attName) {
    attributes.remove(attName);
  }

  public String getServletContextName() {
    return null;
  }

  public ServletRegistration.Dynamic addServlet(final String servletName,
    final String className) {
    return null;
  }

  public ServletRegistration.Dynamic addServlet(final String servletName,
    final Servlet servlet) {
    return null;
  }

  public ServletRegistration.Dynamic addServlet(final String servletName,
    final Class<? extends Servlet> servletClass) {
    return null;
  }

  public <T extends Servlet> T createServlet(final Class<T> clazz) {
    return null;
  }

  public ServletRegistration getServletRegistration(final String servletName) {
    return null;
  }

  public Map<String, ? extends ServletRegistration> getServletRegistrations() {
    return null;
  }

  public FilterRegistration.Dynamic addFilter(final String filterName,
    final String className) {
    return null;
  }

  public FilterRegistration.Dynamic addFilter(final String filterName,
    final Filter filter) {
    return null;
  }

  public FilterRegistration.Dynamic addFilter(final String filterName,
    final Class<? extends Filter> filterClass) {
    return null;
  }

  public <T extends Filter> T createFilter(final Class<T> clazz) {
    return null;
  }

  public FilterRegistration getFilterRegistration(final String filterName) {
    return null;
  }

  public Map<String, ? extends FilterRegistration> getFilterRegistrations() {
    return null;
  }

  public SessionCookieConfig getSessionCookieConfig() {
    return null;
  }

  public void setSessionTrackingModes(
    final Set<SessionTrackingMode> sessionTrackingModes) {
    // Do Nothing
  }

  public Set<SessionTrackingMode> getDefaultSessionTrackingModes() {
    return null;
  }

  public Set<SessionTrackingMode> getEffectiveSessionTrackingModes() {
    return null;
  }

  public void addListener(final String className) {
    // Do Nothing
  }

  public <T extends EventListener> void addListener(final T listener) {
    // Do Nothing
  }

  public void addListener(final Class<? extends EventListener> listenerClass) {
    // Do Nothing
  }

  public <T extends EventListener> T createListener(final Class<T> clazz) {
    return null;
  }

  public JspConfigDescriptor getJspConfigDescriptor() {
    return null;
  }

  public ClassLoader getClassLoader() {
    return null;
  }

  public void declareRoles(final String... roleNames) {
    // Do Nothing
  }

  public String getVirtualServerName() {
    return null;
  }

  /**
   * Holds the one piece of state the mock keeps; it starts empty for each context, and nothing in
   * this class synchronises access to it.
   */
  private final Map<String, Object> attributes = new HashMap<String, Object>();
}
