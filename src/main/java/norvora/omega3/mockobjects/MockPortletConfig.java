/*
 * Supplies a portlet configuration for tests that answers only two init parameters and a fixed
 * list of supported locales. Every other PortletConfig method throws
 * UnsupportedOperationException, so code that calls them fails at once.
 */
package norvora.omega3.mockobjects;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.xml.namespace.QName;

public class MockPortletConfig
  implements PortletConfig {

  public MockPortletConfig() {
    super();
  }

  /**
   * Names are matched exactly and case-sensitively: "portletID" and "portletHeight" give fixed
   * values, and any other name, including a differently cased one, yields null.
   */
  public String getInitParameter(String string) {
    if (string.equals("portletID"))
      return "QuickLinksPortlet";
    else if (string.equals("portletHeight"))
      return "200";
    else {
      return null;
    }
  }

  public String getPortletName() {
    throw new java.lang.UnsupportedOperationException();
  }

  public PortletContext getPortletContext() {
    throw new java.lang.UnsupportedOperationException();
  }

  public ResourceBundle getResourceBundle(Locale locale) {
    throw new java.lang.UnsupportedOperationException();
  }

  public Enumeration<String> getInitParameterNames() {
    throw new java.lang.UnsupportedOperationException();
  }

  public Enumeration<String> getPublicRenderParameterNames() {
    throw new java.lang.UnsupportedOperationException();
  }

  public String getDefaultNamespace() {
    throw new java.lang.UnsupportedOperationException();
  }

  public Enumeration<QName> getPublishingEventQNames() {
    throw new java.lang.UnsupportedOperationException();
  }

  public Enumeration<QName> getProcessingEventQNames() {
    throw new java.lang.UnsupportedOperationException();
  }

  public Enumeration<Locale> getSupportedLocales() {
    // Each call builds a new Vector and returns an enumeration over three locales in this order:
    // en, fr_CA, en_US.
    Vector<Locale> vc = new Vector<Locale>();
    vc.add(new Locale("en"));
    vc.add(new Locale("fr", "CA"));
    vc.add(new Locale("en", "US"));
    return vc.elements();
  }

  @Override
  public Map<String, String[]> getContainerRuntimeOptions() {
    throw new java.lang.UnsupportedOperationException();
  }
}
