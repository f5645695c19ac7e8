/*
 * Stands in for an HTTP session in tests: setAttribute, getAttribute and removeAttribute share one
 * map, while the other session methods return fixed values or do nothing.
 */
package norvora.omega3.mockobjects;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * Simplistic implementation of HttpSession for the purposes of creating a Mock.
 * Only implements the methods which are directly required. All other methods
 * do nothing or return default values.
 */
public class MockHttpSession implements HttpSession {

  /**
   * Builds the id by joining the hexadecimal forms of three Math.random() values, so each instance
   * gets its own random-looking id string.
   */
  public MockHttpSession() {
    final StringBuilder sb = new StringBuilder();
    sb.append(Double.toHexString(Math.random()));
    sb.append(Double.toHexString(Math.random()));
    sb.append(Double.toHexString(Math.random()));
    sessionID = sb.toString();
  }

  public long getCreationTime() {
    return 0;
  }

  public String getId() {
    return sessionID;
  }

  public long getLastAccessedTime() {
    return 0;
  }

  public ServletContext getServletContext() {
    return servletContext;
  }

  public void setMaxInactiveInterval(final int interval) {
    // Do Nothing
  }

  public int getMaxInactiveInterval() {
    return 0;
  }

  public HttpSessionContext getSessionContext() {
    return null;
  }

  public Object getAttribute(final String attName) {
    return attributes.get(attName);
  }

  /**
   * The value methods are not tied to the attributes map: putValue stores nothing, and getValue
   * always returns null.
   */
  public Object getValue(final String name) {
    return null;
  }

  /**
   * Returns null rather than an enumeration, even when attributes have been set.
   */
  public Enumeration<String> getAttributeNames() {
    return null;
  }

  public String[] getValueNames() {
    return null;
  }

  public void setAttribute(final String attName, final Object att) {
    attributes.put(attName, att);
  }

  public void putValue(final String name, final Object value) {
    // Do Nothing
  }

  public void removeAttribute(final String attName) {
    attributes.remove(attName);
  }

  public void removeValue(final String name) {
    // Do Nothing
  }

  public void invalidate() {
    // Do Nothing

  }

  public boolean isNew() {
    return false;
  }

  public void setServletContext(final ServletContext servletContext) {
    this.servletContext = servletContext;
  }

  private final Map<String, Object> attributes = new HashMap<String, Object>();

  private final String sessionID;

  /**
   * Each session starts with its own MockServletContext, which setServletContext can replace.
   */
  private ServletContext servletContext = new MockServletContext();
}
